/*
 * Handles the login page, logout and the login POST under /syviza/account. Login looks the user up
 * by id, compares the submitted password with the stored one, and checks the session listener for
 * an id that is already logged in. A second login for such an id is refused unless the client
 * resubmits with enforceYn=Y. On success the session id is replaced, the user model is stored
 * under a configured attribute name, and the redirect target must be a local path. Logout clears
 * the same attribute, so both methods depend on the session.name message key resolving to one
 * value.
 */
package syviZa.web;

import com.google.common.base.Strings;

import dalvovo.common.model.JsonObject;
import dalvovo.configurations.SessionListener;
import dalvovo.message.MessageSourceWrapper;
import dalvovo.monitoring.annotation.Logger;
import dalvovo.utility.SessionCookieUtil;

import syviZa.model.DalvovoLoginModel;
import syviZa.model.DalvovoUserModel;
import syviZa.service.DalvovoUserService;

import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/syviza/account")
public class DalvovoLoginController {
	@Autowired
	private MessageSourceWrapper messageSourceWrapper;
	
	@Autowired
	private DalvovoUserService dalvovoUserService;
	
	@RequestMapping(value="/loginPage.do", method=RequestMethod.GET)
	public String loginPage(HttpServletRequest request) throws Exception  {
		// The login view receives the session attribute name as CookieName, which is the same key
		// used for the remember-me cookie.
		request.setAttribute("CookieName", messageSourceWrapper.getMessage("session.name"));
		return ".basic_login";
	}

	@RequestMapping(value="/logout.do", method=RequestMethod.GET)
	public String logout(String returnUrl, HttpSession session) throws Exception {
		SessionListener.logout();
		session.removeAttribute(messageSourceWrapper.getMessage("session.name"));
		// An empty or off-site returnUrl falls back to the configured login page, so only paths on
		// this site are followed.
		if(StringUtils.isEmpty(returnUrl) || !isLocalUrl(returnUrl)) {
			return "redirect:" + messageSourceWrapper.getMessage("global.loginPage");
		}
		return "redirect:" + returnUrl;
	}

	@ResponseBody
	@Logger(actionName = "로그인")
	@RequestMapping(value="/login.do", method=RequestMethod.POST)
	public JsonObject login(@Valid DalvovoLoginModel dalvovoLoginModel, Errors errors, HttpSession session, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// A null result means the id is unknown, and the reply then speaks only of the id.
		DalvovoUserModel userModel = (DalvovoUserModel)dalvovoUserService.getUser(dalvovoLoginModel.getUserId());
		JsonObject jo = new JsonObject();

		if(userModel == null) {
			jo.Message = "정확하지 않은 아이디입니다. 아이디를 확인 후 다시 로그인 하십시오. 아이디를 잊어버리신 분은 [ID│PW찾기]를 이용하십시오.";
			jo.IsSucceed = false;
		} else if(dalvovoLoginModel.getPassword().equals(userModel.getPassword())) {
			// An id the listener already tracks counts as a duplicate login. Without enforceYn=Y
			// the method returns early with Notification "duplicated" and the submitted model,
			// which lets the client resubmit with the flag. With the flag, the listener records
			// the new login.
			if(SessionListener.existsUser(dalvovoLoginModel.getUserId())) {
				if(Strings.isNullOrEmpty(request.getParameter("enforceYn")) || !request.getParameter("enforceYn").equals("Y")) {
					jo.IsSucceed = false;
					jo.Notification = "duplicated";
					jo.Data = dalvovoLoginModel;
					return jo;
				} else {
					SessionListener.login(dalvovoLoginModel.getUserId());
				}
			} else {
				SessionListener.login(dalvovoLoginModel.getUserId());
			}

			// The session gets a new id before the user is stored in it, so the id held before
			// login never refers to an authenticated session.
			request.changeSessionId();
			session.setAttribute(messageSourceWrapper.getMessage("session.name"), userModel);
			jo.IsSucceed = true;

			// The return URL is decoded before the local check and is used in decoded form. For
			// example, "%2Fhome" becomes "/home" and is accepted, while a value that decodes to
			// "//host" falls back to the context path.
			if(StringUtils.isEmpty(dalvovoLoginModel.getReturnUrl()) || !isLocalUrl(URLDecoder.decode(dalvovoLoginModel.getReturnUrl(), "UTF-8"))) {
				jo.RedirectUrl = request.getContextPath();
			} else {
				jo.RedirectUrl = URLDecoder.decode(dalvovoLoginModel.getReturnUrl(), "UTF-8");
			}

			// Remember-me stores the user id in a cookie named after the session attribute. It
			// lasts 60*60*24*365 = 31,536,000 seconds, which is one year. Otherwise any such
			// cookie is removed.
			if(dalvovoLoginModel.getRememberMeYN() != null && dalvovoLoginModel.getRememberMeYN().equals("Y")) {
				SessionCookieUtil.setCookie(
						response
						, messageSourceWrapper.getMessage("session.name")
						, userModel.getUserid()
						, 60 * 60 * 24 * 365);
			} else {
				SessionCookieUtil.removeCookie(
						response
						, messageSourceWrapper.getMessage("session.name"));
			}
		 
			// Called only for its effect; the returned role list is discarded.
			dalvovoUserService.getRoles();
		} else {
			jo.Message = "정확하지 않은 아이디와 패스워드입니다.  확인 후 다시 로그인 하십시오. 아이디, 패스워드를 잊어버리신 분은 [ID│PW찾기]를 이용하십시오.";
			jo.IsSucceed = false;
		}
		
		return jo;
	}

	/** True for an address on this site: a path that starts with a single "/". */
	private static boolean isLocalUrl(String url) {
		// "/" and "/home" pass. "//host", "/\host" and a control character after the slash fail,
		// as does anything that does not start with "/", such as an absolute URL with a scheme.
		return url.startsWith("/") && (url.length() == 1 || (url.charAt(1) != '/' && url.charAt(1) != '\\' && !Character.isISOControl(url.charAt(1))));
	}
}
