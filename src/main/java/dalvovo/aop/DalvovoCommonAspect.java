/*
 * Wraps every public method returning JsonObject or GridJsonObject in one request pipeline.
 * Non-GET requests get an XSRF check first. The first @Valid argument is then validated by
 * reflection, and that argument's registered fields are encrypted in place. Next comes either the
 * real call or a synthetic failure result. Once the result is known, an audit entry is written for
 * methods carrying @Logger, and the payload may be AES-encrypted with keys held in the HTTP
 * session.
 */
package dalvovo.aop;

import com.google.gson.Gson;

import dalvovo.common.model.ErrorMessage;
import dalvovo.common.model.GridJsonObject;
import dalvovo.common.model.JsonObject;
import dalvovo.common.model.UserLogModel;
import dalvovo.exception.XsrfException;
import dalvovo.membership.MembershipProvider;
import dalvovo.message.MessageSourceWrapper;
import dalvovo.monitoring.annotation.Logger;
import dalvovo.monitoring.service.impl.LoggerServiceImpl;
import dalvovo.security.ARIAProvider;
import dalvovo.security.CryptoMember;
import dalvovo.security.CryptoMemberList;
import dalvovo.security.SecuUtility;
import dalvovo.utility.SessionCookieUtil;
import dalvovo.utility.bean.BeanUtils;
import dalvovo.utility.bean.DynamicBeanProvider;
import dalvovo.utility.format.DateUtil;
import dalvovo.validation.annotation.ConnectorClass;
import dalvovo.validation.annotation.ConnectorValidator;
import dalvovo.validation.annotation.DisplayElement;
import dalvovo.validation.validator.AbstractValidator;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrBuilder;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Aspect
public class DalvovoCommonAspect {
	/**
	 * Reads configuration messages; global.useServerEncrypt must resolve to exactly the string
	 * true for response encryption to run.
	 */
	@Autowired
	private MessageSourceWrapper messageSourceWrapper;
	
	/**
	 * Matches by return type only, so any public method in a woven bean returning JsonObject or
	 * GridJsonObject is advised, whatever its class or name.
	 */
	@Pointcut("execution(public dalvovo.common.model.JsonObject *(..)) || execution(public dalvovo.common.model.GridJsonObject *(..))")
	// 포인트 컷으로 공통적으로 적용시킬 범위를 지정합니다.
	public void pointcut(){}
	
	@Around("pointcut()")
	public JsonObject validatorAdviceMethod(ProceedingJoinPoint proceedingJoinPoint) throws Throwable {
		// Requires a servlet request bound to the current thread; outside a web request
		// getRequestAttributes returns null and this cast chain fails.
		HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest();
		if (!isValidXsrf(request)) {
			throw new XsrfException();
		}
		
		// Yields -1 when no parameter carries @Valid, in which case the loop below matches nothing
		// and neither validation nor field encryption happens.
		int index = getIndexOfValidTargetParameter(proceedingJoinPoint);
		List<ErrorMessage> errorMessageList = new ArrayList<ErrorMessage>();
		Object[] args = proceedingJoinPoint.getArgs();
		for (int i = 0; i < args.length; i++) {
			if (index == i) {
				Object model = args[i];
				// The @Valid argument must be non-null because its runtime class is read here, and
				// that runtime class, not the declared parameter type, decides which annotations
				// are checked.
				Class<?> modelClass = args[i].getClass();
				
				checkClassValidation(errorMessageList, model, modelClass);
				checkFieldValidation(errorMessageList, model, modelClass);
				
				// Runs after validation so validators see plain values, and runs even when
				// validation failed; it mutates the argument object itself, so the target method
				// receives the encrypted fields when proceed uses the original arguments.
				this.encryptCryptoMember(args[i]);
			}
		}
		UserLogModel userLogModel = new UserLogModel();
		if (MembershipProvider.isAuthenticated()) {
			userLogModel.setUserid(MembershipProvider.getUser().getUserid());
		}
		
		JsonObject jo;
		// Any validation error skips the target method entirely and returns a failure JsonObject
		// whose Data is the error list.
		if (errorMessageList.size() == 0) {
			jo = (JsonObject) proceedingJoinPoint.proceed();
		} else {
			jo = new JsonObject();
			jo.IsSucceed = false;
			jo.Title = "Validator-Error";
			jo.Data = errorMessageList;
		}
		
		// Logging happens before payload encryption and reads only IsSucceed from the result.
		this.logger(proceedingJoinPoint, jo, request, userLogModel);
		
		Gson gson = new Gson();
		// Data takes precedence: when Data is non-null only Data is encrypted, and grid rows are
		// encrypted only when Data is null. The payload is serialized to JSON, AES-encrypted with
		// the session's AES_KEY and AES_IV strings converted to bytes in the platform default
		// charset, then Base64-encoded into a string.
		if ("true".equals(messageSourceWrapper.getMessage("global.useServerEncrypt")) && jo.Data != null) {
			jo.Data = new String(Base64.encodeBase64(SecuUtility.encryptAes(gson.toJson(jo.Data),
					((String)request.getSession().getAttribute("AES_KEY")).getBytes(),
					((String)request.getSession().getAttribute("AES_IV")).getBytes())));
		} else if (jo instanceof GridJsonObject && "true".equals(messageSourceWrapper.getMessage("global.useServerEncrypt"))
					&& ((GridJsonObject)jo).getRows() != null) {
			((GridJsonObject)jo).setRows(new String(Base64.encodeBase64(SecuUtility.encryptAes(gson.toJson(((GridJsonObject)jo).getRows()),
					((String)request.getSession().getAttribute("AES_KEY")).getBytes(),
					((String)request.getSession().getAttribute("AES_IV")).getBytes()))));
		}
		
		return jo;
	}
	
	/**
	 * Walks only fields declared on modelClass, not inherited ones. Generic fields such as a List
	 * of items are treated as collections: the declared type must expose a public toArray(), and
	 * each element is checked recursively as the class named by the first type argument, so nested
	 * elements get field checks but no class-level checks.
	 */
	private void checkFieldValidation(List<ErrorMessage> errorMessageList, Object model, Class<?> modelClass) throws InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException {
		Field[] fields = modelClass.getDeclaredFields();
		
		for (int j = 0; j < fields.length; j++) {
			Field field = fields[j];
			Type type = field.getGenericType();
			
			if (type instanceof ParameterizedType) {
				Object obj = BeanUtils.getObejctValue(model, field.getName());
				if (obj != null) {
					Object[] array = (Object[])field.getType().getMethod("toArray").invoke(obj);
					for (int k = 0; k < array.length; k++) {
						Object subModel = Array.get(array, k);
						checkFieldValidation(errorMessageList, subModel, Class.forName(((ParameterizedType)type).getActualTypeArguments()[0].getTypeName()));
					}
				}
			} else {
				Annotation[] fieldAnnotations = field.getAnnotations();
				
				for (Annotation fieldAnnotation : fieldAnnotations) {
					// Only annotations whose own type is marked with @ConnectorClass act as
					// validation rules; other annotations on the field are ignored.
					if (fieldAnnotation.annotationType().getAnnotation(ConnectorClass.class) != null) {
						isValidField(errorMessageList, model, modelClass, field, fieldAnnotation);
					}
				}
			}
		}
	}

	private void isValidField(List<ErrorMessage> errorMessageList, Object model, Class<?> modelClass, Field field,
									Annotation fieldAnnotation)
									throws InstantiationException, IllegalAccessException,
											InvocationTargetException, NoSuchMethodException {
		Class<?>[] validatorClasses = fieldAnnotation.annotationType().getAnnotation(ConnectorClass.class).validatedBy();
		// Only the first class in validatedBy is used; it needs a no-arg constructor and must
		// extend AbstractValidator and implement ConnectorValidator, or the casts fail.
		AbstractValidator validator = (AbstractValidator)validatorClasses[0].newInstance();
		validator.CallerClass = modelClass;
		((ConnectorValidator)validator).initialize(fieldAnnotation);
		
		if (!((ConnectorValidator)validator).isValid(BeanUtils.getStringValue(model, field.getName()))) {
			ErrorMessage errorMessage = new ErrorMessage();
			DisplayElement displayElement = field.getAnnotation(DisplayElement.class);
			
			if (displayElement != null) {
				errorMessage.ElementName = displayElement.value();
			} else {
				errorMessage.ElementName = field.getName();
			}

			errorMessage.Message = validator.formatErrorMessage();
			errorMessageList.add(errorMessage);
		}
	}

	/**
	 * Checks every annotation on the model class, unpacking container annotations so that each
	 * repeated entry is validated on its own.
	 */
	private void checkClassValidation(List<ErrorMessage> errorMessageList, Object model, Class<?> modelClass)
			throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, InstantiationException {
		
		
		Annotation[] annotations = modelClass.getAnnotations();
		
		for (Annotation classAnnotation : annotations) {
			if (isRepeatableAnnotation(classAnnotation)) {
				// For a container such as @Rules({@Rule(a), @Rule(b)}), value() returns a
				// two-element array and each element goes through isValidClass separately.
				Object arr = classAnnotation.getClass().getMethod("value").invoke(classAnnotation);
				int length = Array.getLength(arr);
				
				for (int j = 0; j < length; j++) {
					Object annotation = Array.get(arr, j);
					
					isValidClass(errorMessageList, model, (Annotation)annotation);
					
				}
			} else {
				isValidClass(errorMessageList, model, classAnnotation);
			}
		}
	}

	public void isValidClass(List<ErrorMessage> errorMessageList, Object model,
			Annotation classAnnotation) throws InstantiationException, IllegalAccessException {
		ConnectorClass connectorClass = classAnnotation.annotationType().getAnnotation(ConnectorClass.class);
		if (connectorClass == null)
			return;
		Class<?>[] validatorClasses = connectorClass.validatedBy();
		AbstractValidator validator = (AbstractValidator)validatorClasses[0].newInstance();
		validator.CallerClass = model.getClass();
		((ConnectorValidator)validator).initialize(classAnnotation);
		
		if (!((ConnectorValidator)validator).isValid(model)) {
			ErrorMessage errorMessage = new ErrorMessage();
			errorMessage.ElementName = validator.getPrintPropertyName();
			errorMessage.Message = validator.formatErrorMessage();
			errorMessageList.add(errorMessage);
		}
	}
	
	public int getIndexOfValidTargetParameter(ProceedingJoinPoint proceedingJoinPoint) {
		Annotation[][] paramAnnotations = ((MethodSignature)proceedingJoinPoint.getSignature()).getMethod().getParameterAnnotations();
		
		for (int i = 0; i < paramAnnotations.length; i++) {
			Annotation[] annotations = paramAnnotations[i];
			
			for (int j = 0; j < annotations.length; j++) {
				if (annotations[j] instanceof Valid) {
					return i;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Treats an annotation as a container when it has a public method named value returning an
	 * annotation array; because Java arrays are covariant, a Rule[] also passes instanceof
	 * Annotation[]. An annotation whose value returns anything else is validated as a single rule.
	 */
	private boolean isRepeatableAnnotation(Annotation classAnnotation) throws IllegalAccessException, InvocationTargetException {
		Method[] methods = classAnnotation.getClass().getMethods();
		
		for (Method method : methods) {
			if (method.getName().equals("value")) {
				return method.invoke(classAnnotation) instanceof Annotation[];
			}
		}
		
		return false;
	}
	
	private void logger(ProceedingJoinPoint proceedingJoinPoint,JsonObject jo, HttpServletRequest request, UserLogModel model) {
		MethodSignature signature = (MethodSignature)proceedingJoinPoint.getSignature();
		Method method = signature.getMethod();
		Logger logger = AnnotationUtils.getAnnotation(method, Logger.class);
		
		if (logger != null) {
			if (MembershipProvider.isAuthenticated()) {
				model.setUserid(MembershipProvider.getUser().getUserid());
			}
			
			String ip = request.getHeader("X-FORWARDED-FOR");
	        // Uses the X-FORWARDED-FOR header verbatim when present, which may be a
	        // comma-separated chain, and falls back to the socket's remote address.
	        if (ip == null) ip = request.getRemoteAddr();
			model.setIpAdres(ip);
			
			if (jo.IsSucceed) {
				model.setActionNm(logger.actionName());
			} else {
				// Failed results, validation failures included, keep the action name behind a
				// failure prefix.
				model.setActionNm("요청실패 : " + logger.actionName());
			}
			
			model.setCreatDt(DateUtil.nowToString("yyyy-MM-dd HH:mm:ss"));
			
			Map<String, String[]> params = request.getParameterMap();
			StrBuilder sb = new StrBuilder();
			// One key=value line per request parameter; getParameter gives only the first value of
			// a multi-valued parameter, and EncryptedRequest is left out of the log.
			for (String key : params.keySet()) {
				if (!key.equals("EncryptedRequest"))
					sb.appendln(key + "=" + request.getParameter(key));
			}
			model.setFormData(sb.toString());
			
			// Looked up by bean name on every call and cast to the concrete LoggerServiceImpl, so
			// the bean registered as loggerService must be that class.
			LoggerServiceImpl loggerService = (LoggerServiceImpl)DynamicBeanProvider.getBean("loggerService");
			loggerService.insert(model);
		}
	}
	
	/**
	 * Acts only on classes registered in CryptoMemberList. For each declared field with a
	 * registered CryptoMember, a non-null value is cast to String and replaced by its ARIA
	 * ciphertext under the shared master key; null fields stay null, and a non-String value throws
	 * ClassCastException.
	 */
	private void encryptCryptoMember(Object object) throws Exception {
		Class<?> modelClass = object.getClass();
		
		if (CryptoMemberList.exists(modelClass)) {
			Field[] fields = modelClass.getDeclaredFields();
			
			for (Field field : fields) {
				CryptoMember member = CryptoMemberList.getItem(modelClass, field.getName());
				if (member != null) {
					field.setAccessible(true);
					
					Object value = field.get(object);
					if (value != null) {
						field.set(object, SecuUtility.encryptAria(CryptoMemberList.getCryptoMemberMasterKey(), (String)value));
					}
				}
			}
		}
	}
	
	private boolean isValidXsrf(HttpServletRequest request) {
		// GET requests pass without any check; every other method needs both an XsrfToken cookie
		// and an XsrfToken header.
		if (request.getMethod().equals("GET")) {
			return true;
		}
		
		try {
			String cookie = SessionCookieUtil.getCookie(request, "XsrfToken");
			String token = request.getHeader("XsrfToken");
			
			if (StringUtils.isEmpty(token) || StringUtils.isEmpty(cookie)) {
				return false;
			} else {
				// Both values are decrypted with a 128-bit ARIA provider built from the fixed key
				// name given here, so cookie and header must have been produced under that same
				// key.
				ARIAProvider aria = new ARIAProvider(128);
				aria.createMasterKey("Xsrf");
				String originalString = aria.decryptToStringFromString(cookie);
				String tokenString = aria.decryptToStringFromString(token);
				
				// 토큰의 홀수 위치 문자들이 쿠키 값과 일치해야 합니다.
				boolean isValid = true;
				char[] originalStringArray = originalString.toCharArray();
				char[] tokenStringArray = tokenString.toCharArray();
				// With a cookie decrypting to abc, a token decrypting to xaybzc passes because
				// positions 1, 3 and 5 hold a, b and c; a token shorter than twice the cookie
				// length throws an index exception, which the catch turns into false.
				for (int i = 0; i < originalStringArray.length; i++) {
					if (tokenStringArray[(i * 2) + 1] != originalStringArray[i]) {
						isValid = false;
						break;
					}
				}
				
				return isValid;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
