/*
 * Meta-annotation tying an annotation type to the ConnectorValidator classes listed in
 * validatedBy, each offering initialize and isValid.
 */
package dalvovo.validation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ConnectorClass {

	Class<? extends ConnectorValidator<?, ?>>[] validatedBy();
}
