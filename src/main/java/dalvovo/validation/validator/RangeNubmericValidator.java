/*
 * Checks that a string parses as a number within the inclusive range given by the RangeNubmeric
 * annotation. initialize stores both bounds as doubles along with any annotation message; the
 * error text and client rule are built from those same bounds.
 */
package dalvovo.validation.validator;

import com.google.common.base.Strings;

import dalvovo.validation.annotation.ConnectorValidator;
import dalvovo.validation.annotation.RangeNubmeric;

import java.text.MessageFormat;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * 범위 검사를 위한 밸리데이터
 *
 */
public class RangeNubmericValidator extends AbstractValidator implements ConnectorValidator<RangeNubmeric, String> {
	
	private RangeNubmeric rangeNubmeric;
	private double min;
	private double max;

	@Override
	public void initialize(RangeNubmeric rangeNubmeric) {
		this.rangeNubmeric = rangeNubmeric;
		this.min = rangeNubmeric.min();
		this.max = rangeNubmeric.max();
		
		if (!Strings.isNullOrEmpty(this.rangeNubmeric.message())) {
			super.setMessage(this.rangeNubmeric.message());
		}
	}
	
	@Override
	public boolean isValid(String inputValue) {
		boolean isValid = false;
		
		if (Strings.isNullOrEmpty(inputValue)) {
			return true;
		}
		
		// Text that NumberUtils does not accept as a number fails; otherwise, with min 1 and max
		// 10, "10" passes and "10.5" fails.
		if (NumberUtils.isNumber(inputValue)) {
			isValid = NumberUtils.toDouble(inputValue) <= max && NumberUtils.toDouble(inputValue) >= min;
		}
		
		return isValid;
	}

	@Override
	public String formatErrorMessage() {
		MessageFormat format = new MessageFormat(super.getMessage());
		String[] arr = new String[2];
		// String.valueOf on a double keeps the decimal point, so a bound of 5 appears as "5.0" in
		// the message.
		arr[0] = String.valueOf(min);
		arr[1] = String.valueOf(max);
		
		return format.format(arr);
	}

	@Override
	public String getClientScript() {
		return "rangenumberic:{'Min':" + min + ",'Max':" + max + ",'Message':'" + formatErrorMessage() + "'}";
	}

}
