/*
 * Supplies ExcelHandler with columns and styles by annotation. Each ColumnAttribute gives a title,
 * width, cell type and the name of a static method here that builds the cell's style, and the
 * class-level attribute names the title style.
 */
package syviZa.model;

import dalvovo.utility.excel.CellStyleClassAttribute;
import dalvovo.utility.excel.ColumnAttribute;
import dalvovo.utility.excel.ExcelCellStyle;
import dalvovo.utility.excel.ExcelFontStyle;
import dalvovo.utility.excel.Enum.Align;
import dalvovo.utility.excel.Enum.BorderType;
import dalvovo.utility.excel.Enum.CellFilter;
import dalvovo.utility.excel.Enum.CellType;
import dalvovo.utility.excel.Enum.ExcelColor;
import dalvovo.utility.excel.Enum.VerticalAlign;
import lombok.Data;

/**
 * 엑셀 다운로드 샘플의 한 행. 필드 선언 순서가 열 순서이며, 제목행은 titleStyle, 데이터는 dataStyle로 꾸민다.
 */
@Data
@CellStyleClassAttribute(ClassType = DalvovoExcelModel.class, CellStyleMethodName = "titleStyle")
public class DalvovoExcelModel {
	// Long is written as text: ExcelHandler reads only primitive fields as numbers.
	@ColumnAttribute(Title = "번호", ColumnWidth = 50, CellType = CellType.None, CellStyleMethodName = "dataStyle")
	private Long no;

	/**
	 * ExcelHandlerTest shows String columns written left-aligned with the text format "@",
	 * although dataStyle centres.
	 */
	@ColumnAttribute(Title = "휴대폰", ColumnWidth = 120, CellType = CellType.String, CellStyleMethodName = "dataStyle")
	private String cellphone;

	/**
	 * A width of 200 ends up as 200 * 10000 / 273 = 7326 in the sheet, as ExcelHandlerTest checks.
	 */
	@ColumnAttribute(Title = "이메일", ColumnWidth = 200, CellType = CellType.String, CellStyleMethodName = "dataStyle")
	private String email;

	@ColumnAttribute(Title = "이름", ColumnWidth = 100, CellType = CellType.String, CellStyleMethodName = "dataStyle")
	private String name;

	/**
	 * Builds on a fresh dataStyle, so titles keep its centring and thin borders and only add the
	 * grey fill and bold.
	 */
	public static ExcelCellStyle titleStyle() {
		ExcelCellStyle style = dataStyle();
		style.setForegroundColor(ExcelColor.Grey25);
		style.setCellFilter(CellFilter.SolidForeground);
		style.getFontStyle().setIsBold(true);
		return style;
	}

	public static ExcelCellStyle dataStyle() {
		ExcelCellStyle style = new ExcelCellStyle();
		style.setAlign(Align.Center);
		style.setVerticalAlign(VerticalAlign.Center);
		style.setTopBorder(BorderType.Thin);
		style.setBottomBorder(BorderType.Thin);
		style.setLeftBorder(BorderType.Thin);
		style.setRightBorder(BorderType.Thin);
		// titleStyle calls getFontStyle on this style, so it must already have a font style.
		style.setFontStyle(new ExcelFontStyle());
		return style;
	}
}
