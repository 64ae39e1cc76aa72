/*
 * Checks that two properties of one object hold equal values. Both are read by name through
 * BeanUtils; validation fails if reading throws, passes when either value is null, and otherwise
 * requires an exact, case-sensitive match. formatErrorMessage replaces each property name with its
 * display name from ValidatorUtil and CallerClass before formatting, and getPrintPropertyName
 * reports the error against the second property.
 */
package dalvovo.validation.validator;

import com.google.common.base.Strings;

import dalvovo.utility.bean.BeanUtils;
import dalvovo.validation.annotation.ConnectorValidator;
import dalvovo.validation.annotation.StringCompare;
import dalvovo.validation.utility.ValidatorUtil;

import java.text.MessageFormat;

/**
 * 문자열 비교 대한 밸리데이터
 *
 */
public class StringCompareValidator extends AbstractValidator implements ConnectorValidator<StringCompare, Object> {

	private StringCompare stringCompare;
	private String firstPropertyName;
	private String secondPropertyName;

	@Override
	public void initialize(StringCompare stringCompare) {
		this.stringCompare = stringCompare;
		this.firstPropertyName = stringCompare.firstPropretyName();
		this.secondPropertyName = stringCompare.secondPropertyName();
		
		if (!Strings.isNullOrEmpty(this.stringCompare.message())) {
			super.setMessage(this.stringCompare.message());
		}
		
	}

	@Override
	public boolean isValid(Object obj) {
		boolean isValid = true;
		
		Object first = null;
		Object second = null;
		
		// 객체에서 속성 조회
		try {
			first = BeanUtils.getStringValue(obj, this.firstPropertyName);
			second = BeanUtils.getStringValue(obj, this.secondPropertyName);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		// A null on either side passes: first "abc" with second null returns true, while "abc"
		// against "ABC" reaches equals and fails.
		if (first == null || second == null) {
			return true;
		}

		return ((first != null && second != null) && first.equals(second));
	}

	@Override
	public String formatErrorMessage() {
		MessageFormat format = new MessageFormat(getMessage());
		String[] arr = new String[] { this.firstPropertyName, this.secondPropertyName, };
		
		// 속성의 표시이름을 조회해서 변경
		for (int i = 0; i < arr.length; i++) {
			// {0} becomes the first property's display name and {1} the second's.
			arr[i] = ValidatorUtil.getDisplayAnnotionValue(CallerClass, arr[i]);
		}
		return format.format(arr);
	}

	@Override
	public String getPrintPropertyName() {
		return this.secondPropertyName;
	}

	@Override
	public String getClientScript() {
		// The client rule carries the raw property names, not display names, next to the formatted
		// message.
		return "stringcompare:{'FirstPropertyName':'" + this.firstPropertyName + "','SecondPropertyName':'" + this.secondPropertyName + "','Message':'" + formatErrorMessage() + "'}";
	}

}
