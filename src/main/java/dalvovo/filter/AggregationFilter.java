/*
 * Servlet filter that adds security headers and then handles a request by its method. For a POST
 * with an EncryptedRequest parameter, it decrypts that value with the AES key and IV kept in the
 * session and passes the decoded parameters down the chain. For a GET, it wraps the response and
 * rewrites HTML pages from .do URIs or the root with Jericho. The rewrite puts an Xsrf token
 * script into head and, when server encryption is on, a script holding the AES key and IV. Those
 * two values are also stored where doFilterPost later reads them back. For forms with a modeltype
 * attribute, it adds data-validate rules built from the model class's validator annotations, plus
 * a hidden modeltype field. Other methods pass through untouched.
 */
package dalvovo.filter;

import com.google.common.base.Strings;

import dalvovo.message.MessageSourceWrapper;
import dalvovo.security.ARIAProvider;
import dalvovo.security.ModifyRequestParameter;
import dalvovo.security.SecuUtility;
import dalvovo.utility.SessionCookieUtil;
import dalvovo.utility.bean.DynamicBeanProvider;
import dalvovo.validation.annotation.ConnectorClass;
import dalvovo.validation.annotation.ConnectorValidator;
import dalvovo.validation.annotation.DisplayElement;
import dalvovo.validation.validator.AbstractValidator;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.htmlparser.jericho.Attribute;
import net.htmlparser.jericho.Attributes;
import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.FormControl;
import net.htmlparser.jericho.OutputDocument;
import net.htmlparser.jericho.Source;

import org.apache.commons.lang3.text.StrBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * 보안 헤더를 설정하고 요청을 가공하는 필터입니다.
 *
 * GET 요청시 리턴 텍스트에 Xsrf 토큰 스크립트를 넣고, form 태그에 modeltype Hidden 변수와 클라이언트 검증 속성을 넣어줍니다.
 * POST 요청시 암호화된 요청(EncryptedRequest)이 있으면 세션의 AES 키로 복호화하여 요청 파라미터로 설정합니다.
 *
 */
public class AggregationFilter implements Filter {

    private static final Logger log = LoggerFactory.getLogger(AggregationFilter.class);
    protected FilterConfig config;


    public void destroy() {
    }

    @Override
    public void doFilter(final ServletRequest request, final ServletResponse response,
            final FilterChain chain) throws IOException, ServletException {
        // getSession() creates a session when none exists, so the AES key and IV lookups below
        // always have a session to use.
        HttpServletRequest req = (HttpServletRequest)request;
        HttpSession session = req.getSession();

        String url = req.getRequestURL().toString();
        // The message bean is fetched on each request through DynamicBeanProvider. Its keys switch
        // HTTPS redirection, CSP, HSTS and client-side encryption.
        MessageSourceWrapper messageSourceWrapper = (MessageSourceWrapper)DynamicBeanProvider
                .getBean("messageSourceWrapper");
        if (messageSourceWrapper.getMessage("global.sslOnly").equals("true") && url.indexOf("http://") >= 0) {
            ((HttpServletResponse)response).sendRedirect(url.replace("http://", "https://").replaceFirst(":\\d+", "")
                    + (req.getQueryString() == null ? "" : "?" + req.getQueryString()));
            // The redirected request gets no security headers and never reaches the chain.
            return;
        }
        // Headers are added before the chain runs, while the response is still uncommitted.
        HttpServletResponse res = (HttpServletResponse)response;
        res.addHeader("X-Frame-Options", "SAMEORIGIN");
        res.addHeader("X-XSS-Protection", "1");
        res.addHeader("X-Content-Type-Options", "nosniff");
        res.addHeader("Cache-Control", "no-cache, no-store, must-revalidate");
        // The CSP header is sent only when global.csp is non-empty, with ';' appended to the
        // configured policy.
        if (!Strings.isNullOrEmpty(messageSourceWrapper.getMessage("global.csp"))) {
            res.addHeader("Content-Security-Policy", messageSourceWrapper.getMessage("global.csp") + ";");
        }
        if (messageSourceWrapper.getMessage("global.sslOnly").equals("true")) {
            // HSTS follows the same sslOnly switch as the redirect above.
            res.addHeader("Strict-Transport-Security", "max-age=63072000; includeSubdomains; preload");
        }


        // Method names are compared exactly, so only POST and GET get special handling. HEAD, PUT
        // and the rest go straight down the chain.
        if (req.getMethod().equals("POST")) {
            this.doFilterPost(req, chain, session, response);
        } else if (req.getMethod().equals("GET")) {
            // The same response object fills both response parameters of doFilterGet.
            this.doFilterGet(req, response, chain, session, response);
        } else {
            chain.doFilter(request, response);
        }
    } 

    /**
     * Get 요청시 ajax 에 넣어줄 암호화된 데이타 값 생성 및 Form 에 Hidden 변수 생성
     *
     * @param request
     * @param chain
     * @param session
     * @param newResponse
     * @throws IOException
     * @throws ServletException
     */
    private void doFilterGet(HttpServletRequest request, ServletResponse response, final FilterChain chain,
            HttpSession session, final ServletResponse newResponse) throws IOException, ServletException {

        // Starts as the plain response. It is replaced by an AggregationFilterResponseWrapper for
        // a non-null request, and only that wrapped case is rewritten below.
        ServletResponse wrappedResponse = newResponse;

        if (request != null) {
            wrappedResponse = new AggregationFilterResponseWrapper((HttpServletResponse)response);
        }
        
        
        // 요청을 마친 후 여기에서 내용읽어 확인
        chain.doFilter(request, wrappedResponse);

        // A null content type is still processed. Only an explicit type without text/html, such as
        // application/json, stops the rewrite.
        if (wrappedResponse.getContentType() != null
                && !wrappedResponse.getContentType().contains("text/html")) {
            return;
        }
        
        // Only URIs containing .do, or exactly '/', go on to the rewrite. For example,
        // /css/site.css returns here.
        if ((request.getRequestURI().contains(".do")) || (request.getRequestURI().equals("/"))) {
            
        } else {
            // 요청 페이지가 아닌경우 문제삼지 않는다.
            return;
        }


        // The page text below is taken from the wrapper's toString, so the rewrite runs only when
        // the wrapper is in use.
        if (wrappedResponse instanceof AggregationFilterResponseWrapper) {

            // 반환할 컨텐츠를 획득하라
            String text = wrappedResponse.toString();

            // 컨텐츠가 없는 경우 그냥 끝내라
            if (StringUtils.isEmpty(text)) {
                // An empty body returns without this method writing anything to the original
                // response.
                return;
            }
            
            // Jericho edits are queued on outputDocument using positions in the untouched source
            // and applied together in toString. Every insert, replace and remove below therefore
            // uses offsets from the original page.
            Source source = new Source(text);
            OutputDocument outputDocument = new OutputDocument(source);
            
            // Forms are collected from the original source and handled after the head scripts are
            // queued.
            List<Element> forms = source.getAllElements("form");

            
            List<Element> heads = source.getAllElements("head");
            // A page without a head element gets no Xsrf or AES script, but its forms are still
            // processed.
            if (heads != null && heads.size() > 0) {
                Element head = heads.get(0);
                // Ajax Setup 을 이용한 Xsrf 보호
                String token = null;
                // A failure while building the token cookie is caught and ignored. The token then
                // keeps whatever value it had at that point, which may still be null.
                try {
                    ARIAProvider aria = new ARIAProvider(128);
                    aria.createMasterKey("Xsrf");                    
                    // A fresh token is made first and survives only when no readable XsrfToken
                    // cookie exists.
                    token =SecuUtility.createRandomCharacter(10, 10);
                    // 토큰 쿠키가 이미 있으면 그 토큰을 유지하여 먼저 열린 페이지의 요청도 통과되게 함
                    String cookie = SessionCookieUtil.getCookie(request, "XsrfToken");
                    // Reusing the cookie's token keeps one token across pages. If the cookie
                    // cannot be decrypted, the inner catch leaves the fresh token in place.
                    if (!StringUtils.isEmpty(cookie)) {
                        try {
                            token = aria.decryptToStringFromString(cookie);
                        } catch (Exception e) {
                        }
                    }
                    // The cookie is set again on every rewritten page and holds the token in
                    // encrypted form.
                    SessionCookieUtil.setCookie((HttpServletResponse) wrappedResponse, 
                            "XsrfToken", 
                            aria.encryptToString(token));
                } catch (Exception e) {
                }
                // The header value set through $.ajaxSetup is not the cookie value. It is the same
                // token mixed with random characters and encrypted by createRandomString.
                String mixedToken = createRandomString(token);
                String script = "<script  type='text/javascript'>"
                        + "$.ajaxSetup({"
                        + " headers: { 'XsrfToken': '" + mixedToken + "' }"
                        + " });" 
                        + "</script>";
                
                // Inserting after head's last child element makes the script run after scripts
                // already in head, such as one defining $.
                List<Element> headList = head.getChildElements();
                // head 가 비어 있으면 시작 태그 바로 뒤에 넣음
                int scriptPos = headList.isEmpty() ? head.getStartTag().getEnd()
                        : headList.get(headList.size() - 1).getEnd();

                // The insert is queued at a position in the original source, so the AES script
                // below can share the same spot.
                outputDocument.insert(scriptPos, script);
                
                // 서버 암호화 옵션에 따라 클라이언트 암호화용 키 생성
                MessageSourceWrapper messageSourceWrapper = (MessageSourceWrapper)DynamicBeanProvider
                        .getBean("messageSourceWrapper");
                // With global.useServerEncrypt true, the page receives the key and IV as the
                // script variable aesValue. The same pair is stored under AES_KEY and AES_IV,
                // which doFilterPost reads to decrypt EncryptedRequest.
                if(messageSourceWrapper.getMessage("global.useServerEncrypt").equals("true")) {
                    String key = (String)session.getAttribute("AES_KEY");
                    String iv = (String)session.getAttribute("AES_IV");
                    // 세션에 이미 키가 있으면 그대로 써서 먼저 열린 페이지의 암호화된 요청도 복호화되게 함
                    if (key == null || iv == null) {
                        // New values are made only when either one is missing, and then both are
                        // replaced so the key and IV stay a matched pair.
                        key = SecuUtility.createRandomCharacter(32, 32);
                        iv = SecuUtility.createRandomCharacter(16, 16);
                    }
                    String aesValue = "<script type='text/javascript'>let aesValue={key:'"+key+"',iv:'"+iv+"'};</script>"; 
                    outputDocument.insert(scriptPos, aesValue);
        
                    try {
                        // If storing fails, the trace is printed but the page still carries the
                        // new key and IV.
                        SessionCookieUtil.setSession("AES_KEY", key);
                        SessionCookieUtil.setSession("AES_IV", iv);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                }
            }
            
            if (forms != null && forms.size() > 0) {
                Class<?> formClass = null;
                for (Element form : forms) {
                    // Only forms with a modeltype attribute are processed. Its value must be a
                    // class name that Class.forName can load.
                    String modelType = form.getAttributeValue("modeltype");
                    if (StringUtils.isEmpty(modelType)) {
                        continue;
                    }
                    try {
                        
                        // A class that cannot be loaded throws, and the outer catch moves to the
                        // next form. That form keeps its modeltype attribute and gets no hidden
                        // field.
                        formClass = Class.forName(modelType);
                        
                        // Model Class 에서 Annotation 가져옴 
                        Annotation[] annotations = formClass.getAnnotations();
                        // Holds one single-entry map per class-level annotation, keyed by the
                        // property name the validator prints. A list is used so that several rules
                        // can target the same property.
                        List<Map<String, String>> classAttributeClientScript = new ArrayList<Map<String, String>>();
                        for (Annotation classAnnotation : annotations) {
                            try {
                                // A container whose value() is an array is expanded so each
                                // repeated annotation gets its own validator. An annotation
                                // without ConnectorClass throws inside addClassAnnotation, and the
                                // catch skips only that annotation.
                                if (isRepeatableAnnotation(classAnnotation)) {
                                    // 반복 어노테이션은 value 배열의 각 항목을 적용
                                    Object arr = classAnnotation.getClass().getMethod("value").invoke(classAnnotation);
                                    int length = Array.getLength(arr);
                                    for (int i = 0; i < length; i++) {
                                        Object annotation = Array.get(arr, i);
                                        addClassAnnotation(formClass, classAttributeClientScript,
                                                (Annotation)annotation);
                                    }
                                } else {
                                    addClassAnnotation(formClass, classAttributeClientScript, classAnnotation);
                                }
                            } catch (Exception e) {
                            }
                        }

                        // 폼 내의 input 태그들의 이름을 가져와서 각각에 해당하는 어노테이션을 찾아서 클라이언트 검증 문구를 만들어줌.
                        List<FormControl> controls = form.getFormControls();
                        for (FormControl control : controls) {
                            // Controls without a name attribute cannot be matched to a field and
                            // are skipped.
                            String inputName = control.getAttributesMap().get("name");
                            if (StringUtils.isEmpty(inputName)) {
                                continue;
                            }

                            StrBuilder clientValidateString = null;
                            // From an existing data-validate only the direction option survives,
                            // and the rest is rebuilt from annotations. For example,
                            // 'required;direction: left' becomes 'direction:left;'. If several
                            // direction entries exist, the last one wins.
                            if (control.getAttributesMap().get("data-validate") != null) {
                                clientValidateString = new StrBuilder(
                                        control.getAttributesMap().get("data-validate"));
                                // 기존 검증 옵션 중 direction 옵션만 유지
                                if (!StringUtils.isEmpty(clientValidateString.toString())
                                        && clientValidateString.toString().contains("direction")) {
                                    String[] arr = clientValidateString.toString().split(";");
                                    for (String s : arr) {
                                        if (s.contains("direction")) {
                                            clientValidateString = new StrBuilder("direction:" + s.split(":")[1]
                                                    .trim() + ";");
                                        }
                                    }
                                }
                                else {
                                    clientValidateString = new StrBuilder();
                                }
                            } else {
                                clientValidateString = new StrBuilder();
                            }
                            
                            // A name that maps to no model field gets no generated rules, so its
                            // markup, including any existing data-validate, stays as it was.
                            Field field = getField(formClass, inputName);
                            if (field == null) {
                                continue;
                            }

                            Annotation[] fieldAnnotations = field.getAnnotations();
                            String clientScript = "";
                            for (Annotation fieldAnnotation : fieldAnnotations) {

                                // Only field annotations meta-annotated with ConnectorClass
                                // produce client rules. The first validatedBy class is
                                // instantiated, given formClass and initialized with the
                                // annotation.
                                if (fieldAnnotation.annotationType()
                                        .getAnnotation(ConnectorClass.class) != null) {

                                    try {

                                        Class<?>[] validatorClasses = fieldAnnotation.annotationType()
                                                .getAnnotation(ConnectorClass.class).validatedBy();
                                        AbstractValidator validator = (AbstractValidator)validatorClasses[0]
                                                .newInstance();
                                        validator.CallerClass = formClass;
                                        ((ConnectorValidator)validator).initialize(fieldAnnotation);
                                        clientScript = validator.getClientScript();
                                        // With DisplayElement present, an ElementName entry is
                                        // inserted before every '}' in the script. For example,
                                        // with value Name, {'required':true} becomes
                                        // {'required':true,'ElementName':'Name'}.
                                        DisplayElement displayElement = field.getAnnotation(DisplayElement.class);
                                        if (displayElement != null) {
                                            clientScript = clientScript.replace("}", ",'ElementName':'" + displayElement.value()
                                                    + "'}");
                                        }

                                        // A validator that fails is skipped alone, and rules from
                                        // the field's other annotations are kept.
                                        clientValidateString.append(clientScript).append(";");
                                    } catch (Exception e) {
                                    }
                                }
                            }

                            // 클라이언트 클래스 검증 어노테이션을 적용
                            for (Map<String, String> map : classAttributeClientScript) {
                                // Class-level rules match the exact input name, case-sensitively,
                                // while getField matches field names ignoring case.
                                if (map.get(inputName) != null) {
                                    clientValidateString.append(map.get(inputName)).append(";");
                                }
                            }

                            // An empty result leaves the control alone, so an existing
                            // data-validate without a direction option keeps its original text
                            // when no rule applies.
                            if (!StringUtils.isEmpty(clientValidateString.toString())) {
                                Map<String, String> map = control.getAttributesMap();
                                map.put("data-validate", clientValidateString.toString());
                                    Element input = control.getElement();            
                                    Attributes attrs = input.getAttributes();
                                    Attribute existing = attrs.get("data-validate");
                                    // Replacing the whole attribute segment avoids a second
                                    // data-validate. When none exists, the new attribute goes
                                    // after the tag's last attribute.
                                    if (existing != null) {
                                        // 기존 속성 값 교체
                                        outputDocument.replace(existing, "data-validate=\"" + clientValidateString + "\"");
                                    } else {
                                        // 신규 삽입
                                        int endSegment = attrs.getEnd();
                                        outputDocument.insert(endSegment, 
                                                " data-validate=\"" + clientValidateString + "\"");
                                    }
                            }
                        }
                    } catch (Exception e) {
                        // This also skips the hidden-field step for a form whose processing
                        // failed.
                        continue;
                    }

                    List<Element> children = form.getChildElements();
                    // The hidden input goes before the form's first child element, and the
                    // modelType attribute is then removed. A form with no child elements keeps its
                    // attribute and gets no hidden field.
                    if (children.size() > 0) {
                        int pos = children.get(0).getBegin();
                        addModelTypeHidden(outputDocument, pos, session, modelType);
                        
                        Attributes attrs = form.getAttributes();
                        Attribute attr = attrs.get("modelType");
                        outputDocument.remove(attr);
                    }

                }
            }

            // All queued edits are applied here, and the result is written to the original
            // response, not the wrapper.
            text = outputDocument.toString();
            response.getWriter().write(text);
        }
    }

    /**
     * Builds the client rule for one class-level annotation and adds it to the list as a
     * single-entry map. When the annotation type lacks ConnectorClass, getAnnotation yields null
     * and the validatedBy call throws, which the caller's catch absorbs.
     */
    private void addClassAnnotation(Class<?> formClass, List<Map<String, String>> classAttributeClientScript,
            Annotation classAnnotation)
            throws InstantiationException, IllegalAccessException {
        Class<?>[] validatorClasses = classAnnotation.annotationType().getAnnotation(ConnectorClass.class)
                .validatedBy();
        AbstractValidator validator = (AbstractValidator)validatorClasses[0].newInstance();
        validator.CallerClass = formClass;
        ((ConnectorValidator)validator).initialize(classAnnotation);

        String fieldName = validator.getPrintPropertyName();
        String clientScript = validator.getClientScript();
        Map<String, String> map = new HashMap<String, String>();
        map.put(fieldName.toString(), clientScript);
        classAttributeClientScript.add(map);
    }

    /**
     * Treats an annotation as a container when its value() returns an array. An annotation without
     * a value() method gives false.
     */
    private boolean isRepeatableAnnotation(Annotation classAnnotation) throws NoSuchFieldException,
            IllegalAccessException, InvocationTargetException {
        Method[] methods = classAnnotation.getClass().getMethods();
        for (Method method : methods) {
            if (method.getName().equals("value")) {
                return method.invoke(classAnnotation).getClass().isArray();
            }
        }
        return false;
    }

    /**
     * Resolves a form input name to a declared field of formClass, ignoring case; inherited fields
     * are not searched. Three shapes are handled: 'name' on formClass itself, 'item.name' on the
     * declared type of field item, and 'items[0].name' on the first type argument of a generic
     * field such as List<Item>. Any reflection error yields null.
     */
    private Field getField(Class<?> formClass, String inputName) {
        try {
            // A name starting with '.' fails the > 0 test and is looked up whole by the plain
            // branch.
            if (inputName.indexOf(".") > 0) {

                String prefix = "";
                String suffix = "";
                if (inputName.indexOf("[") > 0) {
                    prefix = inputName.substring(0, inputName.indexOf("["));
                    // The suffix is everything after the first '.', so a deeper path such as
                    // 'a.b.c' looks for a field literally named 'b.c' and finds none.
                    suffix = inputName.substring(inputName.indexOf(".") + 1);
                    Field[] fields = formClass.getDeclaredFields();
                    for (Field f : fields) {
                        if (f.getName().equalsIgnoreCase(prefix)) {
                            Type type = f.getGenericType();
                            // A raw, non-generic field gives no element type to search, so it
                            // matches nothing.
                            if (type instanceof ParameterizedType) {
                                Field[] fields2 = Class
                                        .forName(((ParameterizedType)type)
                                                .getActualTypeArguments()[0].getTypeName()).getDeclaredFields();
                                for (Field f2 : fields2) {
                                    if (f2.getName().equalsIgnoreCase(suffix)) {
                                        return f2;
                                    }
                                }
                            }
                        }
                    }
                    return null;
                } else {
                    prefix = inputName.substring(0, inputName.indexOf("."));
                    suffix = inputName.substring(inputName.indexOf(".") + 1);
                    Field[] fields = formClass.getDeclaredFields();
                    for (Field f : fields) {
                        if (f.getName().equalsIgnoreCase(prefix)) {
                            // Only fields declared directly on the nested field's type are
                            // searched.
                            Field[] fields2 = f.getType().getDeclaredFields();
                            for (Field f2 : fields2) {
                                if (f2.getName().equalsIgnoreCase(suffix)) {
                                    return f2;
                                }
                            }
                        }
                    }
                    return null;
                }
            } else {
                Field[] fields = formClass.getDeclaredFields();
                for (Field f : fields) {
                    if (f.getName().equalsIgnoreCase(inputName)) {
                        return f;
                    }
                }
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Post 요청시 암호화된 요청 파라미터 복호화
     *
     * @param request
     * @param chain
     * @param session
     * @param newResponse
     * @throws IOException
     * @throws ServletException
     */
    private void doFilterPost(HttpServletRequest request, final FilterChain chain, HttpSession session,
            final ServletResponse newResponse) throws IOException, ServletException {
        // Only a non-empty EncryptedRequest causes the request to be swapped for newRequest. Other
        // POSTs go down the chain unchanged.
        if (request.getParameter("EncryptedRequest") != null 
                && !request.getParameter("EncryptedRequest").equals("")) {
            ModifyRequestParameter newRequest = new ModifyRequestParameter(request);
            String encryptedParam;
            // A failure anywhere in decryption or parsing is caught, and the chain still runs with
            // newRequest, holding only the pairs set before the failure.
            try {
                encryptedParam = request.getParameter("EncryptedRequest");           
                // The key and IV are the values doFilterGet stored. If either is missing, getBytes
                // throws before any parameter is set.
                String strKey = (String)session.getAttribute("AES_KEY");
                String strIV  = (String)session.getAttribute("AES_IV");

                String plaintext = SecuUtility.decryptAes(encryptedParam, strKey.getBytes(), strIV.getBytes());
                // The plaintext is read as a query string, so 'a=1&b=x%20y&a=2' gives a=[1,2] and
                // b=['x y']. Names are not URL-decoded, and 'x' or 'x=' adds a null value. Because
                // split cuts at every '=', 't=a=b' keeps only 'a'.
                String arr[] = plaintext.split("&");
                Map<String, List<String>> values = new HashMap<String, List<String>>();
                for (String param : arr) {
                    String[] keyValue = param.split("=");
                    String val = "";
                    if (keyValue.length < 2) {
                        val = null;
                    } else {
                        val = URLDecoder.decode(keyValue[1], "utf-8");
                    }
                    
                    List<String> list = values.computeIfAbsent(keyValue[0], k -> new ArrayList<String>());
                    list.add(val);
                    // setParameter runs for every pair with the list so far, so the last call for
                    // a name holds all of its values.
                    newRequest.setParameter(keyValue[0], list.toArray(new String[0]));
                }
            } catch (Exception e) {
            }

            // ----- 암호화 된 요청 끝  ---------------------
            chain.doFilter(newRequest, newResponse);
        } else {
            chain.doFilter(request, newResponse);
        }
    }

    @Override
    public void init(FilterConfig config) throws ServletException {
        // Stores the filter configuration. The settings used in doFilter come from
        // MessageSourceWrapper instead.
        this.config = config;
    }

    /**
     * insert Model Type Hidden field
     *
     * @param outputDocument
     * @param pos
     * @param session
     * @param modelType
     */
    private void addModelTypeHidden(OutputDocument outputDocument, int pos, HttpSession session, String modelType) {

        // The hidden field carries the same class name the modeltype attribute held, so the form
        // still submits the model class name after that attribute is removed.
        outputDocument.insert(pos, "<input type=\"hidden\" name=\"modeltype\" value=\"" + modelType + "\" />");
    }
    
    /**
     * 랜덤 스트링형식으로 변경
     * @param token
     * @return
     */
    private String createRandomString(String token) {
        // Puts a random alphanumeric character before, between and after the token's characters,
        // then encrypts the result with an ARIAProvider set up as in doFilterGet. A token of n
        // characters becomes 2n+1 characters, for example 'abc' becomes something like 'QaxbLc7'.
        // Any failure, including a null token, prints the trace and returns null, which the page
        // script then contains as the text null.
        try {
            ARIAProvider aria = new ARIAProvider(128);
            aria.createMasterKey("Xsrf");
            
            char[] chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".toCharArray();
            StrBuilder sb = new StrBuilder();
            Random random = new Random();
            char[] sourceArray = token.toCharArray();
            sb.append(chars[random.nextInt(chars.length)]);
            for (int i = 0; i < sourceArray.length; i++) {
                sb.append(sourceArray[i]);
                sb.append(chars[random.nextInt(chars.length)]);
            }
            return aria.encryptToString(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return null;

    }
}
