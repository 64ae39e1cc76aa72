/*
 * Runtime-kept annotation for fields or other annotations that @ConnectorClass ties to
 * AfterTodayValidator; isAllowedToday defaults to true and message to empty.
 */
package dalvovo.validation.annotation;

import dalvovo.validation.validator.AfterTodayValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@ConnectorClass(validatedBy = AfterTodayValidator.class)
public @interface AfterToday {

    String message() default "";

	boolean isAllowedToday() default true;
}
