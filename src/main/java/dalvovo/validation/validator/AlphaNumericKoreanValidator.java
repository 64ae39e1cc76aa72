/*
 * Accepts strings made only of Hangul consonant jamo, Hangul syllables, ASCII letters and digits.
 * It emits a client rule carrying the resolved message.
 */
package dalvovo.validation.validator;

import com.google.common.base.Strings;

import dalvovo.validation.annotation.AlphaNumericKorean;
import dalvovo.validation.annotation.ConnectorValidator;

public class AlphaNumericKoreanValidator extends AbstractValidator
		implements ConnectorValidator<AlphaNumericKorean, String> {

	private AlphaNumericKorean alphaNumericKorean;

	@Override
	public String formatErrorMessage() {
		return super.getMessage();
	}

	@Override
	public String getClientScript() {
		return "alphanumerickorean:{" + "'Message':'" + formatErrorMessage() + "'" + "}";
	}

	@Override
	public void initialize(AlphaNumericKorean annotation) {
		alphaNumericKorean = annotation;
		if (!Strings.isNullOrEmpty(alphaNumericKorean.message())) {
			super.setMessage(alphaNumericKorean.message());
		}
	}

	@Override
	public boolean isValid(String value) {
		// Null or empty passes, as in the other validators.
		if (Strings.isNullOrEmpty(value)) {
			return true;
		}
		// The anchors and + require at least one character and reject spaces or punctuation
		// anywhere. For example, "가나abc1" passes and "abc 1" fails.
		String pattern = "^[ㄱ-ㅎ가-힣a-zA-Z0-9]+$";
		return value.matches(pattern);
	}
}
