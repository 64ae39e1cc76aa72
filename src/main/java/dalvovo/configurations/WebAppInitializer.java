package dalvovo.configurations;

import dalvovo.filter.AggregationFilter;
import dalvovo.membership.MembershipProvider;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.ComponentScan.Filter;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.context.request.RequestContextListener;
import org.springframework.web.filter.CharacterEncodingFilter;
import org.springframework.web.servlet.support.AbstractAnnotationConfigDispatcherServletInitializer;

import syviZa.service.DalvovoUserService;

/**
 * Starts the site: one DispatcherServlet context built from AppConfiguration and
 * ServletConfiguration that scans dalvovo and syviZa, with AggregationFilter on every request.
 */
@Configuration
@ComponentScan(basePackages = {"dalvovo", "syviZa"}, excludeFilters = @Filter(Configuration.class))
public class WebAppInitializer extends AbstractAnnotationConfigDispatcherServletInitializer {

	static {
		registerClasspathUrlHandler();
	}

	/**
	 * ConfigurationHelper and SiteMapLoader build "classpath:" URLs, which plain Java does not
	 * know. The handler is set once per JVM.
	 */
	static void registerClasspathUrlHandler() {
		try {
			URL.setURLStreamHandlerFactory(protocol -> "classpath".equals(protocol) ? new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL url) throws IOException {
					String path = url.getPath().startsWith("/") ? url.getPath().substring(1) : url.getPath();
					URL resource = Thread.currentThread().getContextClassLoader().getResource(path);
					if (resource == null) {
						throw new FileNotFoundException(url.toString());
					}
					return resource.openConnection();
				}
			} : null);
		} catch (Error alreadySet) {
			// a factory was set before, by an earlier start in this JVM
		}
	}

	@Bean
	public MembershipProvider membershipProvider(DalvovoUserService dalvovoUserService) {
		MembershipProvider membershipProvider = new MembershipProvider();
		membershipProvider.setMembershipService(dalvovoUserService);
		return membershipProvider;
	}

	@Override
	public void onStartup(ServletContext servletContext) throws ServletException {
		super.onStartup(servletContext);
		servletContext.addListener(new RequestContextListener());
		servletContext.addListener(new SessionListener());
		// Form fields and multipart file names arrive in UTF-8.
		servletContext.addFilter("characterEncodingFilter", new CharacterEncodingFilter("UTF-8"))
				.addMappingForUrlPatterns(EnumSet.of(DispatcherType.REQUEST), false, "/*");
		servletContext.addFilter("aggregationFilter", new AggregationFilter())
				.addMappingForUrlPatterns(EnumSet.of(DispatcherType.REQUEST), false, "/*");
	}

	@Override
	protected Class<?>[] getRootConfigClasses() {
		return null;
	}

	@Override
	protected Class<?>[] getServletConfigClasses() {
		// AppConfiguration comes after the MVC configuration, so that its localeResolver stands
		// over the default one of @EnableWebMvc.
		return new Class<?>[] {ServletConfiguration.class, AppConfiguration.class, WebAppInitializer.class};
	}

	@Override
	protected String[] getServletMappings() {
		return new String[] {"/"};
	}
}
