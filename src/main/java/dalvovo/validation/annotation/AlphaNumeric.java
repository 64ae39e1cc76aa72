package dalvovo.validation.annotation;

import dalvovo.validation.validator.AlphaNumericValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Checked by AlphaNumericValidator. The ANNOTATION_TYPE target lets it be placed on other
 * annotations as well as on fields, so it can be combined into composed constraints.
 */
@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@ConnectorClass(validatedBy = AlphaNumericValidator.class)
public @interface AlphaNumeric {

	String message() default "";

	/**
	 * 첫번째 문자가 숫자로 시작하는 Validation 중 첫번째 문자가 숫자로 시작해도 되는지 아닌지를 확인하는 플래그 <br/>
	 *
	 * - true : 첫번째 문자가 숫자로 시작해도 된다. <br/>
	 * - false : 첫번째 문자가 숫자로 시작하면 안된다. (Default)
	 */
	boolean isAllowedFirstDigit() default false;

	/**
	 * 숫자가 있을 경우 Validation 만약 숫자가 있을 경우 몇개나 있어야 하는지에 대한 플래그
	 */
	int minRequiredNumericCharacters() default 0;

	/**
	 * 영문이 있을 경우 Validation 만약 영문이 있을 경우 몇개나 있어야 하는지에 대한 플래그
	 */
	int minRequiredAlphaCharacters() default 0;
}
