package syviZa;

import com.google.gson.Gson;

import dalvovo.configurations.WebAppInitializer;
import dalvovo.message.CustomReloadableResourceBundleMessageSource;
import dalvovo.message.MessageSourceWrapper;
import dalvovo.utility.bean.DynamicBeanProvider;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.function.Executable;
import org.springframework.web.SpringServletContainerInitializer;

/**
 * Starts the site once per test run in an embedded Jetty, the way jetty:run does (the Spring
 * initializer, JSPs from src/main/webapp), and gives each test browsers with their own cookies.
 */
public abstract class SiteTestSupport {

	private static String baseUrl;
	/** The running site, for tests that look into a browser's session on the server. */
	protected static WebAppContext webApp;

	protected static synchronized String baseUrl() throws Exception {
		if (baseUrl == null) {
			Server server = new Server(0);
			WebAppContext context = new WebAppContext("src/main/webapp", "/");
			context.setParentLoaderPriority(true);
			context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
					".*/[^/]*(jstl|taglibs|tiles-jsp|spring-webmvc)[^/]*\\.jar$");
			context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
			context.addBean(new ServletContextHandler.Initializer(context, new JettyJasperInitializer()));
			context.addBean(new ServletContextHandler.Initializer(context, new SpringServletContainerInitializer(),
					Collections.singleton(WebAppInitializer.class)));
			server.setHandler(context);
			webApp = context;
			server.start();
			baseUrl = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		}
		return baseUrl;
	}

	/** Runs body with one key of the message files set to value in the running site; every other key keeps its shipped value. */
	protected static void withSetting(String code, String value, Executable body) throws Throwable {
		baseUrl();
		MessageSourceWrapper wrapper = (MessageSourceWrapper) DynamicBeanProvider.getBean("messageSourceWrapper");
		CustomReloadableResourceBundleMessageSource shipped = wrapper.getReloadableResourceBundleMessageSource();
		CustomReloadableResourceBundleMessageSource setting = new CustomReloadableResourceBundleMessageSource() {
			@Override
			protected String resolveCodeWithoutArguments(String key, Locale locale) {
				return code.equals(key) ? value : null;
			}
		};
		setting.setParentMessageSource(shipped);
		wrapper.setReloadableResourceBundleMessageSource(setting);
		try {
			body.execute();
		} finally {
			wrapper.setReloadableResourceBundleMessageSource(shipped);
		}
	}

	/** A JSON answer of the site as a map. */
	@SuppressWarnings("unchecked")
	protected static Map<String, Object> json(HttpResponse<String> response) {
		return new Gson().fromJson(response.body(), Map.class);
	}

	/** A browser session: its own cookie jar, and the XSRF header of the last page it read. */
	protected static class Browser {
		public final CookieManager cookies = new CookieManager();
		public final HttpClient client = HttpClient.newBuilder().cookieHandler(cookies).build();
		public String xsrfHeader;

		public HttpResponse<String> get(String path) throws Exception {
			HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create(baseUrl() + path)).build(),
					HttpResponse.BodyHandlers.ofString());
			Matcher m = Pattern.compile("'XsrfToken': '([0-9a-f]+)'").matcher(response.body());
			if (m.find()) {
				xsrfHeader = m.group(1);
			}
			return response;
		}

		public HttpResponse<byte[]> getBytes(String path) throws Exception {
			return client.send(HttpRequest.newBuilder(URI.create(baseUrl() + path)).build(), HttpResponse.BodyHandlers.ofByteArray());
		}

		/** POSTs a form as the pages' jQuery does: JSON accepted, the XSRF header when known. */
		public HttpResponse<String> post(String path, String... nameValues) throws Exception {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < nameValues.length; i += 2) {
				form.append(form.length() == 0 ? "" : "&").append(nameValues[i]).append('=')
						.append(URLEncoder.encode(nameValues[i + 1], StandardCharsets.UTF_8));
			}
			return post(path, "application/x-www-form-urlencoded", HttpRequest.BodyPublishers.ofString(form.toString()));
		}

		public HttpResponse<String> post(String path, String contentType, HttpRequest.BodyPublisher body) throws Exception {
			HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(baseUrl() + path))
					.header("Accept", "application/json, text/javascript, */*; q=0.01")
					.header("Content-Type", contentType).POST(body);
			if (xsrfHeader != null) {
				request.header("XsrfToken", xsrfHeader);
			}
			return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
		}

		public String cookie(String name) {
			return cookies.getCookieStore().getCookies().stream().filter(c -> c.getName().equals(name))
					.map(HttpCookie::getValue).findFirst().orElse(null);
		}

		/** Logs in through the login page as a user would; returns the login answer. */
		public HttpResponse<String> login(String userId, String password, String... more) throws Exception {
			get("/syviza/account/loginPage.do");
			String[] form = new String[4 + more.length];
			form[0] = "userId"; form[1] = userId; form[2] = "password"; form[3] = password;
			System.arraycopy(more, 0, form, 4, more.length);
			return post("/syviza/account/login.do", form);
		}
	}
}
