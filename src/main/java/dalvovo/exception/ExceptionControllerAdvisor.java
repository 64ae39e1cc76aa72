/*
 * Turns exceptions thrown by controllers into responses. When the request's Accept header mentions
 * json it sends a JSON body; otherwise it sends an HTML redirect, a forward or an inline script.
 * Spring sends each exception to the handler with the closest matching type, so the four specific
 * exceptions bypass the catch-all handler. That catch-all is the only handler that raises a
 * CustomWebErrorEvent. Every JSON body carries IsSucceed false with status 202, so callers must
 * read IsSucceed to see the failure. All texts and targets come from MessageSourceWrapper keys,
 * including global.buildMode, which switches the catch-all to returning the event message.
 */
package dalvovo.exception;

import com.google.common.base.Strings;
import com.google.gson.Gson;

import dalvovo.common.model.JsonObject;
import dalvovo.membership.MembershipProvider;
import dalvovo.message.MessageSourceWrapper;
import dalvovo.monitoring.events.CustomWebErrorEvent;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

/**
 *
 * Exception 처리자.
 *
 */
@ControllerAdvice
public class ExceptionControllerAdvisor {

	/**
	 * Resolves every user-facing message and every redirect or forward target used below.
	 */
	@Autowired
	private MessageSourceWrapper messageSourceWrapper;

	/**
	 * Matches json anywhere in the Accept header. For example, "application/json, text/plain"
	 * gives true, while a missing or empty header gives false.
	 */
	private boolean isJson(HttpServletRequest request) {
		String acceptType = request.getHeader("Accept");
		return !StringUtils.isEmpty(acceptType) && acceptType.contains("json");
	}

	/**
	 * 공통 예외 처리
	 *
	 * @param ex
	 * @param request
	 * @return
	 */
	@ExceptionHandler(Exception.class)
	public Object handleException(Exception ex, HttpServletRequest request, HttpServletResponse response) throws Exception {

		// Anonymous requests are reported with an empty user id, not null.
		String userid = "";
		if (MembershipProvider.isAuthenticated()) {
			userid = MembershipProvider.getUser().getUserid();
		}
		// The event is raised before the response type is chosen, so it is raised for JSON and
		// HTML requests alike and in both build modes.
		CustomWebErrorEvent errorEvent = new CustomWebErrorEvent(ex, request, null, userid);
		errorEvent.raise();

		if (isJson(request)) {
			// DEBUG 모드일떄는 Stack Trace를 보여줌.
			if (messageSourceWrapper.getMessage("global.buildMode").equals("DEBUG")) {
				HttpHeaders headers = new HttpHeaders();
				headers.setContentType(MediaType.TEXT_HTML);

				// The DEBUG reply is text/html with status 500 even though the client asked for
				// JSON.
				return new ResponseEntity<String>(errorEvent.getMessage(), headers, HttpStatus.INTERNAL_SERVER_ERROR);
			} else {

				JsonObject jo = new JsonObject();
				jo.IsSucceed = false;
				jo.Message = messageSourceWrapper.getMessage("exception.commonException.message");
				HttpHeaders headers = new HttpHeaders();
				headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
				Gson gson = new Gson();

				// Status 202 is sent for a failure, so clients tell the outcome from IsSucceed in
				// the body.
				return new ResponseEntity<String>(gson.toJson(jo), headers, HttpStatus.ACCEPTED);
			}
		} else {
			// DEBUG 모드일떄는 Stack Trace를 보여줌.
			if (messageSourceWrapper.getMessage("global.buildMode").equals("DEBUG")) {
				HttpHeaders headers = new HttpHeaders();
				headers.setContentType(MediaType.TEXT_HTML);

				return new ResponseEntity<String>(errorEvent.getMessage(), headers, HttpStatus.INTERNAL_SERVER_ERROR);
			} else {

				// A server-side forward, so the browser keeps the failing URL while the page named
				// by exception.url is rendered.
				return new ModelAndView(
						"forward:" + messageSourceWrapper.getMessage("exception.url"));
			}
		}
	}

	/**
	 * 로그인되지 않았을 때의 예외 처리
	 *
	 * @param ex
	 * @param request
	 * @return
	 */
	@ExceptionHandler(RequiredAuthenticationException.class)
	public Object requiredAuthenticationException(RequiredAuthenticationException ex, HttpServletRequest request) {

		if (isJson(request)) {
			JsonObject jo = new JsonObject();
			jo.IsSucceed = false;
			jo.Message = messageSourceWrapper.getMessage("exception.requiredAuthenticationException.message");
			// The JSON reply gives the login URL, so an ajax caller can navigate there itself.
			jo.RedirectUrl = ex.getLoginUrl();
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
			Gson gson = new Gson();

			return new ResponseEntity<String>(gson.toJson(jo), headers, HttpStatus.ACCEPTED);
		} else {
			// Joins the return parameter with '&' when the login URL already has a '?' after its
			// first character, else with '?'. For example, /login gives /login?returnUrl=/a.do and
			// /login?x=1 gives /login?x=1&returnUrl=/a.do, assuming the parameter name is
			// returnUrl. The return URL is appended as given.
			return new ModelAndView(new RedirectView(ex.getLoginUrl()
					+ (ex.getLoginUrl().indexOf("?") > 0 ? "&" : "?") + ex.getParameterName() + "=" + ex.getReturnUrl()));
		}
	}

	/**
	 * 요청글의 요구 권한이 현재 로그인한 사용자의 권한보다 좋은 경우 접속이 불허한다.
	 *
	 * @param ex
	 * @param request
	 * @return
	 */
	@ExceptionHandler(HasNotPermissionException.class)
	public Object hasNotPermissionException(HasNotPermissionException ex, HttpServletRequest request) {

		if (isJson(request)) {
			JsonObject jo = new JsonObject();
			jo.IsSucceed = false;
			jo.Message = messageSourceWrapper.getMessage("exception.hasNotPermissionException.message");
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
			Gson gson = new Gson();

			return new ResponseEntity<String>(gson.toJson(jo), headers, HttpStatus.ACCEPTED);
		} else {
			// The redirect target comes from the key exception.hasNotPermissionException, not from
			// the message key used for JSON.
			return new ModelAndView(
					new RedirectView(messageSourceWrapper.getMessage("exception.hasNotPermissionException")));
		}
	}

	/**
	 * Xsrf Exception
	 *
	 * @param ex
	 * @param request
	 * @return
	 */
	@ExceptionHandler(XsrfException.class)
	public Object xsrfException(XsrfException ex, HttpServletRequest request) {

		if (isJson(request)) {
			JsonObject jo = new JsonObject();
			jo.IsSucceed = false;
			// Only this handler sets Title, letting the client tell an Xsrf failure apart from
			// other errors.
			jo.Title = "Xsrf-Error";
			jo.Message = messageSourceWrapper.getMessage("exception.xsrf.message");
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
			Gson gson = new Gson();

			return new ResponseEntity<String>(gson.toJson(jo), headers, HttpStatus.ACCEPTED);
		} else {
			// The true flag makes the exception.url path relative to the servlet context, unlike
			// the redirect in hasNotPermissionException.
			return new ModelAndView(
					new RedirectView(messageSourceWrapper.getMessage("exception.url"), true));
		}
	}

	/**
	 * 중복 로그인 Exception
	 *
	 * @param ex
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@ExceptionHandler(DuplicatedLoginException.class)
	public void duplicatedLoginException(DuplicatedLoginException ex, HttpServletRequest request,
			HttpServletResponse response)
			throws IOException {

		// The content type is set before getWriter so the writer uses UTF-8. Because the method
		// returns void after writing, Spring renders no view.
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter out = response.getWriter();

		if (Strings.isNullOrEmpty(ex.getReferer())) {
			out.println("<script>alert('"
					+ messageSourceWrapper.getMessage("exception.duplicatedLoginException.message") + "');"
					+ "location.href='" + messageSourceWrapper.getMessage("global.logoutPage") + "';"
					+ "</script>");
		} else {
			out.println("<script>alert('"
					+ messageSourceWrapper.getMessage("exception.duplicatedLoginException.message")
					+ "')" + ";" + "location.href='"
					+ messageSourceWrapper.getMessage("global.logoutPage") + "?returnUrl="
					+ URLEncoder.encode(ex.getReferer(), "UTF-8") + "';" + "</script>");
		}

		// Flushing commits the script to the client.
		out.flush();
	}
}
