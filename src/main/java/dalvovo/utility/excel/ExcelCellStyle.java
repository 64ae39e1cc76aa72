/*
 * Every field starts with a value, so a new instance needs only the settings that differ;
 * fontStyle alone starts null. Lombok supplies a getter and a setter for each field.
 */
package dalvovo.utility.excel;

import dalvovo.utility.excel.Enum.Align;
import dalvovo.utility.excel.Enum.BorderType;
import dalvovo.utility.excel.Enum.CellFilter;
import dalvovo.utility.excel.Enum.ExcelColor;
import dalvovo.utility.excel.Enum.VerticalAlign;

import lombok.Getter;
import lombok.Setter;

/**
 * ExcelHandler가 CellStyle에 옮기는 Cell 스타일. 기본값은 엑셀의 기본 셀 모양이며, fontStyle이
 * null이면 워크북의 기본 글꼴을 쓴다.
 */
@Getter
@Setter
public class ExcelCellStyle
{

	private Align align = Align.General;
	private VerticalAlign verticalAlign = VerticalAlign.Bottom;
	/**
	 * Both fill colors take effect through cellFilter; with the default NoFill no pattern is
	 * painted.
	 */
	private ExcelColor backgroundColor = ExcelColor.Automatic;
	private ExcelColor foregroundColor = ExcelColor.Automatic;
	private CellFilter cellFilter = CellFilter.NoFill;
	/**
	 * Passed on as a short; 0 leaves the text unrotated.
	 */
	private short rotation = 0;
	private BorderType topBorder = BorderType.None;
	private BorderType bottomBorder = BorderType.None;
	private BorderType leftBorder = BorderType.None;
	private BorderType rightBorder = BorderType.None;
	/**
	 * Border colors default to Black but draw nothing while the matching border stays None.
	 */
	private ExcelColor topBorderColor = ExcelColor.Black;
	private ExcelColor bottomBorderColor = ExcelColor.Black;
	private ExcelColor leftBorderColor = ExcelColor.Black;
	private ExcelColor rightBorderColor = ExcelColor.Black;
	private ExcelFontStyle fontStyle;
}
