/*
 * Looks up the servlet request that Spring's RequestContextHolder has bound to the current thread.
 */
package dalvovo.utility.context;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class CurrentContext {

	/**
	 * The request bound to the current thread, or null outside a request.
	 */
	public static HttpServletRequest getRequest() {
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		// instanceof is false for null too, so no bound request and a non-servlet one both give
		// null.
		if (attributes instanceof ServletRequestAttributes) {
			return ((ServletRequestAttributes) attributes).getRequest();
		}
		return null;
	}
}
