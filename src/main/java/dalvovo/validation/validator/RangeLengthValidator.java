/*
 * Checks that a string's length lies between the min and max taken from the RangeLength
 * annotation, both ends inclusive. initialize copies the bounds and any annotation message, and
 * isValid, formatErrorMessage and getClientScript read those fields afterwards.
 */
package dalvovo.validation.validator;

import com.google.common.base.Strings;

import dalvovo.validation.annotation.ConnectorValidator;
import dalvovo.validation.annotation.RangeLength;

import java.text.MessageFormat;

/**
 * 최소자릿수, 최대자릿수 검사를 위한 밸리데이터
 *
 */
public class RangeLengthValidator extends AbstractValidator implements ConnectorValidator<RangeLength, String> {

	private RangeLength rangeLength;
	private int min;
	private int max;

	@Override
	public void initialize(RangeLength rangeLength) {
		this.rangeLength = rangeLength;
		this.min = rangeLength.min();
		this.max = rangeLength.max();
		
		if (!Strings.isNullOrEmpty(this.rangeLength.message())) {
			super.setMessage(this.rangeLength.message());
		}
		
	}

	@Override
	public boolean isValid(String inputValue) {
		// With min 2 and max 5, "ab" and "abcde" pass, "a" and "abcdef" fail, and an empty or null
		// value passes regardless of min.
		if (Strings.isNullOrEmpty(inputValue)) {
			return true;
		} else {
			return (inputValue.length() >= min && inputValue.length() <= max);
		}
	}

	@Override
	public String formatErrorMessage() {
		MessageFormat format = new MessageFormat(super.getMessage());
		String[] arr = new String[2];
		arr[0] = String.valueOf(min);
		arr[1] = String.valueOf(max);

		String message = format.format(arr);
		return message;
	}

	@Override
	public String getClientScript() {
		return "customrangelength:{'Max':" + max + ",'Min':" + min + ",'Message':'" + formatErrorMessage() + "'}";
	}

}
