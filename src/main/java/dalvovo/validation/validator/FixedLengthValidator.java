/*
 * Requires a non-empty string to have exactly the configured length, and puts that length into the
 * message and a client rule.
 */
package dalvovo.validation.validator;

import com.google.common.base.Strings;

import dalvovo.validation.annotation.ConnectorValidator;
import dalvovo.validation.annotation.FixedLength;

import java.text.MessageFormat;

public class FixedLengthValidator extends AbstractValidator implements ConnectorValidator<FixedLength, String>{
	private FixedLength fixedLength;
	
	private int length;

	@Override
	public void initialize(FixedLength annotation) {
		fixedLength = annotation;
		length = fixedLength.length();
		if(!Strings.isNullOrEmpty(fixedLength.message())){
			super.setMessage(fixedLength.message());
		}
	}

	@Override
	public boolean isValid(String inputValue) {
		if(Strings.isNullOrEmpty(inputValue)){
			return true;
		}
		
		// Counts UTF-16 chars. With length 5, "abcde" passes and "abcd" fails; empty input passes.
		return inputValue.length() == length;
	}
	
	@Override
	public String formatErrorMessage() {
		// {0} in the message becomes the required length.
		MessageFormat format = new MessageFormat(super.getMessage());
		String[] arr = {String.valueOf(length)};
		return format.format(arr);
	}

	@Override
	public String getClientScript(){
		String script = "customfixedlength:{"
				+"'Length':"+this.length
				+",'Message':'"+formatErrorMessage()+"'"
				+"}";
		return script;
	}
	
}
