/*
 * Holds one CellStyle and the block of cells on one sheet that it covers, all fixed at
 * construction.
 */
package dalvovo.utility.excel;

import org.apache.poi.ss.usermodel.CellStyle;

/**
 * SetCellStyle로 지정한 CellStyle과 그 적용 범위(Sheet, Column, Row; 모두 0부터 시작).
 */
public class ExcelCellSettingBase
{

	/**
	 * Fields are package-private and final: only code in dalvovo.utility.excel reads them, and
	 * none can change them. Column bounds are short, row bounds int.
	 */
	final int sheetIndex;
	final short startColumnIndex;
	final short endColumnIndex;
	final int startRowIndex;
	final int endRowIndex;
	final CellStyle cellStyle;

	public ExcelCellSettingBase(int sheetIndex, short startColumnIndex,
			short endColumnIndex, int startRowIndex, int endRowIndex,
			CellStyle cellStyle)
	{

		this.sheetIndex = sheetIndex;
		this.startColumnIndex = startColumnIndex;
		this.endColumnIndex = endColumnIndex;
		this.startRowIndex = startRowIndex;
		this.endRowIndex = endRowIndex;
		this.cellStyle = cellStyle;
	}
}
