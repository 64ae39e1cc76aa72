package dalvovo.validation.annotation;

import dalvovo.validation.validator.RequiredValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 필수요소 체크시 사용하는 Annotation
 */

@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@ConnectorClass(validatedBy = RequiredValidator.class)
public @interface Required {

	/**
	 * Validation 을 통과하지 못했을때 전달되는 메세지
	 */
	String message() default "";
}
