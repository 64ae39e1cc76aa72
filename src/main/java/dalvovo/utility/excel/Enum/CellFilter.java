/*
 * Names for POI fill patterns, each wrapping one FillPatternType.
 */
package dalvovo.utility.excel.Enum;

import org.apache.poi.ss.usermodel.FillPatternType;

/**
 * Cell 배경 채우기 형태. getValue()는 POI FillPatternType 코드.
 * SolidForeground는 ForegroundColor로 칠한다.
 */
public enum CellFilter
{
	/**
	 * NoFill is the default of ExcelCellStyle.cellFilter.
	 */
	NoFill(FillPatternType.NO_FILL),
	SolidForeground(FillPatternType.SOLID_FOREGROUND),
	FineDots(FillPatternType.FINE_DOTS),
	SparseDots(FillPatternType.SPARSE_DOTS),
	ThinHorzBands(FillPatternType.THIN_HORZ_BANDS),
	ThinVertBands(FillPatternType.THIN_VERT_BANDS),
	Squares(FillPatternType.SQUARES),
	Diamonds(FillPatternType.DIAMONDS);

	private final FillPatternType poi;

	CellFilter(FillPatternType poi)
	{
		this.poi = poi;
	}

	/**
	 * FillPatternType.getCode gives a short, widened here to int.
	 */
	public int getValue()
	{
		return poi.getCode();
	}
}
