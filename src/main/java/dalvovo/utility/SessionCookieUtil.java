/*
 * Static helpers for cookies on the root path, for attributes of the session of the request bound
 * to the current thread, and for text dumps of parameters, headers, session attributes and
 * cookies, one line per entry.
 */
package dalvovo.utility;

import dalvovo.utility.context.CurrentContext;

import java.util.Enumeration;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.text.StrBuilder;

public class SessionCookieUtil {

	public static void setCookie(HttpServletResponse response, String name, String value) {
		setCookie(response, name, value, -1);
	}

	/**
	 * A negative max age keeps the cookie for the browser session only.
	 */
	public static void setCookie(HttpServletResponse response, String name, String value, int maxAge) {
		Cookie cookie = new Cookie(name, value);
		// Path / sends the cookie with every request under the root, and removeCookie depends on
		// the same path to overwrite it.
		cookie.setPath("/");
		cookie.setMaxAge(maxAge);
		response.addCookie(cookie);
	}

	public static void removeCookie(HttpServletResponse response, String name) {
		// Max age 0 tells the browser to delete the cookie; it matches only a cookie set with path
		// / as setCookie does.
		setCookie(response, name, "", 0);
	}

	/**
	 * The value of the first cookie with that name, or null.
	 */
	public static String getCookie(HttpServletRequest request, String name) {
		if (request.getCookies() != null) {
			for (Cookie cookie : request.getCookies()) {
				// Names compare case-sensitively, and a null name never matches.
				if (cookie.getName().equals(name)) {
					return cookie.getValue();
				}
			}
		}
		return null;
	}

	public static void setSession(String name, Object value) {
		// Creates a session if none exists; outside a request CurrentContext.getRequest returns
		// null and this throws NullPointerException.
		CurrentContext.getRequest().getSession().setAttribute(name, value);
	}

	public static Object getSession(String name) {
		// Reading also creates a session when none exists, unlike getSessionValuesString.
		return CurrentContext.getRequest().getSession().getAttribute(name);
	}

	public static String getParameterValuesString(Map<String, String[]> parameters) {
		StrBuilder sb = new StrBuilder();
		for (Map.Entry<String, String[]> entry : parameters.entrySet()) {
			// A key id with values 1 and 2 becomes the line "-- id : 1, 2".
			sb.appendln("-- " + entry.getKey() + " : " + String.join(", ", entry.getValue()));
		}
		return sb.toString();
	}

	public static String getHeaderString(HttpServletRequest request, Enumeration<String> headerNames) {
		StrBuilder sb = new StrBuilder();
		while (headerNames.hasMoreElements()) {
			String name = headerNames.nextElement();
			// getHeader gives only the first value of a header that repeats.
			sb.appendln("-- " + name + " : " + request.getHeader(name));
		}
		return sb.toString();
	}

	public static String getSessionValuesString(HttpServletRequest request) {
		StrBuilder sb = new StrBuilder();
		// getSession(false) keeps the dump from creating a session; with no session the result is
		// empty.
		HttpSession session = request.getSession(false);
		if (session != null) {
			Enumeration<String> names = session.getAttributeNames();
			while (names.hasMoreElements()) {
				String name = names.nextElement();
				sb.appendln("-- " + name + " : " + session.getAttribute(name));
			}
		}
		return sb.toString();
	}

	public static String getCookieValuesString(Cookie[] cookies) {
		StrBuilder sb = new StrBuilder();
		// getCookies gives null when the request has no cookies, which yields empty text.
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				sb.appendln("-- " + cookie.getName() + " : " + cookie.getValue());
			}
		}
		return sb.toString();
	}
}
