/*
 * Sets an upper bound on the length of a non-empty string, and passes the bound to the message and
 * a client rule.
 */
package dalvovo.validation.validator;

import com.google.common.base.Strings;

import dalvovo.validation.annotation.ConnectorValidator;
import dalvovo.validation.annotation.MaxLength;

import java.text.MessageFormat;

public class MaxLengthValidator extends AbstractValidator implements ConnectorValidator<MaxLength, String>{
	private MaxLength maxLength;
	
	private int max;

	@Override
	public void initialize(MaxLength annotation) {
		maxLength = annotation;
		max = maxLength.max();
		if(!Strings.isNullOrEmpty(maxLength.message())){
			super.setMessage(maxLength.message());
		}
	}

	@Override
	public boolean isValid(String inputValue) {
		if(Strings.isNullOrEmpty(inputValue)){
			return true;
		}
		
		// With max 10, a 10-char string passes and an 11-char one fails. Empty or null input
		// always passes.
		return inputValue.length() <= max;
	}
	
	@Override
	public String formatErrorMessage() {
		// {0} in the message becomes the maximum length.
		MessageFormat format = new MessageFormat(super.getMessage());
		String[] arr = new String[]{String.valueOf(max)};
		return format.format(arr);
	}

	@Override
	public String getClientScript(){
		return "custommaxlength:{"
				+"'Max':"+this.max
				+",'Message':'"+formatErrorMessage()+"'"
				+"}";
	}
}
