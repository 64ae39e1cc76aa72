/*
 * Names for POI vertical alignments; getValue widens the wrapped VerticalAlignment's short code to
 * int.
 */
package dalvovo.utility.excel.Enum;

import org.apache.poi.ss.usermodel.VerticalAlignment;

/**
 * Cell 세로 정렬. getValue()는 POI VerticalAlignment 코드.
 */
public enum VerticalAlign
{
	Top(VerticalAlignment.TOP),
	Center(VerticalAlignment.CENTER),
	/**
	 * Bottom is the default of ExcelCellStyle.verticalAlign.
	 */
	Bottom(VerticalAlignment.BOTTOM),
	Justify(VerticalAlignment.JUSTIFY);

	private final VerticalAlignment poi;

	VerticalAlign(VerticalAlignment poi)
	{
		this.poi = poi;
	}

	public int getValue()
	{
		return poi.getCode();
	}
}
