/*
 * Drives the running site over HTTP with the Browser helper: each test logs in or not, reads a
 * page so the browser holds the XsrfToken cookie and header, then posts forms and checks the JSON
 * answer or the raw response. The validation tests compare the rule attributes rendered into the
 * validator form, and the per-field errors of a post, with the VALIDATED set and with texts
 * formatted from the shipped common.properties. The other tests cover the XSRF pairing of cookie
 * and header, the security headers, the SSL-only redirect and methods other than GET and POST.
 * Nested controllers and a model give endpoints for single cases.
 */
package syviZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;


import dalvovo.common.model.JsonObject;
import dalvovo.validation.annotation.Required;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletResponse;
import javax.validation.GroupSequence;
import javax.validation.Valid;

import lombok.Data;

import org.junit.jupiter.api.Test;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/** Jobs 5 (validation) and 6 (XSRF and security headers), as a browser uses them. */
class ValidationAndXsrfTest extends SiteTestSupport {

	/**
	 * Every test that posts to VALIDATE reads PAGE first, because that read is what sets
	 * Browser.xsrfHeader from the page's script.
	 */
	private static final String PAGE = "/syviza/validator/index.do";
	private static final String VALIDATE = "/syviza/validator/validatorTest.do";
	/** The inputs that carry a rule: each field rule, and the field a class rule reports on. */
	private static final Set<String> VALIDATED = new TreeSet<>(List.of("requiredProperty", "afterTodayProperty",
			"alphaNumericProporty", "numberDataTypeProperty", "digitsDataTypeProperty", "date10DataTypeProperty",
			"emailDataTypeProperty", "telNumber1DataTypeProperty", "endDate", "endDate1", "juminDataTypeProperty",
			"maxLengthProperty", "minLengthProperty", "rangeLengthProperty", "maxNubmericProperty",
			"minNubmericProperty", "rangeNubmericProperty", "secondString", "restrictStartDate", "passwordProperty"));

	/**
	 * Reads the properties file from the test classpath on each call and formats the "validator."
	 * entry, so expected texts follow the shipped file; message("MaxLength", "8") puts 8 in the
	 * entry's {0}. A missing file or key makes the call fail rather than return a text.
	 */
	static String message(String name, Object... args) throws Exception {
		Properties messages = new Properties();
		try (InputStream in = ValidationAndXsrfTest.class.getResourceAsStream("/messages/common.properties")) {
			messages.load(in);
		}
		return MessageFormat.format(messages.getProperty("validator." + name), args);
	}

	/**
	 * Gson turns the JSON boolean into a Boolean, so comparing with true checks that the login
	 * succeeded before the browser is handed on.
	 */
	static Browser loggedIn() throws Exception {
		Browser browser = new Browser();
		assertEquals(true, json(browser.login("user2", "user1234", "enforceYn", "Y")).get("IsSucceed"));
		return browser;
	}

	@Test
	void validatorPageComesBackWithTheClientRulesAndTheModelType() throws Exception {
		String page = loggedIn().get(PAGE).body();
		// The first "</form>" in the page must come after the form's opening tag, or substring
		// throws.
		String form = page.substring(page.indexOf("<form id=\"validatorForm\""), page.indexOf("</form>"));
		// The model type must come back as a hidden input, and no longer as a modeltype attribute
		// on the form tag.
		assertTrue(form.contains("<input type=\"hidden\" name=\"modeltype\" value=\"syviZa.model.DalvovoValidatorModel\" />"), form);
		assertFalse(form.contains("modeltype=\"syviZa"), form);
		Set<String> validated = new TreeSet<>();
		// Only input tags whose name is made of word characters are matched; an input counts as
		// validated when its tag text holds a data-validate attribute.
		Matcher input = Pattern.compile("<input [^>]*name=\"(\\w+)\"[^>]*>").matcher(form);
		while (input.find()) {
			if (input.group().contains(" data-validate=\"")) {
				validated.add(input.group(1));
			}
		}
		// The match is exact both ways, so a rule added to the model needs its field in VALIDATED.
		assertEquals(VALIDATED, validated);
		assertTrue(form.contains("custommaxlength:{'Max':8,'Message':'" + message("MaxLength", "8") + "'}"), form);
	}

	@Test
	void aFormFieldsOwnDataValidateKeepsItsDirectionAndTakesTheRules() throws Exception {
		// The field arrives with data-validate="direction:top;", and the answer must keep that
		// text first and add the rule after it, ending in ";".
		String form = loggedIn().get("/validator/ownRules.do").body();
		assertTrue(form.contains("<input name=\"maxLengthProperty\" data-validate=\"direction:top;custommaxlength:{'Max':8,'Message':'"
				+ message("MaxLength", "8") + "'};\">"), form);
	}

	/** The test's own page, found by the site's scan while the tests run: a field that brings its own data-validate. */
	@Controller
	public static class OwnRulesController {
		@RequestMapping("/validator/ownRules.do")
		public void page(HttpServletResponse response) throws IOException {
			response.setContentType("text/html;charset=UTF-8");
			// A bare form whose modeltype attribute names the validator model, with one input that
			// brings its own data-validate.
			response.getWriter().write("<form modeltype=\"syviZa.model.DalvovoValidatorModel\"><input name=\"maxLengthProperty\" data-validate=\"direction:top;\"></form>");
		}
	}

	@Test
	void badFormAnswersOneErrorPerFailingRuleWithItsMessage() throws Exception {
		Browser browser = loggedIn();
		browser.get(PAGE);
		// Each value is chosen to break its rule: today for the after-today field, 2020-02-30 as a
		// date, end dates before start dates, 112 against the range 20 to 111, and restrict dates
		// eleven days apart against a limit of 10.
		Map<String, Object> jo = json(browser.post(VALIDATE, "requiredProperty", "", "afterTodayProperty", LocalDate.now().toString(),
				"alphaNumericProporty", "1abc12345", "numberDataTypeProperty", "1a", "digitsDataTypeProperty", "1.5",
				"date10DataTypeProperty", "2020-02-30", "emailDataTypeProperty", "a@b", "telNumber1DataTypeProperty", "12-34",
				"startDate", "2020-01-02", "endDate", "2020-01-01", "startDate1", "2020-01-02", "endDate1", "2020-01-01",
				"juminDataTypeProperty", "9001011234567", "maxLengthProperty", "123456789", "minLengthProperty", "1",
				"rangeLengthProperty", "1", "maxNubmericProperty", "100.5", "minNubmericProperty", "29",
				"rangeNubmericProperty", "112", "firstString", "a", "secondString", "A",
				"restrictStartDate", "2020-01-01", "restrictEndDate", "2020-01-12", "passwordProperty", "abcdefg1"));
		// "Validator-Error" is the title that tells rule failures apart from the "Xsrf-Error"
		// answers further down.
		assertEquals(false, jo.get("IsSucceed"));
		assertEquals("Validator-Error", jo.get("Title"));
		Map<String, String> errors = new TreeMap<>();
		for (Object error : (List<?>) jo.get("Data")) {
			Map<?, ?> e = (Map<?, ?>) error;
			// Map.put returns the earlier message, so a non-null result means one element was
			// reported twice.
			assertEquals(null, errors.put((String) e.get("ElementName"), (String) e.get("Message")), "one entry per rule");
		}
		// The empty requiredProperty gives no entry under its own name; hiddenValue, which is not
		// posted, is expected in its place.
		Set<String> expected = new TreeSet<>(VALIDATED);
		expected.remove("requiredProperty");
		expected.add("hiddenValue");
		assertEquals(expected, errors.keySet());
		// This text is compared literally, not through message().
		assertEquals(" 필수로 넣어야 해요.", errors.get("hiddenValue"));
		assertEquals(message("AlphaNumeric", "0", "5"), errors.get("alphaNumericProporty"));
		// The bounds come back as 20.0 and 111.0, so the server formats them as decimals.
		assertEquals(message("RangeNubmeric", "20.0", "111.0"), errors.get("rangeNubmericProperty"));
		// 2020-01-01 to 2020-01-12 is 11 days, over the 10 in the message; goodFormSucceeds uses
		// 2020-01-11, which is 10 days and passes.
		assertEquals(message("RestrictDate", "시작날짜", "종료날짜", "10", "일"), errors.get("restrictStartDate"));
		assertEquals(message("Password", "3", "8~16자리"), errors.get("passwordProperty"));
	}

	/** A model that carries runtime annotations of its own besides the rules. */
	@Deprecated
	@GroupSequence({ NoteModel.class })
	@Data
	public static class NoteModel {
		// The only rule on this model; the annotations on the class are the ones the test expects
		// the rule reader to skip.
		@Required
		private String note;
	}

	@Controller
	public static class NoteController {
		@ResponseBody
		@RequestMapping("/validator/note.do")
		public JsonObject note(@Valid NoteModel model) {
			JsonObject jo = new JsonObject();
			jo.IsSucceed = true;
			return jo;
		}
	}

	@Test
	void otherAnnotationsOfTheModelAreNotTakenForRules() throws Exception {
		Browser browser = loggedIn();
		browser.get(PAGE);
		// An empty note must fail on @Required alone, and "x" must pass, which shows the class
		// annotations added no rule.
		assertEquals("Validator-Error", json(browser.post("/validator/note.do", "note", "")).get("Title"));
		assertEquals(true, json(browser.post("/validator/note.do", "note", "x")).get("IsSucceed"));
	}

	@Test
	void goodFormSucceeds() throws Exception {
		Browser browser = loggedIn();
		browser.get(PAGE);
		// Each value meets its rule, e.g. tomorrow for the after-today field, 2020-02-29 as a leap
		// day, and "Abcdefg1" where the failing test sent "abcdefg1".
		Map<String, Object> jo = json(browser.post(VALIDATE, "requiredProperty", "x",
				"afterTodayProperty", LocalDate.now().plusDays(1).toString(), "alphaNumericProporty", "a12345",
				"numberDataTypeProperty", "-1.5", "digitsDataTypeProperty", "15", "date10DataTypeProperty", "2020-02-29",
				"emailDataTypeProperty", "a.b@c.com", "telNumber1DataTypeProperty", "02-123-4567",
				"startDate", "2020-01-01", "endDate", "2020-01-01", "juminDataTypeProperty", "900101-1234568",
				"maxLengthProperty", "12345678", "minLengthProperty", "12", "rangeLengthProperty", "12345678",
				"maxNubmericProperty", "100", "minNubmericProperty", "30", "rangeNubmericProperty", "20",
				"firstString", "a", "secondString", "a", "restrictStartDate", "2020-01-01", "restrictEndDate", "2020-01-11",
				"passwordProperty", "Abcdefg1"));
		assertEquals(true, jo.get("IsSucceed"), jo.toString());
		// No title is set when nothing fails.
		assertEquals(null, jo.get("Title"));
	}

	@Test
	void postWithoutTheTokenPairOrWithAForgedTokenIsRefused() throws Exception {
		Browser browser = loggedIn();
		HttpResponse<String> page = browser.get(PAGE);
		String header = browser.xsrfHeader;
		assertNotNull(browser.cookie("XsrfToken"));
		// The page hands the header value to jQuery through $.ajaxSetup, while the cookie travels
		// separately in the browser's jar.
		assertTrue(page.body().contains("<script  type='text/javascript'>$.ajaxSetup({ headers: { 'XsrfToken': '" + header + "' } });</script>"));

		// Three refusals in turn: no header, the header of another browser's session, and a
		// made-up value.
		browser.xsrfHeader = null;
		assertEquals("Xsrf-Error", json(browser.post(VALIDATE, "requiredProperty", "x")).get("Title"));
		Browser other = new Browser();
		other.get("/syviza/index.do");
		browser.xsrfHeader = other.xsrfHeader;
		assertEquals("Xsrf-Error", json(browser.post(VALIDATE, "requiredProperty", "x")).get("Title"));
		browser.xsrfHeader = "00ff";
		assertEquals("Xsrf-Error", json(browser.post(VALIDATE, "requiredProperty", "x")).get("Title"));

		// The refusals must not have spent the real token: the page's own header still succeeds
		// afterwards.
		browser.xsrfHeader = header;
		assertEquals(true, json(browser.post(VALIDATE, "requiredProperty", "x")).get("IsSucceed"));
	}

	@Test
	void sslOnlySendsPlainRequestsToHttpsWithTheirQueryString() throws Throwable {
		// withSetting switches global.sslOnly on only while the body runs, and puts the shipped
		// value back afterwards.
		withSetting("global.sslOnly", "true", () -> {
			HttpResponse<String> page = new Browser().get("/syviza/account/loginPage.do?returnUrl=%2Fsyviza%2Findex.do");
			assertEquals(302, page.statusCode());
			// The redirect keeps the path and the encoded query but drops the test server's port.
			assertEquals("https://localhost/syviza/account/loginPage.do?returnUrl=%2Fsyviza%2Findex.do",
					page.headers().firstValue("Location").orElse(null));
		});
	}

	@Test
	void securityHeadersAreOnEveryResponse() throws Exception {
		Browser browser = loggedIn();
		// A logged-in GET, a failing POST and an anonymous GET must all carry the same four
		// headers.
		for (HttpResponse<?> response : List.of(browser.get(PAGE), browser.post(VALIDATE, "requiredProperty", ""),
				new Browser().get(PAGE))) {
			assertEquals("SAMEORIGIN", response.headers().firstValue("X-Frame-Options").orElse(null), response.uri().toString());
			assertEquals("1", response.headers().firstValue("X-XSS-Protection").orElse(null));
			assertEquals("nosniff", response.headers().firstValue("X-Content-Type-Options").orElse(null));
			assertEquals("no-cache, no-store, must-revalidate", response.headers().firstValue("Cache-Control").orElse(null));
		}
	}

	@Test
	void aPageOpenedLaterLeavesTheEarlierPagesTokenValid() throws Exception {
		Browser browser = loggedIn();
		browser.get(PAGE);
		String header = browser.xsrfHeader;
		// Reading a second page overwrites xsrfHeader; putting the first value back must still
		// succeed, so a newer page does not take the place of the older token.
		browser.get("/syviza/index.do");
		browser.xsrfHeader = header;
		assertEquals(true, json(browser.post(VALIDATE, "requiredProperty", "x")).get("IsSucceed"));
	}

	@Test
	void aFormPostWithoutTheTokenIsSentToTheErrorPage() throws Exception {
		// Sent without the JSON Accept header and without XsrfToken, the refusal is a redirect to
		// the error page instead of a JSON answer.
		HttpResponse<String> answer = loggedIn().client.send(HttpRequest.newBuilder(URI.create(baseUrl() + VALIDATE))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("requiredProperty=x")).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(302, answer.statusCode());
		assertEquals(baseUrl() + "/syviza/exception/error.do", answer.headers().firstValue("Location").orElse(null));
	}

	@Test
	void headAndOtherMethodsGoOnToTheSite() throws Exception {
		Browser browser = new Browser();
		// Neither HEAD nor DELETE is stopped by the XSRF check: HEAD gets the page's content type,
		// and DELETE reaches the site and is answered 405.
		HttpResponse<String> head = browser.client.send(HttpRequest.newBuilder(URI.create(baseUrl() + "/syviza/index.do"))
				.method("HEAD", HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals("text/html;charset=utf-8", head.headers().firstValue("Content-Type").orElse(null));
		HttpResponse<String> delete = browser.client.send(HttpRequest.newBuilder(URI.create(baseUrl() + "/syviza/index.do"))
				.DELETE().build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(405, delete.statusCode());
	}
}
