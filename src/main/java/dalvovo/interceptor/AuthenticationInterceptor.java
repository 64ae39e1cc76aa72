/*
 * Guards Spring MVC controller methods before they run. Static-resource handlers pass straight
 * through. Logged-in users are checked for a duplicate session and then against the method's
 * @Roles value. Anonymous users are let through only to methods without @Roles whose URL the
 * configured ignore list allows. Every other case ends in an exception that carries the login page
 * path and the URL-encoded current URL under the name returnUrl. Beans are fetched per request
 * from DynamicBeanProvider, and membership checks go through the static MembershipProvider.
 */
package dalvovo.interceptor;

import com.google.common.base.Strings;

import dalvovo.configurations.ConfigurationHelper;
import dalvovo.configurations.SessionListener;
import dalvovo.exception.DuplicatedLoginException;
import dalvovo.exception.HasNotPermissionException;
import dalvovo.exception.RequiredAuthenticationException;
import dalvovo.membership.MembershipProvider;
import dalvovo.message.MessageSourceWrapper;
import dalvovo.utility.bean.DynamicBeanProvider;
import dalvovo.validation.annotation.Roles;

import java.lang.reflect.Method;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.ReflectionUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class AuthenticationInterceptor extends HandlerInterceptorAdapter {

    private String[] ignoreList;

    public AuthenticationInterceptor() {
    }

    /**
     * 사용자의 로그인이 필요한 컨트롤러인지 검증하고, 로그인 사용자의 권한을 검증한다.
     *
     * 요청 URL에 매핑된 컨트롤러 메서드가 없으면 컨트롤러를 그대로 실행한다.
     *
     *  1. 로그인되었다면, 로그아웃 페이지가 아니고 세션 리스너를 사용하는 경우 중복접속을 검사한다.
     *     중복접속인 경우 DuplicatedLoginException을 발생시킨다.
     *     이후 컨트롤러의 @Roles 어노테이션 값에 정의된 권한 정보를 검사하고,
     *     권한이 없으면 HasNotPermissionException을 발생시킨다.
     *
     *  2. 로그인되지 않았다면, @Roles 어노테이션이 없고 'AuthenticationIgnoreList'가 비어 있거나
     *     그 목록에 포함된 URL이면 컨트롤러를 실행한다.
     *     그 외에는 로그인 페이지로 리다이렉트 되도록
     *     RequiredAuthenticationException을 발생시킨다.(returnUrl로 현재 URL정보를 전달)
     */
    @Override
    public boolean preHandle(HttpServletRequest request,
            HttpServletResponse response, Object handler) throws Exception {

        // The container's default servlet serves static resources and has no controller method, so
        // it is allowed before the HandlerMethod cast below; it is matched by simple class name.
        if (handler.getClass().getSimpleName().equals("DefaultServletHttpRequestHandler")) {
            return true;
        }
        
        MessageSourceWrapper messageSourceWrapper = (MessageSourceWrapper) DynamicBeanProvider
                .getBean("messageSourceWrapper");
        ConfigurationHelper configurationHelper = (ConfigurationHelper) DynamicBeanProvider
                .getBean("configurationHelper");

        String requestUrl = request.getRequestURI();

        HandlerMethod handlerMethod = (HandlerMethod) handler;
        Method method = handlerMethod.getMethod();

        if (method == null)
            return true;

        this.ignoreList = configurationHelper
                .getAuthenticationIgnoreList();
        // Null when the method has no @Roles, either directly or as a meta-annotation.
        Roles roles = AnnotationUtils.getAnnotation(method, Roles.class);

        if (MembershipProvider.isAuthenticated()) {

            // The duplicate-session check is skipped for URLs containing the logout page path, so
            // a flagged user can still log out.
            if (!requestUrl.contains(messageSourceWrapper.getMessage("global.logoutPage"))) {
                // The setting is read from the message source as text and must equal exactly
                // "true".
                if (messageSourceWrapper.getMessage("session.useSesseionListener").equals("true")) {
                    // A true result for the current user's id counts as a duplicate login; the
                    // referer, when present, is carried in the exception.
                    if (SessionListener.invalid(MembershipProvider.getUser().getUserid())) {
                        String referer = request.getHeader("referer");
                        if (Strings.isNullOrEmpty(referer)) {
                            throw new DuplicatedLoginException();
                        }
                        throw new DuplicatedLoginException(referer);
                    }
                }
            }

            // A logged-in user may call any method without @Roles.
            if (roles == null)
                return true;

            // The whole @Roles value is passed as one string to isInRoles.
            if (MembershipProvider.isInRoles(roles.value()))
                return true;

            throw new HasNotPermissionException();
        }
        else {
            // 로그인이 필요하지 않은 서비스에 대해 예외 검사를 수행한다.
            if (roles == null) {
                // This path is reached only by anonymous requests to methods without @Roles;
                // anonymous requests to annotated methods always fall through to the login
                // exception.
                if (ignoreList == null || ignoreList.length == 0)
                    return true;
                for (String s : ignoreList) {
                    // Any one matching entry is enough to allow the request.
                    if (this.matchesIgnoreEntry(requestUrl, request.getQueryString(), s))
                        return true;
                }
            }
        }

        // Example: URI "/app/board/view" with query "id=3" becomes "/app/board/view?id=3", which
        // is then encoded as "%2Fapp%2Fboard%2Fview%3Fid%3D3".
        requestUrl = requestUrl
                + (request.getQueryString() == null ? "" : "?"
                        + request.getQueryString());

        requestUrl = URLEncoder.encode(requestUrl, "UTF-8");
        // The login path is prefixed with the context path so the redirect works when the
        // application is not deployed at the root.
        throw new RequiredAuthenticationException(request.getContextPath()
                + messageSourceWrapper.getMessage("global.loginPage"), requestUrl, "returnUrl");

    }

    private Method findActionMethod(HttpServletRequest request,
            Method... methods) {

        for (Method m : methods) {
            RequestMapping requestMapping = AnnotationUtils.getAnnotation(m,
                    RequestMapping.class);
            if (requestMapping == null)
                continue;

            String[] names = requestMapping.value();

            for (String name : names) {
                if (StringUtils.isEmpty(name))
                    continue;

                if (StringUtils.indexOf(request.getRequestURI(), name) >= 0)
                    return m;
            }
        }
        return null;
    }
    

    /**
     * An entry without '?' matches any URI that contains it. An entry with '?' needs the URI to
     * end with its path part and the query to start with its query part. Example:
     * "/board/list?type=notice" matches URI "/app/board/list" with query "type=notice&page=2", but
     * no request without a query string.
     */
    private boolean matchesIgnoreEntry(String requestUrl, String queryString, String entry) {
        int q = entry.indexOf('?');
        if (q < 0)
            return requestUrl.contains(entry);
        if (queryString == null)
            return false;
        return requestUrl.endsWith(entry.substring(0, q))
                && queryString.startsWith(entry.substring(q + 1));
    }

    private boolean isAjaxRequest(HttpServletRequest req) {
        String ajaxHeader = "x-requested-with";
        return "XMLHttpRequest".equals(req.getHeader(ajaxHeader));
    }    
    
}
