/*
 * Runtime-kept field annotation whose only element, message, defaults to an empty string;
 * @ConnectorClass names AlphaNumericKoreanValidator as the class that checks it.
 */
package dalvovo.validation.annotation;

import dalvovo.validation.validator.AlphaNumericKoreanValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@ConnectorClass(validatedBy = AlphaNumericKoreanValidator.class)
public @interface AlphaNumericKorean {

	String message() default "";
}
