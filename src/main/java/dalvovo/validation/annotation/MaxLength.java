/*
 * Runtime-kept field annotation whose int max element must be given; @ConnectorClass names
 * MaxLengthValidator as the class that checks it.
 */
package dalvovo.validation.annotation;

import dalvovo.validation.validator.MaxLengthValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@ConnectorClass(validatedBy = MaxLengthValidator.class)
public @interface MaxLength {
	
	String message() default "";

	int max();
}
