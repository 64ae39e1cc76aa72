package dalvovo.validation.annotation;

import java.lang.annotation.Annotation;

/**
 * 모든 Validator 가 구현해야 하는 인터페이스
 */

public interface ConnectorValidator<A extends Annotation, T> {

	/**
	 * Receives the annotation instance so its configured attributes can be read.
	 */
	void initialize(A annotation);
	boolean isValid(T value);
	
}
