/*
 * Runtime-kept field annotation that @ConnectorClass ties to RangeNubmericValidator; the double
 * bounds max and min are both required and have no defaults.
 */
package dalvovo.validation.annotation;

import dalvovo.validation.validator.RangeNubmericValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@ConnectorClass(validatedBy = RangeNubmericValidator.class)
public @interface RangeNubmeric {
	
	String message() default "";
	
	double max();
	double min();
}
