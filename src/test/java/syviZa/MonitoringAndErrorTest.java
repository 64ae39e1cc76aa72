/*
 * Checks the monitoring events through the live site: the rows SqlLogService stores, today's text
 * log, and console output in DEBUG mode. Each test takes the row count and the text log size
 * first, acts, and then compares. monitoring.do raises a LoggingEvent that reaches the database
 * and the text log, while a failing download.do raises an error event that reaches the database
 * only. Further tests raise events from several threads at once and move the text log into a
 * folder that does not exist yet.
 */
package syviZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dalvovo.monitoring.events.LoggingEvent;
import dalvovo.monitoring.model.EventLogModel;
import dalvovo.monitoring.service.SqlLogService;
import dalvovo.utility.bean.DynamicBeanProvider;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

/** Jobs 12 and 13: the error event and answers, the monitoring event sent to its providers. */
class MonitoringAndErrorTest extends SiteTestSupport {

	/**
	 * Returns the stored event rows newest first, so get(0) is the row just written.
	 */
	static List<EventLogModel> events() throws Exception {
		return ((SqlLogService) DynamicBeanProvider.getBean("sqlLogService")).select();
	}

	/** Today's text log, named by eventProvider.textLogProvider.* under logs/ where the site runs. */
	static long textLogSize() throws Exception {
		Path file = Path.of("logs", LocalDate.now() + ".txt");
		// A missing file counts as size 0, so the first event of a day can still be detected.
		return Files.exists(file) ? Files.size(file) : 0;
	}

	static Browser loggedIn() throws Exception {
		Browser browser = new Browser();
		browser.login("user1", "user1234", "enforceYn", "Y");
		// Visits the sample page after logging in before any test uses the browser.
		browser.get("/syviza/monitoring/sample.do");
		return browser;
	}

	@Test
	void monitoringWritesAnEventRowAndATextLineAndListsTheRows() throws Exception {
		Browser browser = loggedIn();
		int rows = events().size();
		long size = textLogSize();

		Map<?, ?> answer = json(browser.post("/syviza/monitoring/monitoring.do"));
		assertEquals(true, answer.get("IsSucceed"));
		List<?> data = (List<?>) answer.get("Data");
		// The reply lists all rows, including the one this request just added.
		assertEquals(rows + 1, data.size());
		Map<?, ?> newest = (Map<?, ?>) data.get(0);
		assertEquals("LoggingEvent", newest.get("eventNm"));
		assertEquals("Information", newest.get("eventTy"));
		assertTrue(((String) newest.get("mssage")).contains("LoggingEvent Test 222222"));

		byte[] bytes = Files.readAllBytes(Path.of("logs", LocalDate.now() + ".txt"));
		// Decodes only the bytes written since the earlier size, so the check looks at this
		// request's entry and not earlier lines.
		String line = new String(bytes, (int) size, bytes.length - (int) size, StandardCharsets.UTF_8);
		assertTrue(line.startsWith("######--------사용자정의 메시지---------#####"), line);
		assertTrue(line.contains("LoggingEvent Test 222222") && line.contains("PROTOCOL : HTTP/1.1"));
		browser.get("/syviza/account/logout.do");
	}

	@Test
	void aFailingHandlerRaisesTheErrorEventAndAnswersTheErrorPageOrTheCommonJsonMessage() throws Exception {
		Browser browser = loggedIn();
		int rows = events().size();
		long size = textLogSize();

		// download.do without filePids throws a NullPointerException inside the handler; a page
		// caller still gets status 200 with the error page in the basic layout.
		HttpResponse<String> page = browser.get("/syviza/files/download.do");
		assertEquals(200, page.statusCode());
		assertTrue(page.body().contains("<body class=\"basic\">") && page.body().contains("<h1>Error</h1>"), page.body());

		List<EventLogModel> events = events();
		assertEquals(rows + 1, events.size());
		EventLogModel event = events.get(0);
		assertEquals("CustomWebErrorEvent", event.getEventNm());
		assertEquals("Error", event.getEventTy());
		assertEquals("user1", event.getUserId());
		for (String part : new String[] {"-- URI : /syviza/files/download.do", "NullPointerException", "REQUEST VARIABLES INFO",
				"REQUEST HEADER    INFO", "REQUEST SESSION   INFO", "COOKIE            INFO", "-- XsrfToken : "}) {
			assertTrue(event.getMssage().contains(part), part);
		}
		// The text log size is unchanged, so the error event reaches only the database provider.
		assertEquals(size, textLogSize(), "the error event goes to the database provider only");

		HttpResponse<String> json = LoginTest.getJson(browser, "/syviza/files/download.do");
		// A JSON caller gets the common message instead of the page, and that request adds a
		// second error row.
		assertEquals("요청을 처리하는 중에 오류가 발생했습니다.", json(json).get("Message"));
		assertEquals(rows + 2, events().size());
		browser.get("/syviza/account/logout.do");
	}

	@Test
	void inDebugBuildModeTheEventIsPrintedAndTheErrorAnswerIsTheStackTrace() throws Throwable {
		Browser browser = loggedIn();
		int rows = events().size();
		long size = textLogSize();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures System.out as UTF-8; the finally block puts the original stream back even when
		// an assertion fails.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			withSetting("global.buildMode", "DEBUG", () -> {
				Map<?, ?> answer = json(browser.post("/syviza/monitoring/monitoring.do"));
				// In DEBUG mode the event is printed instead of stored, so the reply lists the
				// rows that existed before.
				assertEquals(rows, ((List<?>) answer.get("Data")).size());

				HttpResponse<String> error = browser.get("/syviza/files/download.do");
				// The error answer becomes a 500 carrying the stack trace.
				assertEquals(500, error.statusCode());
				assertTrue(error.body().contains("ERROR OCCURED!!!!") && error.body().contains("NullPointerException"));
			});
		} finally {
			System.setOut(out);
		}
		String console = printed.toString("UTF-8");
		assertTrue(console.contains("------------- Monitoring Message Start -------------"));
		assertTrue(console.contains("LoggingEvent Test 222222") && console.contains("-- URI : /syviza/files/download.do"));
		// Neither the database nor the text log grew during the DEBUG requests.
		assertEquals(rows, events().size());
		assertEquals(size, textLogSize());
		browser.get("/syviza/account/logout.do");
	}

	@Test
	void eventsRaisedAtOnceEachReachTheirProviders() throws Exception {
		baseUrl();
		int rows = events().size();
		// Raises 40 events from 4 threads; get() rethrows any exception a raise threw, and every
		// event must add exactly one row.
		ExecutorService threads = Executors.newFixedThreadPool(4);
		List<Future<Object>> raised = new ArrayList<>();
		for (int i = 0; i < 40; i++) {
			raised.add(threads.submit(() -> {
				new LoggingEvent().raise();
				return null;
			}));
		}
		for (Future<Object> event : raised) {
			event.get();
		}
		threads.shutdown();
		assertEquals(rows + 40, events().size());
	}

	@Test
	void theTextLogFolderIsMadeWithItsMissingParents() throws Throwable {
		Browser browser = loggedIn();
		// Both the nanoTime folder and its "logs" child are new, so the provider has to create the
		// missing parents before it writes.
		Path folder = Path.of("target", "monitoring-" + System.nanoTime(), "logs");
		withSetting("eventProvider.textLogProvider.savePath", folder.toString(), () -> {
			assertEquals(true, json(browser.post("/syviza/monitoring/monitoring.do")).get("IsSucceed"));
		});
		assertTrue(new String(Files.readAllBytes(folder.resolve(LocalDate.now() + ".txt"))).contains("LoggingEvent Test 222222"));
		browser.get("/syviza/account/logout.do");
	}
}
