/*
 * Font settings that start as 10 pt, black, not bold, not italic, not struck out and not
 * underlined, with Lombok getters and setters.
 */
package dalvovo.utility.excel;

import dalvovo.utility.excel.Enum.ExcelColor;

import org.apache.poi.ss.usermodel.Font;

import lombok.Getter;
import lombok.Setter;

/**
 * ExcelCellStyle의 글꼴 정보. size는 pt, underLine은 POI Font.U_* 값.
 */
@Getter
@Setter
public class ExcelFontStyle
{

	private String fontName = "맑은 고딕";
	private int size = 10;
	private ExcelColor fontColor = ExcelColor.Black;
	/**
	 * These flags are boxed Booleans, so a setter can store null, unlike size and underLine.
	 */
	private Boolean isBold = false;
	private Boolean isItalic = false;
	private Boolean isStrikeOut = false;
	private byte underLine = Font.U_NONE;
}
