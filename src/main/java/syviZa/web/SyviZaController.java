/*
 * Serves the /syviza index page after the locale resolver sets English for the client. It also
 * makes two message lookups, one through the wrapper and one through Spring's MessageSource with
 * the JVM default locale, and discards both results.
 */
package syviZa.web;

import dalvovo.message.MessageSourceWrapper;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.LocaleResolver;

@Controller
@RequestMapping("/syviza")
public class SyviZaController {
	@Autowired
	private MessageSourceWrapper messageSourceWrapper;
	
	@Autowired
	private MessageSource messageSource;
	
	@Autowired
	private LocaleResolver localeResolver;
	
	@RequestMapping(value="/index.do", method=RequestMethod.GET)
	public String index(HttpServletRequest request, HttpServletResponse response) {
		Locale locale = new Locale("en");
		localeResolver.setLocale(request, response, locale);
				
		messageSourceWrapper.getMessage("exception.hasNotPermmssionException.message");
		// Locale.getDefault() is the JVM's locale, not the English locale just set for this
		// client, so this lookup ignores the switch above.
		messageSource.getMessage("excel.file.path", new Object[] {}, Locale.getDefault());
		
		return ".basic_index";
	}
}
