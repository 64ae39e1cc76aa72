/*
 * Class-level, runtime-kept annotation naming two properties, firstPropretyName and
 * secondPropertyName, both required; @ConnectorClass names StringCompareValidator as its checker.
 */
package dalvovo.validation.annotation;

import dalvovo.validation.validator.StringCompareValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@ConnectorClass(validatedBy = StringCompareValidator.class)
public @interface StringCompare {
	
	String message() default "";

	String firstPropretyName();

	String secondPropertyName();
}
