/*
 * Runtime-kept field annotation whose length element has no default and must be given;
 * @ConnectorClass names FixedLengthValidator as its checker.
 */
package dalvovo.validation.annotation;

import dalvovo.validation.validator.FixedLengthValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@ConnectorClass(validatedBy = FixedLengthValidator.class)
public @interface FixedLength {
	
	String message() default "";

	int length();
}
