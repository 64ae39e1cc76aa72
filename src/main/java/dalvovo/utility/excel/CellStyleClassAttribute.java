package dalvovo.utility.excel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ExcelHandler.InsertList 대상 모델 클래스에 붙인다. 있으면 ColumnAttribute가 붙은 필드만 쓰고 제목행을
 * 만들 수 있다. ClassType[0]의 public static 무인자 메소드(CellStyleMethodName)가 돌려주는
 * ExcelCellStyle이 제목행 스타일이 된다.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CellStyleClassAttribute
{

	Class<?>[] ClassType();

	String CellStyleMethodName();
}
