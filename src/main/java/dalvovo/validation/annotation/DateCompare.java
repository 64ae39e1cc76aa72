/*
 * Class-level, runtime-kept annotation naming a start and an end property for
 * DateCompareValidator; isAllowedEqual defaults to true, and @Repeatable allows several on one
 * type.
 */
package dalvovo.validation.annotation;

import dalvovo.validation.validator.DateCompareValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// @DateCompare 가 중첩으로 사용되는 경우 List 
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@ConnectorClass(validatedBy = DateCompareValidator.class)
@Repeatable(DateCompare.List.class)
public @interface DateCompare {

	String message() default "";

	String startPropertyName();

	String endPropertyName();

	boolean isAllowedEqual() default true;
	
	// Container the compiler uses when @DateCompare is repeated on one type; getAnnotationsByType
	// unwraps it again.
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
	public @interface List {
		DateCompare[] value();
	}
}
