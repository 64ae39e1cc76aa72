package dalvovo.validation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Method-level and without ConnectorClass; several roles go in one comma-separated string.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Roles {

	/**
	 * 권한을 확인해야 하는 롤 정보
	 * <br/>
	 * - 예) "Application-Role1"; "Application-Role1, Application-Role2"; "Application-Role1,Application-Role2"
	 */
	String value();
	
}
