/*
 * Runtime-kept field annotation that @ConnectorClass ties to PasswordValidator; a PasswordModeType
 * chooses which kinds of characters the mode covers.
 */
package dalvovo.validation.annotation;

import dalvovo.validation.validator.PasswordValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@ConnectorClass(validatedBy = PasswordValidator.class)
public @interface Password {
	
	enum PasswordModeType {
		TwoWays,		/* 2가지 방식, 숫자+영문 */ 
		ThreeWays,		/* 3가지 방식 숫자+영문+특수기호 */
	}

	String message() default "";

	// No default is given, so each use must pick TwoWays or ThreeWays.
	PasswordModeType modeType();
}
