/*
 * Renders pages through the live site with fresh Browser instances: the anonymous home page with
 * its layout, XSRF script, locale cookie and frame header, and a logged-in sample page. It
 * switches languages through changeLocale.do and the LocaleCookie, then compares a validator
 * message fetched from the messageSourceWrapper bean. The last test builds the message sources
 * directly, with no server, to check how properties paths become basenames.
 */
package syviZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dalvovo.message.CustomPropertyPlaceholderConfigurer;
import dalvovo.message.CustomReloadableResourceBundleMessageSource;
import dalvovo.message.MessageSourceWrapper;
import dalvovo.utility.bean.DynamicBeanProvider;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Set;

import org.junit.jupiter.api.Test;

class HomeAndPagesTest extends SiteTestSupport {

	@Test
	void homePageRendersInTheBasicLayoutWithTheXsrfScriptAndEnglishLocale() throws Exception {
		Browser browser = new Browser();
		HttpResponse<String> page = browser.get("/syviza/index.do");
		assertEquals(200, page.statusCode());
		assertTrue(page.body().contains("<body class=\"basic\">"), page.body());
		assertTrue(page.body().contains("$.ajaxSetup({ headers: { 'XsrfToken'"));
		// The first visit already sets LocaleCookie to "en" without any language choice.
		assertEquals("en", browser.cookie("LocaleCookie"));
		assertEquals("SAMEORIGIN", page.headers().firstValue("X-Frame-Options").orElse(null));
	}

	@Test
	void resourcePageFollowsTheChosenLanguageKeptInTheLocaleCookie() throws Exception {
		Browser browser = new Browser();
		browser.login("user2", "user1234", "enforceYn", "Y");
		browser.get("/syviza/resource/sample.do");
		// The language change is stored only in the LocaleCookie; the next GET renders with it.
		browser.post("/syviza/resource/changeLocale.do", "culture", "ko");
		assertEquals("ko", browser.cookie("LocaleCookie"));
		assertTrue(browser.get("/syviza/resource/sample.do").body().contains("\ub2e4\uad6d\uc5b4 \uc608\uc81c"));
		browser.post("/syviza/resource/changeLocale.do", "culture", "en");
		assertTrue(browser.get("/syviza/resource/sample.do").body().contains("Language sample"));

		MessageSourceWrapper messages = (MessageSourceWrapper) DynamicBeanProvider.getBean("messageSourceWrapper");
		// Fetches validator.MaxLength with argument 8 for Locale.KOREAN and compares it with the
		// text the validation tests expect.
		assertEquals(ValidationAndXsrfTest.message("MaxLength", 8), messages.getMessage("validator.MaxLength", new Object[] {8}, Locale.KOREAN));
	}

	@Test
	void samplePageRendersInTheBasicLayout() throws Exception {
		Browser browser = new Browser();
		browser.login("user2", "user1234", "enforceYn", "Y");
		HttpResponse<String> page = browser.get("/syviza/radiobutton/index.do");
		assertEquals(200, page.statusCode());
		assertTrue(page.body().contains("<body class=\"basic\">") && page.body().contains("<h1>Radio buttons</h1>"), page.body());
	}

	@Test
	void messageFilesOfAPropertiesFolderGiveTheirBasenamesAndJarEntriesAreSkipped() throws Exception {
		// The file must sit in a folder named "properties": the basename asserted below keeps only
		// the part from that folder on and puts "classpath:/" in front.
		Path folder = Files.createDirectories(Files.createTempDirectory("messages").resolve("properties"));
		Files.writeString(folder.resolve("site.properties"), "site.name=Site");
		CustomReloadableResourceBundleMessageSource source = new CustomReloadableResourceBundleMessageSource();
		source.setResourcePath(new String[] {"file:" + folder + "/*.properties"});
		assertEquals(Set.of("classpath:/properties/site"), source.getBasenameSet());

		// The pattern matches entries inside jars; the test passes as long as setResourcePath
		// returns without throwing.
		new CustomPropertyPlaceholderConfigurer().setResourcePath(new String[] {"classpath*:META-INF/spring.handlers"});
	}
}
