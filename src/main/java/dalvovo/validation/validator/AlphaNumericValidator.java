/*
 * Checks that a string has only ASCII letters and digits, at least the configured number of each,
 * and optionally no leading digit. The same limits feed the message arguments and the client rule.
 */
package dalvovo.validation.validator;

import com.google.common.base.Strings;

import dalvovo.validation.annotation.AlphaNumeric;
import dalvovo.validation.annotation.ConnectorValidator;

import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;

public class AlphaNumericValidator extends AbstractValidator implements ConnectorValidator<AlphaNumeric, String> {

	private AlphaNumeric alphaNumeric;
	
	private boolean isAllowedFirstDigit;
	private int minRequiredNumericCharacters;
	private int minRequiredAlphaCharacters;
	
	@Override
	public void initialize(AlphaNumeric annotation) {
		alphaNumeric = annotation;
		isAllowedFirstDigit = alphaNumeric.isAllowedFirstDigit();
		minRequiredAlphaCharacters = alphaNumeric.minRequiredAlphaCharacters();
		minRequiredNumericCharacters = alphaNumeric.minRequiredNumericCharacters();
		if(!Strings.isNullOrEmpty(alphaNumeric.message())){
			super.setMessage(alphaNumeric.message());
		}
	}

	@Override
	public boolean isValid(String value) {
		boolean isValid = true;
		
		if(StringUtils.isEmpty(value)){
			return true;
		}
		
		// This runs first, so a leading digit fails at once and skips counting. charAt(0) is safe
		// because empty input has already returned.
		if(!isAllowedFirstDigit){
			if(Character.isDigit(value.charAt(0))){
				isValid = false;
			}	
		}
		
		if(isValid){
			int alphaCount = 0;
			int numCount   = 0;
			
			char[] cs = value.toCharArray();
			
			// Only ASCII letters and digits count; any other character fails, but counting goes on.
			for (Character c : cs) {
				if (c >= '0' && c <= '9') {
					numCount++;
				} else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
					alphaCount++;
				} else {
					isValid = false;
				}
			}
			
			// Example with at least 2 letters, at least 1 digit, and no leading digit: "ab1"
			// passes, "1ab" fails on its first char, "a1" fails with only one letter, and "ab-1"
			// fails on the hyphen.
			isValid = isValid && minRequiredAlphaCharacters <= alphaCount && minRequiredNumericCharacters <= numCount;
		}
		
		return isValid;
	}
	
	@Override
	public String formatErrorMessage() {
		// {0} receives the minimum letter count and {1} the minimum digit count. MessageFormat
		// treats single quotes in the template as quoting.
		MessageFormat format = new MessageFormat(super.getMessage());
		String[] arr = {String.valueOf(minRequiredAlphaCharacters), String.valueOf(minRequiredNumericCharacters)};
		return format.format(arr);
	}

	@Override
	public String getClientScript() {
		return "alphanumeric:{"
				+"'IsAllowedFirstDigit':"+(isAllowedFirstDigit ? "true" : "false")
				+",'MinRequiredAlphaCharacters':"+ minRequiredAlphaCharacters
				+",'MinRequiredNumericCharacters':"+ minRequiredNumericCharacters
				+",'Message':'"+formatErrorMessage()+"'"
				+"}";
	}

}
