/*
 * Names a subset of POI's IndexedColors palette for font, fill and border colors; each keeps one
 * IndexedColors constant and getValue widens its short index to int.
 */
package dalvovo.utility.excel.Enum;

import org.apache.poi.ss.usermodel.IndexedColors;

/**
 * 글자, 배경, 테두리 색. getValue()는 POI IndexedColors의 index.
 */
public enum ExcelColor
{
	/**
	 * Automatic is the default of both fill colors in ExcelCellStyle, and Black of its border and
	 * font colors.
	 */
	Automatic(IndexedColors.AUTOMATIC),
	Black(IndexedColors.BLACK),
	White(IndexedColors.WHITE),
	Red(IndexedColors.RED),
	DarkRed(IndexedColors.DARK_RED),
	Orange(IndexedColors.ORANGE),
	Yellow(IndexedColors.YELLOW),
	LightYellow(IndexedColors.LIGHT_YELLOW),
	Green(IndexedColors.GREEN),
	LightGreen(IndexedColors.LIGHT_GREEN),
	Blue(IndexedColors.BLUE),
	DarkBlue(IndexedColors.DARK_BLUE),
	LightBlue(IndexedColors.LIGHT_BLUE),
	SkyBlue(IndexedColors.SKY_BLUE),
	Grey25(IndexedColors.GREY_25_PERCENT),
	Grey50(IndexedColors.GREY_50_PERCENT),
	Grey80(IndexedColors.GREY_80_PERCENT);

	private final IndexedColors poi;

	ExcelColor(IndexedColors poi)
	{
		this.poi = poi;
	}

	public int getValue()
	{
		return poi.getIndex();
	}
}
