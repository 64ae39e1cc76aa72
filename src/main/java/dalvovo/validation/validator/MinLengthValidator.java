/*
 * Sets a lower bound on the length of a non-empty string, and passes the bound to the message and
 * a client rule.
 */
package dalvovo.validation.validator;

import com.google.common.base.Strings;

import dalvovo.validation.annotation.ConnectorValidator;
import dalvovo.validation.annotation.MinLength;

import java.text.MessageFormat;

public class MinLengthValidator extends AbstractValidator implements ConnectorValidator<MinLength, String>{
	private MinLength minLength;
	
	private int min;

	@Override
	public void initialize(MinLength annotation) {
		minLength = annotation;
		min = minLength.min();
		if(!Strings.isNullOrEmpty(minLength.message())){
			super.setMessage(minLength.message());
		}
	}

	@Override
	public boolean isValid(String inputValue) {
		if(Strings.isNullOrEmpty(inputValue)){
			return true;
		}
		
		// With min 3, "abc" passes and "ab" fails. Empty input passes before this check, whatever
		// min is.
		return inputValue.length() >= min;
	}
	
	@Override
	public String formatErrorMessage() {
		// {0} in the message becomes the minimum length.
		MessageFormat format = new MessageFormat(super.getMessage());
		String[] arr = new String[]{String.valueOf(min)};
		return format.format(arr);
	}

	@Override
	public String getClientScript(){
		return "customminlength:{"
				+"'Min':"+this.min
				+",'Message':'"+formatErrorMessage()+"'"
				+"}";
	}
}
