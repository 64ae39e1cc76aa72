package dalvovo.utility.excel.Enum;

import org.apache.poi.ss.usermodel.BuiltinFormats;

/**
 * Cell 데이터 형태. getValue()는 그 형태가 뜻하는 POI 내장 데이터 포맷(BuiltinFormats)의 index.
 */
public enum CellType
{
	None("General"),
	String("@"),
	Numeric("0"),
	Numeric2("0.00"),
	NumericComma("#,##0"),
	NumericComma2("#,##0.00"),
	Percent("0%"),
	Percent2("0.00%"),
	Date("m/d/yy"),
	Datetime("m/d/yy h:mm");

	// The constant String hides the type name in expressions, so the field type is qualified.
	private final java.lang.String format;

	CellType(java.lang.String format)
	{
		this.format = format;
	}

	public int getValue()
	{
		return BuiltinFormats.getBuiltinFormat(format);
	}
}
