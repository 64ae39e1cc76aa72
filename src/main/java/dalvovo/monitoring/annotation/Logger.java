/*
 * Runtime-retained marker for methods, or for other annotations, carrying an optional action name
 * that defaults to empty.
 */
package dalvovo.monitoring.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Logger {
    String actionName() default "";
}
