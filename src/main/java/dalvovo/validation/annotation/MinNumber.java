/*
 * Runtime-kept field annotation that @ConnectorClass ties to MinNumberValidator; min is a required
 * double, so a bound such as 0.5 is allowed.
 */
package dalvovo.validation.annotation;

import dalvovo.validation.validator.MinNumberValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@ConnectorClass(validatedBy = MinNumberValidator.class)
public @interface MinNumber {

	String message() default "";

	double min();
}
