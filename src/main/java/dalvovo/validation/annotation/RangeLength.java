/*
 * Runtime-kept field annotation that @ConnectorClass ties to RangeLengthValidator; both int
 * bounds, max and min, are required and have no defaults.
 */
package dalvovo.validation.annotation;

import dalvovo.validation.validator.RangeLengthValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@ConnectorClass(validatedBy = RangeLengthValidator.class)
public @interface RangeLength {
	
	String message() default "";

	int max();
	int min();
}
