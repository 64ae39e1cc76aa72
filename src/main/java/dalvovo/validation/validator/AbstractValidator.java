/*
 * Base for the validators. It holds an optional message taken from an annotation, and otherwise
 * falls back to a resource message keyed by the concrete class name. Subclasses supply
 * formatErrorMessage and getClientScript.
 */
package dalvovo.validation.validator;

import com.google.common.base.Strings;

import dalvovo.message.MessageSourceWrapper;
import dalvovo.utility.bean.DynamicBeanProvider;

public abstract class AbstractValidator {
	private String message;
	/**
	 * Model class being validated, set by the caller; DateCompareValidator reads it to resolve
	 * display labels.
	 */
	public Class<?> CallerClass;

	protected void setMessage(String message){
		this.message=message;
	}
	
	protected String getMessage(){
		if(Strings.isNullOrEmpty(message)){
			// For example, AfterTodayValidator gives the key "validator.AfterToday". The message
			// bean is looked up again on every call.
			String annotationName = this.getClass().getSimpleName().replace("Validator", "");
			MessageSourceWrapper messageSourceWrapper = (MessageSourceWrapper) DynamicBeanProvider.getBean("messageSourceWrapper");
			return messageSourceWrapper.getMessage("validator." + annotationName);
		}
		return this.message;
	}
	
	public abstract String formatErrorMessage();
	public String getPrintPropertyName(){return null;}
	public abstract String getClientScript();
	
}
