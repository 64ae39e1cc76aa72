/*
 * Runtime-kept field annotation that @ConnectorClass ties to MaxNumberValidator; max is a required
 * double, so a bound such as 99.5 is allowed.
 */
package dalvovo.validation.annotation;

import dalvovo.validation.validator.MaxNumberValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@ConnectorClass(validatedBy = MaxNumberValidator.class)
public @interface MaxNumber {

	String message() default "";
	
	double max();
}
