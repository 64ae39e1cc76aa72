package dalvovo.utility.excel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 모델 클래스에 붙이고 Use가 true이면 각 열의 위치를 필드 순서 대신 ColumnAttribute.Index로 정한다.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ManualIndexAttribute
{

	boolean Use() default true;
}
