/*
 * Sets an upper bound on the numeric value of a string, compared as a double. The bound goes into
 * the message and a client rule.
 */
package dalvovo.validation.validator;

import com.google.common.base.Strings;

import dalvovo.validation.annotation.ConnectorValidator;
import dalvovo.validation.annotation.MaxNumber;

import java.text.MessageFormat;

import org.apache.commons.lang3.math.NumberUtils;

public class MaxNumberValidator extends AbstractValidator implements ConnectorValidator<MaxNumber, String>{
	private MaxNumber maxNumber;
	
	private double max;

	@Override
	public void initialize(MaxNumber annotation) {
		maxNumber = annotation;
		max = maxNumber.max();
		if(!Strings.isNullOrEmpty(maxNumber.message())){
			super.setMessage(maxNumber.message());
		}
	}

	@Override
	public boolean isValid(String value) {
		// Starts false, so non-numeric text fails. Only a parseable number at or below max passes;
		// empty input passes earlier.
		boolean isValid = false;
		if(Strings.isNullOrEmpty(value)){
			return true;
		}
		
		if(NumberUtils.isNumber(value)){
			isValid = NumberUtils.toDouble(value) <= max;
		}
		
		return isValid;
	}
	
	@Override
	public String formatErrorMessage() {
		MessageFormat format = new MessageFormat(super.getMessage());
		// max is a double, so a bound of 100 appears as "100.0" here and in the client rule.
		String[] arr = new String[]{String.valueOf(max)};
		return format.format(arr);
	}

	@Override
	public String getClientScript(){
		return "maxnumber:{"
				+"'Max':"+this.max
				+",'Message':'"+formatErrorMessage()+"'"
				+"}";
	}
}
