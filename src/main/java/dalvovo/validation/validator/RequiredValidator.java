/*
 * Rejects a null or empty string for a field marked Required; unlike the length, numeric and
 * password validators here, empty input fails.
 */
package dalvovo.validation.validator;

import com.google.common.base.Strings;

import dalvovo.validation.annotation.ConnectorValidator;
import dalvovo.validation.annotation.Required;

/**
 * 필수입력을 검사를 위한 밸리데이터
 *
 */
public class RequiredValidator extends AbstractValidator implements ConnectorValidator<Required, String> {

	private Required required;

	@Override
	public String formatErrorMessage() {
		// Returned without MessageFormat processing, so braces or quotes in the message stay
		// literal.
		return super.getMessage();
	}

	@Override
	public String getClientScript() {
		return "customrequired:{'Message':'" + formatErrorMessage() + "'}";
	}

	@Override
	public void initialize(Required annotation) {
		this.required = annotation;
		
		if (!Strings.isNullOrEmpty(this.required.message())) {
			super.setMessage(this.required.message());
		}
	}

	@Override
	public boolean isValid(String inputValue) {
		// Whitespace-only input such as " " counts as present, because only null and zero length
		// fail.
		return !Strings.isNullOrEmpty(inputValue);
	}

}
