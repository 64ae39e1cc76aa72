/*
 * Drives login, logout, the login gate, role checks, duplicate-login handling and the user log
 * through the live site with several Browser instances. Most tests log in, check redirects, JSON
 * fields and cookies, and log out at the end. Log-out keeps one user's state in one test from
 * turning a later login into a duplicate. Counts are taken before and after each action, because
 * the loggerService rows build up across tests. dropSessionEntry calls SessionListener directly to
 * mimic a session that expired.
 */
package syviZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;


import dalvovo.common.model.UserLogModel;
import dalvovo.configurations.SessionListener;
import dalvovo.monitoring.model.UserLogSearchModel;
import dalvovo.monitoring.service.LoggerService;
import dalvovo.utility.bean.DynamicBeanProvider;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSessionEvent;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

/** Jobs 2, 3, 4 and 16: login, the login gate and @Roles, duplicate login and logout, the user log. */
class LoginTest extends SiteTestSupport {

	/**
	 * Sends the Accept: application/json header, which makes the gate answer a denied request with
	 * a JSON message rather than a redirect.
	 */
	static HttpResponse<String> getJson(Browser browser, String path) throws Exception {
		return browser.client.send(HttpRequest.newBuilder(URI.create(baseUrl() + path)).header("Accept", "application/json").build(),
				HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * Searches the user log by user id and action name; the tests pass a null user id to count
	 * rows for every user.
	 */
	static List<UserLogModel> userLog(String userid, String actionNm) throws Exception {
		UserLogSearchModel search = new UserLogSearchModel();
		search.setUserid(userid);
		search.setActionNm(actionNm);
		return ((LoggerService) DynamicBeanProvider.getBean("loggerService")).GetList(search);
	}

	@Test
	void loginChecksIdAndPasswordAnswersTheReturnUrlAndWritesTheUserLog() throws Exception {
		Browser browser = new Browser();
		HttpResponse<String> page = browser.get("/syviza/account/loginPage.do?returnUrl=%2Fsyviza%2Fmonitoring%2Fsample.do");
		assertTrue(page.body().contains("name=\"returnUrl\" value=\"/syviza/monitoring/sample.do\""), page.body());
		assertTrue(page.body().contains("var cookieName = 'DalvovoUser'"));

		// Takes counts before the attempts, since rows from earlier tests remain.
		int logins = userLog("user1", "로그인").size();
		int failures = userLog(null, "요청실패 : 로그인").size();
		Map<?, ?> unknown = json(browser.post("/syviza/account/login.do", "userId", "nobody", "password", "x"));
		assertEquals(false, unknown.get("IsSucceed"));
		assertTrue(((String) unknown.get("Message")).startsWith("정확하지 않은 아이디입니다."));
		Map<?, ?> wrong = json(browser.post("/syviza/account/login.do", "userId", "user1", "password", "wrong"));
		assertEquals(false, wrong.get("IsSucceed"));
		assertTrue(((String) wrong.get("Message")).startsWith("정확하지 않은 아이디와 패스워드입니다."));
		// The two failed logins left the browser anonymous, so the protected page still redirects.
		assertEquals(302, browser.get("/syviza/monitoring/sample.do").statusCode(), "still anonymous");

		Map<?, ?> ok = json(browser.post("/syviza/account/login.do", "userId", "user1", "password", "user1234",
				"enforceYn", "Y", "returnUrl", "/syviza/monitoring/sample.do"));
		assertEquals(true, ok.get("IsSucceed"));
		assertEquals("/syviza/monitoring/sample.do", ok.get("RedirectUrl"));
		assertEquals(200, browser.get("/syviza/monitoring/sample.do").statusCode());

		List<UserLogModel> rows = userLog("user1", "로그인");
		// Exactly one new login row; get(0) is the newest, because the list comes back newest
		// first.
		assertEquals(logins + 1, rows.size());
		// The loopback address is logged in IPv4 or IPv6 form, depending on how the client
		// connected.
		assertTrue(rows.get(0).getIpAdres().matches("127\\.0\\.0\\.1|0:0:0:0:0:0:0:1"), rows.get(0).getIpAdres());
		assertTrue(rows.get(0).getFormData().contains("userId=user1"));
		// Each of the two failed attempts above adds one failure row.
		assertEquals(failures + 2, userLog(null, "요청실패 : 로그인").size());
		browser.get("/syviza/account/logout.do");
	}

	@Test
	void withoutReturnUrlTheAnswerIsTheContextPathAndRememberMeKeepsTheIdInACookie() throws Exception {
		Browser browser = new Browser();
		Map<?, ?> ok = json(browser.login("user1", "user1234", "enforceYn", "Y", "rememberMeYN", "Y"));
		// With no returnUrl, RedirectUrl is empty, so the browser stays at the context root.
		assertEquals("", ok.get("RedirectUrl"));
		assertEquals("user1", browser.cookie("DalvovoUser"));
		browser.get("/syviza/account/logout.do");
		browser.login("user1", "user1234", "enforceYn", "Y");
		// A login without rememberMeYN=Y clears the cookie set by the earlier one.
		assertNull(browser.cookie("DalvovoUser"));
		browser.get("/syviza/account/logout.do");
	}

	@Test
	void loginRenewsTheSessionIdAndFollowsOnlyAReturnUrlOnThisSite() throws Exception {
		Browser browser = new Browser();
		browser.get("/syviza/account/loginPage.do");
		String before = browser.cookie("JSESSIONID");
		Map<?, ?> ok = json(browser.login("user1", "user1234", "enforceYn", "Y", "returnUrl", "https://example.org/"));
		// A returnUrl on another host is ignored, and the answer falls back to the empty
		// RedirectUrl.
		assertEquals("", ok.get("RedirectUrl"));
		// Login replaces the session id that the anonymous visit received.
		assertNotEquals(before, browser.cookie("JSESSIONID"));
		assertEquals(200, browser.get("/syviza/monitoring/sample.do").statusCode());
		HttpResponse<String> logout = browser.get("/syviza/account/logout.do?returnUrl=https://example.org/");
		// Logout ignores an outside returnUrl too and goes to the login page.
		assertTrue(logout.headers().firstValue("Location").orElse("").endsWith("/syviza/account/loginPage.do"));
	}

	@Test
	void gateSendsAnonymousPagesToTheLoginPageAndJsonCallersGetTheRedirectUrl() throws Exception {
		Browser browser = new Browser();
		HttpResponse<String> page = browser.get("/syviza/monitoring/sample.do?a=1");
		assertEquals(302, page.statusCode());
		String location = page.headers().firstValue("Location").orElse("");
		assertTrue(location.contains("/syviza/account/loginPage.do"), location);
		// The original path and query are URL-encoded into returnUrl:
		// "/syviza/monitoring/sample.do?a=1" becomes "%2Fsyviza%2Fmonitoring%2Fsample.do%3Fa%3D1".
		assertTrue(location.endsWith("?returnUrl=%2Fsyviza%2Fmonitoring%2Fsample.do%3Fa%3D1"), location);
		assertEquals(200, browser.get("/syviza/index.do").statusCode());

		// The same gate answers this POST with JSON carrying RedirectUrl and a message instead of
		// a 302.
		Map<?, ?> answer = json(browser.post("/syviza/monitoring/monitoring.do"));
		assertEquals(false, answer.get("IsSucceed"));
		assertEquals("/syviza/account/loginPage.do", answer.get("RedirectUrl"));
		assertEquals("로그인이 필요합니다.", answer.get("Message"));
	}

	@Test
	void rolesLetInOnlyUsersHoldingTheRole() throws Exception {
		Browser anonymous = new Browser();
		assertTrue(anonymous.get("/syviza/rolesProbe/adminOnly.do").headers().firstValue("Location").orElse("")
				.contains("/syviza/account/loginPage.do"));

		Browser user = new Browser();
		user.login("user1", "user1234", "enforceYn", "Y");
		HttpResponse<String> refused = user.get("/syviza/rolesProbe/adminOnly.do");
		// A logged-in user who lacks the role is sent to the home page rather than the login page.
		assertEquals(302, refused.statusCode());
		assertTrue(refused.headers().firstValue("Location").orElse("").endsWith("/syviza/index.do"));
		assertEquals("권한이 없습니다.", json(getJson(user, "/syviza/rolesProbe/adminOnly.do")).get("Message"));

		Browser admin = new Browser();
		admin.login("admin", "admin1234", "enforceYn", "Y");
		// Only the admin reaches the handler, whose body is the plain text "admin-only".
		assertEquals("admin-only", admin.get("/syviza/rolesProbe/adminOnly.do").body());
		user.get("/syviza/account/logout.do");
		admin.get("/syviza/account/logout.do");
	}

	@Test
	void rolesAreCheckedOnAHandlerWithAPathVariable() throws Exception {
		// The same gate holds when the mapped path has a variable segment.
		assertEquals(302, new Browser().get("/syviza/rolesProbe/a/adminOnly.do").statusCode());
		Browser user = new Browser();
		user.login("user1", "user1234", "enforceYn", "Y");
		assertEquals("권한이 없습니다.", json(getJson(user, "/syviza/rolesProbe/a/adminOnly.do")).get("Message"));
		user.get("/syviza/account/logout.do");
	}

	@Test
	void aSecondSessionIsToldDuplicatedThenItsForcedLoginSendsTheFirstToLogout() throws Exception {
		Browser first = new Browser();
		Browser second = new Browser();
		assertEquals(true, json(first.login("user2", "user1234", "enforceYn", "Y")).get("IsSucceed"));

		// Without enforceYn, a login for a user who is already logged in elsewhere fails with
		// Notification "duplicated", and the first session stays valid.
		Map<?, ?> duplicated = json(second.login("user2", "user1234"));
		assertEquals(false, duplicated.get("IsSucceed"));
		assertEquals("duplicated", duplicated.get("Notification"));
		assertEquals(200, first.get("/syviza/monitoring/sample.do").statusCode());
		// With enforceYn=Y, the second login succeeds and takes the user over.
		assertEquals(true, json(second.login("user2", "user1234", "enforceYn", "Y")).get("IsSucceed"));

		String alert = first.get("/syviza/monitoring/sample.do").body();
		// The displaced session's next page is a script that alerts and sends the browser to
		// logout.do.
		assertTrue(alert.startsWith("<script>alert('다른 곳에서 로그인하여 로그아웃됩니다.');"
				+ "location.href='/syviza/account/logout.do';</script>"), alert);
		HttpResponse<String> logout = first.get("/syviza/account/logout.do");
		assertTrue(logout.headers().firstValue("Location").orElse("").endsWith("/syviza/account/loginPage.do"));
		assertEquals(302, first.get("/syviza/monitoring/sample.do").statusCode());
		assertEquals(200, second.get("/syviza/monitoring/sample.do").statusCode());

		HttpResponse<String> back = second.get("/syviza/account/logout.do?returnUrl=/syviza/index.do");
		assertTrue(back.headers().firstValue("Location").orElse("").endsWith("/syviza/index.do"));
		assertEquals(302, second.get("/syviza/monitoring/sample.do").statusCode());
		// After both sessions have logged out, a plain login succeeds with no duplicate notice.
		assertEquals(true, json(first.login("user2", "user1234")).get("IsSucceed"), "nobody holds user2 any more");
		first.get("/syviza/account/logout.do");
	}

	/** Tells the session list that the browser's session was destroyed, which drops its entry. */
	static void dropSessionEntry(Browser browser) {
		// The cookie value carries a ".node0" suffix that the session id lacks, so the suffix is
		// stripped before building the event.
		String sessionId = browser.cookie("JSESSIONID").replaceFirst("\\.node0$", "");
		new SessionListener().sessionDestroyed(new HttpSessionEvent(new MockHttpSession(null, sessionId)));
	}

	@Test
	void aDestroyedSessionNoLongerHoldsItsUser() throws Exception {
		Browser expired = new Browser();
		expired.login("user2", "user1234", "enforceYn", "Y");
		dropSessionEntry(expired);
		Browser next = new Browser();
		// Because the entry was dropped, this login needs no enforceYn.
		assertEquals(true, json(next.login("user2", "user1234")).get("IsSucceed"));
		next.get("/syviza/account/logout.do");
	}

	@Test
	void aLoggedInSessionWithoutAnEntryGetsOneHoldingItsUser() throws Exception {
		Browser browser = new Browser();
		browser.login("user1", "user1234", "enforceYn", "Y");
		dropSessionEntry(browser);
		// Two requests: the first restores the missing entry for the still-logged-in session, and
		// the second shows the restored entry holds this browser's own user, so no displacement
		// alert appears.
		for (int i = 0; i < 2; i++) {
			String page = browser.get("/syviza/monitoring/sample.do").body();
			assertFalse(page.startsWith("<script>alert("), page);
		}
		browser.get("/syviza/account/logout.do");
	}

	@Test
	void userLogSearchFiltersByTheModelAndPages() throws Exception {
		Browser browser = new Browser();
		// Logs in three times, admin twice and user1 once, so at least three login rows exist
		// today.
		browser.login("admin", "admin1234", "enforceYn", "Y");
		browser.login("admin", "admin1234", "enforceYn", "Y");
		browser.login("user1", "user1234", "enforceYn", "Y");
		browser.get("/syviza/account/logout.do");
		LoggerService loggerService = (LoggerService) DynamicBeanProvider.getBean("loggerService");

		UserLogSearchModel search = new UserLogSearchModel();
		search.setActionNm("로그인");
		List<UserLogModel> all = loggerService.GetList(search);
		assertTrue(all.size() >= 3);
		assertTrue(all.get(0).getUserLogPid() > all.get(1).getUserLogPid(), "newest first");

		// With page size 2, page 2 holds rows at indexes 2 and 3 of the full list; with 5 rows in
		// all it has min(2, 3) = 2 rows.
		search.setPageSize(2);
		search.setPageNumber(2);
		List<UserLogModel> second = loggerService.GetList(search);
		assertEquals(Math.min(2, all.size() - 2), second.size());
		assertEquals(all.get(2).getUserLogPid(), second.get(0).getUserLogPid());
		// RowNumber counts from 1 across pages, so the first row of page 2 is number 3.
		assertEquals(3, second.get(0).getRowNumber());

		search = new UserLogSearchModel();
		search.setUserNm("Administrator");
		search.setIpAdres(all.get(0).getIpAdres());
		String today = LocalDate.now().toString();
		search.setBgnde(today);
		search.setEndde(today);
		List<UserLogModel> admins = loggerService.GetList(search);
		assertTrue(admins.size() >= 2);
		assertTrue(admins.stream().allMatch(r -> r.getUserid().equals("admin")));
		// An end date of yesterday, before the start date of today, leaves no rows.
		search.setEndde(LocalDate.now().minusDays(1).toString());
		assertEquals(0, loggerService.GetList(search).size());

		List<String> names = loggerService.GetActionNameList();
		assertTrue(names.contains("로그인"));
		// Each action name appears only once in the list.
		assertEquals(names.size(), names.stream().distinct().count());
	}
}
