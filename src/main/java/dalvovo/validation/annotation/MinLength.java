/*
 * Runtime-kept field annotation whose int min element must be given; @ConnectorClass names
 * MinLengthValidator as the class that checks it.
 */
package dalvovo.validation.annotation;

import dalvovo.validation.validator.MinLengthValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@ConnectorClass(validatedBy = MinLengthValidator.class)
public @interface MinLength {

	String message() default "";
	
	int min();
}
