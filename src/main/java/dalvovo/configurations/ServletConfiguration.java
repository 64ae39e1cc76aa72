/*
 * Spring MVC servlet settings. It applies AuthenticationInterceptor to every request and hands
 * requests with no matching handler to the container's default servlet. It also registers a
 * CustomPropertyPlaceholderConfigurer over classpath root resources.
 */
package dalvovo.configurations;

import dalvovo.interceptor.AuthenticationInterceptor;
import dalvovo.message.CustomPropertyPlaceholderConfigurer;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.DefaultServletHandlerConfigurer;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;
import org.springframework.web.servlet.handler.MappedInterceptor;

@EnableWebMvc
@Configuration
public class ServletConfiguration extends WebMvcConfigurerAdapter {
	
	@Bean
	public MappedInterceptor authenticationInterceptor() {
		// A null include-pattern array makes the MappedInterceptor match every path.
		return new MappedInterceptor(null, new AuthenticationInterceptor());
	}
	
	@Override
	public void configureDefaultServletHandling(DefaultServletHandlerConfigurer configurer) {
		// Requests that no handler mapping claims are forwarded to the container's default
		// servlet, which serves static files.
		configurer.enable();
	}
	
	@Bean
	public CustomPropertyPlaceholderConfigurer propertyPlaceholderConfigurer() {
		CustomPropertyPlaceholderConfigurer propertyPlaceholderConfigurer = new CustomPropertyPlaceholderConfigurer();
		propertyPlaceholderConfigurer.setResourcePath(new String[]{"classpath:/*"});
		return propertyPlaceholderConfigurer;
	}

}
