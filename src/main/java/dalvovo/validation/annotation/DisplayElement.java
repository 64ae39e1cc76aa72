/*
 * Runtime-kept field annotation holding one required string value; no validator is attached to it.
 */
package dalvovo.validation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DisplayElement {

	String value();
}
