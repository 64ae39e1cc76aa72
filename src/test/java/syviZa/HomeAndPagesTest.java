package syviZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class HomeAndPagesTest extends SiteTestSupport {

	@Test
	void homePageRendersInTheBasicLayoutWithTheXsrfScriptAndEnglishLocale() throws Exception {
		Browser browser = new Browser();
		HttpResponse<String> page = browser.get("/syviza/index.do");
		assertEquals(200, page.statusCode());
		assertTrue(page.body().contains("<body class=\"basic\">"), page.body());
		assertTrue(page.body().contains("$.ajaxSetup({ headers: { 'XsrfToken'"));
		assertEquals("en", browser.cookie("LocaleCookie"));
		assertEquals("SAMEORIGIN", page.headers().firstValue("X-Frame-Options").orElse(null));
	}
}
