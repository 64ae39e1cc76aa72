package dalvovo.utility.excel;

import dalvovo.utility.excel.Enum.CellType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 엑셀에 쓸 모델 필드. Title은 제목행 글, Index는 0부터 시작하는 열 위치(ManualIndexAttribute 사용 시,
 * IsRowMerge의 열 포함), ColumnWidth는 ExcelHandler.ColumnWidth와 같은 단위의 열 폭,
 * CellStyleMethodName은 CellStyleClassAttribute.ClassType[0]의 스타일 메소드명.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColumnAttribute
{

	String Title() default "";

	int Index() default 0;

	int ColumnWidth() default 100;

	CellType CellType() default CellType.None;

	boolean Hide() default false;

	String CellStyleMethodName() default "";

	boolean IsRowMerge() default false;
}
