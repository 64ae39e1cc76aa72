/*
 * Checks four site features end to end through a logged-in Browser: the captcha image and its
 * answer check, file upload, listing, download and removal, a download whose stored file has
 * vanished, and the sample Excel download. The captcha test reads the session that the embedded
 * server keeps for the browser, to learn the text the image shows. The upload helper builds a
 * multipart body by hand and returns the Data array of the JSON reply. stored() maps each reply
 * entry back to its file on disk, so the tests can check or delete that file.
 */
package syviZa;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpSession;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;

class CaptchaFilesExcelTest extends SiteTestSupport {

	/**
	 * Logs in as user2 with enforceYn=Y, so the login also succeeds when another browser already
	 * holds user2.
	 */
	private static Browser loggedIn() throws Exception {
		Browser browser = new Browser();
		browser.login("user2", "user1234", "enforceYn", "Y");
		return browser;
	}

	/**
	 * Parses the whole response body as a JSON object; a body that is not a JSON object makes the
	 * test fail at this point.
	 */
	private static JsonObject jsonTree(HttpResponse<String> response) {
		return JsonParser.parseString(response.body()).getAsJsonObject();
	}

	@Test
	void captchaImageAndOnlyTheSessionsTextIsValid() throws Exception {
		Browser browser = loggedIn();
		String page = browser.get("/syviza/captcha/captchaSample.do").body();
		// The sample page embeds the image URL, and the challengeGuid taken from it ties the
		// image, the session attribute and the answer check together.
		Matcher m = Pattern.compile("captcha\\.do\\?challengeGuid=([0-9a-f-]+)").matcher(page);
		assertTrue(m.find(), page);
		String guid = m.group(1);

		HttpResponse<byte[]> png = browser.getBytes("/syviza/captcha/captcha.do?challengeGuid=" + guid);
		assertEquals("image/png", png.headers().firstValue("Content-Type").orElse(null));
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(png.body()));
		// ImageIO.read returns null for bytes it cannot decode, so this also fails, with an
		// exception, when the body is not a readable PNG.
		assertEquals(160, image.getWidth());

		// the text the image shows, as the site keeps it in this browser's session
		HttpSession session = webApp.getSessionHandler().getSession(
				webApp.getSessionHandler().getSessionIdManager().getId(browser.cookie("JSESSIONID")));
		// The session attribute whose name ends with the guid holds the expected text; orElseThrow
		// fails the test when no such attribute exists.
		String text = Collections.list(session.getAttributeNames()).stream().filter(n -> n.endsWith(guid))
				.map(n -> (String) session.getAttribute(n)).findFirst().orElseThrow();

		// Each pair holds an answer and the expected isValid value: the lowercased text must pass,
		// so the check ignores case; the text with an extra "X" must fail, and so must an empty
		// answer.
		for (String[] answer : new String[][] { { text.toLowerCase(), "true" }, { text + "X", "false" }, { "", "false" } }) {
			JsonObject data = jsonTree(browser.post("/syviza/captcha/captchaResult.do", "challengeGuid", guid, "userInput", answer[0]))
					.getAsJsonObject("Data");
			assertEquals(answer[1], data.get("isValid").getAsString(), answer[0]);
		}
	}

	/**
	 * nameContents alternates file name and content, so ("a.txt", "first file") makes one part; an
	 * odd count throws ArrayIndexOutOfBoundsException. Every part uses the form field name "files"
	 * and type text/plain, and the boundary carries System.nanoTime() so it differs between calls.
	 */
	private static JsonArray upload(Browser browser, String... nameContents) throws Exception {
		String boundary = "----h6boundary" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < nameContents.length; i += 2) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"files\"; filename=\"" + nameContents[i]
					+ "\"\r\nContent-Type: text/plain\r\n\r\n" + nameContents[i + 1] + "\r\n").getBytes(UTF_8));
		}
		// The closing boundary ends with "--"; without it the body is not a complete multipart
		// message.
		body.write(("--" + boundary + "--\r\n").getBytes(UTF_8));
		HttpResponse<String> answer = browser.post("/syviza/files/upload.do", "multipart/form-data; boundary=" + boundary,
				HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()));
		return jsonTree(answer).getAsJsonArray("Data");
	}

	private static File stored(JsonObject file) {
		// Relative to the working directory, so the test must run from the project root to find
		// the stored copy.
		return new File("src/main/webapp/upload", file.get("VirtualName").getAsString());
	}

	@Test
	void twoUploadedFilesAreListedDownloadedAndRemovedOnce() throws Exception {
		Browser browser = loggedIn();
		browser.get("/syviza/files/fileUploadPage.do");
		// The second name and content are Korean, to check that UTF-8 survives the upload, the
		// listing and the download header.
		JsonArray uploaded = upload(browser, "a.txt", "first file", "둘째 파일.txt", "두 번째 내용");
		assertEquals(2, uploaded.size());
		String first = uploaded.get(0).getAsJsonObject().get("FilePid").getAsString();
		String second = uploaded.get(1).getAsJsonObject().get("FilePid").getAsString();

		JsonArray listed = jsonTree(browser.post("/syviza/files/getFiles.do", "filePids", first + "," + second)).getAsJsonArray("Data");
		assertEquals(2, listed.size());
		JsonObject row = listed.get(1).getAsJsonObject();
		assertEquals("둘째 파일.txt", row.get("RealName").getAsString());
		assertEquals("N", row.get("DeletedYN").getAsString());
		// Size counts bytes, not characters: the content has five Hangul syllables at 3 UTF-8
		// bytes each plus two spaces, 17 bytes in all.
		assertEquals("두 번째 내용".getBytes(UTF_8).length, row.get("Size").getAsInt());

		HttpResponse<byte[]> download = browser.getBytes("/syviza/files/download.do?filePids=" + second);
		assertArrayEquals("두 번째 내용".getBytes(UTF_8), download.body());
		// URLEncoder writes a space as "+", while the header's filename* form must use "%20",
		// hence the replace.
		assertEquals("attachment; filename*=UTF-8''" + URLEncoder.encode("둘째 파일.txt", UTF_8).replace("+", "%20"),
				download.headers().firstValue("Content-Disposition").orElse(null));

		JsonObject removed = jsonTree(browser.post("/syviza/files/remove.do", "filePid", first));
		assertTrue(removed.get("IsSucceed").getAsBoolean(), removed.toString());
		// Removal deletes the stored file from disk, not only the database row.
		assertFalse(stored(uploaded.get(0).getAsJsonObject()).exists());
		JsonObject again = jsonTree(browser.post("/syviza/files/remove.do", "filePid", first));
		assertFalse(again.get("IsSucceed").getAsBoolean());
		// A second removal of the same pid fails with the same message the download alert shows
		// when the stored file is gone.
		assertEquals("파일이 존재하지 않습니다.", again.get("Message").getAsString());
		// Listing both pids after the removal returns only the one still present.
		assertEquals(1, jsonTree(browser.post("/syviza/files/getFiles.do", "filePids", first + "," + second)).getAsJsonArray("Data").size());
	}

	@Test
	void downloadOfAFileGoneFromDiskAnswersTheAlertScript() throws Exception {
		Browser browser = loggedIn();
		browser.get("/syviza/files/fileUploadPage.do");
		JsonObject file = upload(browser, "gone.txt", "soon gone").get(0).getAsJsonObject();
		// Deletes the stored copy behind the site's back, so the database row remains while the
		// file is gone.
		assertTrue(stored(file).delete());

		HttpResponse<String> download = browser.get("/syviza/files/download.do?filePids=" + file.get("FilePid").getAsString());
		assertEquals("<script>alert('파일이 존재하지 않습니다.');</script>", download.body().trim());
	}

	@Test
	void excelSampleIsAnXlsAttachmentWithTheThreeRows() throws Exception {
		Browser browser = loggedIn();
		assertTrue(browser.get("/syviza/excel/exceldownloadSamplePage.do").body().contains("/syviza/excel/exceldownloadSample.do"));
		HttpResponse<byte[]> xls = browser.getBytes("/syviza/excel/exceldownloadSample.do");
		// HttpHeaders lookups ignore case, so "Content-disposition" finds the header whatever case
		// the site sends; the regex allows no space after the semicolon.
		assertTrue(xls.headers().firstValue("Content-disposition").orElse("").matches("attachment;filename=.+\\.xls"));
		try (HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(xls.body()))) {
			Sheet sheet = workbook.getSheetAt(0);
			// getLastRowNum is zero-based, so 3 means rows 0 to 3, and the loop below checks rows
			// 1 to 3.
			assertEquals(3, sheet.getLastRowNum());
			for (int r = 1; r <= 3; r++) {
				assertEquals(String.valueOf(r), sheet.getRow(r).getCell(0).getStringCellValue());
				assertEquals("A@A.COM", sheet.getRow(r).getCell(2).getStringCellValue());
			}
		}
	}
}
