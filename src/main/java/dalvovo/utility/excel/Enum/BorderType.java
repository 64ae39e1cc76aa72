/*
 * Names for POI border styles; each keeps one BorderStyle and getValue widens its short code to
 * int.
 */
package dalvovo.utility.excel.Enum;

import org.apache.poi.ss.usermodel.BorderStyle;

/**
 * Cell 테두리 형태. getValue()는 POI BorderStyle 코드.
 */
public enum BorderType
{
	/**
	 * None is the default of all four sides in ExcelCellStyle.
	 */
	None(BorderStyle.NONE),
	Thin(BorderStyle.THIN),
	Medium(BorderStyle.MEDIUM),
	Dashed(BorderStyle.DASHED),
	Dotted(BorderStyle.DOTTED),
	Thick(BorderStyle.THICK),
	Double(BorderStyle.DOUBLE),
	Hair(BorderStyle.HAIR);

	private final BorderStyle poi;

	BorderType(BorderStyle poi)
	{
		this.poi = poi;
	}

	public int getValue()
	{
		return poi.getCode();
	}
}
