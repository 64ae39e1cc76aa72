/*
 * Class-level, runtime-kept annotation naming a start and an end property for
 * RestrictDateValidator, with a limit of number units of restrictType.
 */
package dalvovo.validation.annotation;

import dalvovo.validation.validator.RestrictDateValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@ConnectorClass(validatedBy = RestrictDateValidator.class)
public @interface RestrictDate {

	enum RestrictionType {
		Day,
		Week,
		Month,
		Year
	}

	String message() default "";

	String startPropertyName();

	String endPropertyName();

	boolean isAllowedToday() default true;

	// With the defaults, number 1 and Day, the limit reads as one day.
	int number() default 1;

	RestrictionType restrictType() default RestrictionType.Day;
}
