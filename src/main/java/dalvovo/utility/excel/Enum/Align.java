/*
 * Names for POI horizontal alignments, each holding one HorizontalAlignment constant.
 */
package dalvovo.utility.excel.Enum;

import org.apache.poi.ss.usermodel.HorizontalAlignment;

/**
 * Cell 가로 정렬. getValue()는 POI HorizontalAlignment 코드.
 */
public enum Align
{
	General(HorizontalAlignment.GENERAL),
	Left(HorizontalAlignment.LEFT),
	Center(HorizontalAlignment.CENTER),
	Right(HorizontalAlignment.RIGHT),
	Fill(HorizontalAlignment.FILL),
	Justify(HorizontalAlignment.JUSTIFY),
	CenterSelection(HorizontalAlignment.CENTER_SELECTION);

	private final HorizontalAlignment poi;

	Align(HorizontalAlignment poi)
	{
		this.poi = poi;
	}

	/**
	 * POI's short code widened to int; Center gives the code of HorizontalAlignment.CENTER.
	 */
	public int getValue()
	{
		return poi.getCode();
	}
}
