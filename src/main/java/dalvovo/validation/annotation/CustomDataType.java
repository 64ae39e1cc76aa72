/*
 * Runtime-kept field annotation that @ConnectorClass ties to CustomDataTypeValidator; its type
 * element selects one of the eight DataType constants.
 */
package dalvovo.validation.annotation;

import dalvovo.validation.validator.CustomDataTypeValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@ConnectorClass(validatedBy = CustomDataTypeValidator.class)
public @interface CustomDataType {

	enum DataType {
		Number,
		Digits,
		Date10,
		Date7,
		TelNumber1,
		Email,
		Jumin,
		Url
	}

	String message() default "";

	// No default is given, so every use of the annotation must state a type.
	DataType type();

}
