/*
 * Sets a lower bound on the numeric value of a string, compared as a double. The bound goes into
 * the message and a client rule.
 */
package dalvovo.validation.validator;

import com.google.common.base.Strings;

import dalvovo.validation.annotation.ConnectorValidator;
import dalvovo.validation.annotation.MinNumber;

import java.text.MessageFormat;

import org.apache.commons.lang3.math.NumberUtils;

public class MinNumberValidator extends AbstractValidator implements ConnectorValidator<MinNumber, String>{
	private MinNumber minNumber;
	
	private double min;

	@Override
	public void initialize(MinNumber annotation) {
		minNumber = annotation;
		min = minNumber.min();
		if(!Strings.isNullOrEmpty(minNumber.message())){
			super.setMessage(minNumber.message());
		}
	}

	@Override
	public boolean isValid(String inputValue) {
		// Starts false, so text that isNumber rejects fails. Only a parseable number at or above
		// min passes; empty input passes earlier.
		boolean isValid = false;
		if(Strings.isNullOrEmpty(inputValue)){
			return true;
		}
		
		if(NumberUtils.isNumber(inputValue)){
			isValid = NumberUtils.toDouble(inputValue) >= min;
		}
		
		return isValid;
	}
	
	@Override
	public String formatErrorMessage() {
		MessageFormat format = new MessageFormat(super.getMessage());
		// min is a double, so a bound of 5 appears as "5.0" in the message and the client rule.
		String[] arr = new String[]{String.valueOf(min)};
		return format.format(arr);
	}

	@Override
	public String getClientScript(){
		return "minnumber:{"
				+"'Min':"+this.min
				+",'Message':'"+formatErrorMessage()+"'"
				+"}";
	}
}
