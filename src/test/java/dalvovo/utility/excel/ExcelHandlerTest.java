/*
 * Exercises ExcelHandler end to end. Each test fills a workbook, either from annotated row classes
 * through InsertList or cell by cell, then writes it through OutPutToWeb into a mock response. It
 * reads the bytes back with POI's HSSFWorkbook to check values, styles, widths, merges and hidden
 * columns. Cell coordinates go sheet, column, row, all counted from zero, and InsertList takes the
 * class, the rows, then the starting sheet, column and row.
 */
package dalvovo.utility.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dalvovo.utility.excel.Enum.AccessType;
import dalvovo.utility.excel.Enum.BorderType;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletResponse;

import syviZa.model.DalvovoExcelModel;
import syviZa.service.impl.DalvovoExcelServiceImpl;

class ExcelHandlerTest
{

	/**
	 * Returns the body that OutPutToWeb wrote, the whole .xls file, so callers can parse or save
	 * it.
	 */
	private static byte[] download(ExcelHandler excel, MockHttpServletResponse response) throws Exception
	{
		excel.OutPutToWeb(response, "테스트 엑셀");
		return response.getContentAsByteArray();
	}

	@Test
	void insertListDownloadsXlsWithTitleRowAndSampleRows() throws Exception
	{
		ExcelHandler excel = new ExcelHandler();
		excel.InsertList(DalvovoExcelModel.class, new DalvovoExcelServiceImpl().getList(), 0, 0, 0, true);
		MockHttpServletResponse response = new MockHttpServletResponse();
		byte[] bytes = download(excel, response);

		// The name given to download comes back percent-encoded in UTF-8, with its space as %20
		// and .xls added.
		assertEquals("attachment;filename=%ED%85%8C%EC%8A%A4%ED%8A%B8%20%EC%97%91%EC%85%80.xls",
				response.getHeader("Content-disposition"));
		assertEquals("application/x-msexcel", response.getContentType());

		Workbook wb = new HSSFWorkbook(new ByteArrayInputStream(bytes));
		Sheet sheet = wb.getSheetAt(0);
		// getLastRowNum is zero-based, so 3 means the title row plus three sample rows.
		assertEquals(3, sheet.getLastRowNum());
		String[][] expected = {
				{ "번호", "휴대폰", "이메일", "이름" },
				{ "1", "010-1234-5678", "A@A.COM", "AAAA" },
				{ "2", "010-1234-5678", "A@A.COM", "AAAA" },
				{ "3", "010-1234-5678", "A@A.COM", "AAAA" } };
		for (int r = 0; r < expected.length; r++)
		{
			for (int c = 0; c < 4; c++)
			{
				// Every cell, the Long number column included, reads back as a string; the message
				// r,c names the cell that failed.
				assertEquals(expected[r][c], sheet.getRow(r).getCell(c).getStringCellValue(), r + "," + c);
			}
		}

		// title style: bold, filled, centred; text columns left, "no" keeps the style's centre
		CellStyle title = sheet.getRow(0).getCell(1).getCellStyle();
		assertTrue(wb.getFontAt(title.getFontIndex()).getBold());
		assertEquals(FillPatternType.SOLID_FOREGROUND, title.getFillPatternEnum());
		assertEquals(HorizontalAlignment.CENTER, title.getAlignmentEnum());
		assertEquals(BorderStyle.THIN, title.getBorderBottomEnum());
		CellStyle text = sheet.getRow(1).getCell(1).getCellStyle();
		assertEquals(HorizontalAlignment.LEFT, text.getAlignmentEnum());
		assertEquals("@", text.getDataFormatString());
		assertEquals(false, wb.getFontAt(text.getFontIndex()).getBold());
		assertEquals(HorizontalAlignment.CENTER, sheet.getRow(1).getCell(0).getCellStyle().getAlignmentEnum());
		// Integer arithmetic gives 200 * 10000 / 273 = 7326 for the email column's width of 200.
		assertEquals(200 * 10000 / 273, sheet.getColumnWidth(2));
	}

	/** Columns placed by Index, with no style method of their own. */
	@CellStyleClassAttribute(ClassType = DalvovoExcelModel.class, CellStyleMethodName = "titleStyle")
	@ManualIndexAttribute
	static class Priced
	{
		/**
		 * Index overrides field order, so price, declared second, goes in the first column.
		 */
		@ColumnAttribute(Title = "item", Index = 1)
		String item = "pen";
		@ColumnAttribute(Title = "price", Index = 0, CellType = dalvovo.utility.excel.Enum.CellType.NumericComma)
		int price = 1500;
	}

	@Test
	void manualIndexPlacesColumnsByIndexAndUnstyledColumnsStillGetWritten() throws Exception
	{
		ExcelHandler excel = new ExcelHandler();
		// Starting at column 1, row 2, Index 0 lands in column 1 and Index 1 in column 2; the
		// titles take row 2 and the one data row takes row 3.
		excel.InsertList(Priced.class, List.of(new Priced()), 0, 1, 2, true);

		assertEquals("price", excel.GetStringCellValue(0, 1, 2));
		assertEquals("item", excel.GetStringCellValue(0, 2, 2));
		assertEquals(1500, excel.GetNumericCellValue(0, 1, 3));
		assertEquals("pen", excel.GetStringCellValue(0, 2, 3));
	}

	@Test
	void cellValuesFormulasAndMergeSurviveWritingAndReadingAnXlsFile(@TempDir Path dir) throws Exception
	{
		ExcelHandler excel = new ExcelHandler();
		excel.SetStringCellValue(0, 0, 0, "합계");
		excel.SetNumericCellValue(0, 1, 0, 2);
		excel.SetNumericCellValue(0, 2, 0, 3);
		excel.SetFormula(0, 3, 0, "B1+C1");
		// range formula: references shift with each cell's offset, B2 = B1*2, C2 = C1*2
		excel.SetFormula(0, 1, 2, 1, 1, "%s%d*2", "B", 1);
		// Covers column 0 to 0 and rows 0 to 1, which appears as A1:A2 below.
		excel.Merge(0, (short) 0, (short) 0, 0, 1);

		assertEquals("합계", excel.GetStringCellValue(0, 0, 0));
		// Read back before any file exists, the formula cell already gives its result, 2 + 3 = 5.
		assertEquals(5, excel.GetNumericCellValue(0, 3, 0));
		// Cells that were never written read as null text and NaN rather than raising errors.
		assertNull(excel.GetStringCellValue(0, 0, 9));
		assertTrue(Double.isNaN(excel.GetNumericCellValue(0, 9, 0)));

		Path file = dir.resolve("book.xls");
		Files.write(file, download(excel, new MockHttpServletResponse()));

		ExcelHandler read = new ExcelHandler(file.toString(), AccessType.Read);
		assertEquals("합계", read.GetStringCellValue(0, 0, 0));
		assertEquals(5, read.GetNumericCellValue(0, 3, 0));
		// 4 and 6 are B1 and C1 doubled by the range formula, after the round trip through the
		// file.
		assertEquals(4, read.GetNumericCellValue(0, 1, 1));
		assertEquals(6, read.GetNumericCellValue(0, 2, 1));

		Workbook wb = new HSSFWorkbook(Files.newInputStream(file));
		Row row = wb.getSheetAt(0).getRow(1);
		// C2 holds C1*2, not B1*2, so the reference moved with the column.
		assertEquals("C1*2", row.getCell(2).getCellFormula());
		assertEquals(CellType.FORMULA, row.getCell(2).getCellTypeEnum());
		assertEquals("A1:A2", wb.getSheetAt(0).getMergedRegion(0).formatAsString());
	}

	@Test
	void styleSetByRangeReachesItsCellsWhenWritten() throws Exception
	{
		ExcelHandler excel = new ExcelHandler();
		ExcelCellStyle top = new ExcelCellStyle();
		top.setTopBorder(BorderType.Thick);
		top.setFontStyle(new ExcelFontStyle());
		// Covers column 0, rows 0 to 1, so both A1 and A2 should get the thick top border.
		excel.SetCellStyle(0, (short) 0, (short) 0, 0, 1, top);
		// This overload takes a cell type instead of a style; only the number format is checked,
		// "0%" for Percent.
		excel.SetCellStyle(0, (short) 1, (short) 1, 0, 0, dalvovo.utility.excel.Enum.CellType.Percent);

		Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(download(excel, new MockHttpServletResponse()))).getSheetAt(0);
		assertEquals(BorderStyle.THICK, sheet.getRow(0).getCell(0).getCellStyle().getBorderTopEnum());
		// Row 1 never received a value, yet after writing its cell exists and carries the style.
		assertEquals(BorderStyle.THICK, sheet.getRow(1).getCell(0).getCellStyle().getBorderTopEnum());
		assertEquals("0%", sheet.getRow(0).getCell(1).getCellStyle().getDataFormatString());
	}

	/**
	 * One fixed day is shared by both Date fields of Row4, so written cells can be compared
	 * against it exactly.
	 */
	static final Date DAY = new GregorianCalendar(2020, 0, 2).getTime();

	/** Columns by field order, none with a style method of its own. */
	@CellStyleClassAttribute(ClassType = DalvovoExcelModel.class, CellStyleMethodName = "titleStyle")
	static class Row4
	{
		@ColumnAttribute(Title = "rate", CellType = dalvovo.utility.excel.Enum.CellType.Percent)
		double rate = 0.5;
		/**
		 * Equal values in consecutive rows are merged into one vertical region in this column.
		 */
		@ColumnAttribute(Title = "group", IsRowMerge = true)
		String group;
		/**
		 * This column is hidden in the sheet and is still formatted "#,##0".
		 */
		@ColumnAttribute(Title = "qty", CellType = dalvovo.utility.excel.Enum.CellType.NumericComma, Hide = true)
		int qty = 1500;
		@ColumnAttribute(Title = "day", CellType = dalvovo.utility.excel.Enum.CellType.Date)
		Date day = DAY;
		/**
		 * This field has no CellType, yet a Date value is still written as a date.
		 */
		@ColumnAttribute(Title = "since")
		Date since = DAY;
		/**
		 * A String under a Date type: the empty value is written as empty text.
		 */
		@ColumnAttribute(Title = "note", CellType = dalvovo.utility.excel.Enum.CellType.Date)
		String note = new String();

		Row4(String group)
		{
			this.group = group;
		}
	}

	@Test
	void insertListKeepsColumnFormatsHidesAndMergesOwnColumnsAndWritesDatesAndEmptyText() throws Exception
	{
		ExcelHandler excel = new ExcelHandler();
		// a row below the list without a cell in the merged column ends the run
		excel.SetStringCellValue(0, 0, 5, "total");
		// The title goes in row 0 and the four rows in rows 1 to 4; the group values a, a, a, b
		// fill column 1.
		excel.InsertList(Row4.class, List.of(new Row4("a"), new Row4("a"), new Row4("a"), new Row4("b")), 0, 0, 0, true);

		Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(download(excel, new MockHttpServletResponse()))).getSheetAt(0);
		Row row = sheet.getRow(1);
		assertEquals("0%", row.getCell(0).getCellStyle().getDataFormatString());
		assertEquals("#,##0", row.getCell(2).getCellStyle().getDataFormatString());
		assertTrue(sheet.isColumnHidden(2));
		assertFalse(sheet.isColumnHidden(0));
		// one region for the run "a", "a", "a"; none for the single "b"
		assertEquals(1, sheet.getNumMergedRegions());
		// Covers rows 1 to 3 of column 1, shown one-based as B2:B4.
		assertEquals("B2:B4", sheet.getMergedRegion(0).formatAsString());
		assertEquals(DAY, row.getCell(3).getDateCellValue());
		assertEquals(DAY, row.getCell(4).getDateCellValue());
		assertEquals("", row.getCell(5).getStringCellValue());
	}

	/**
	 * A style with nothing set, not even a font style, which Boxed names for its title and data
	 * cells.
	 */
	public static ExcelCellStyle plainStyle()
	{
		return new ExcelCellStyle();
	}

	/** A style method without a font style, and a boxed number in a numeric column. */
	@CellStyleClassAttribute(ClassType = ExcelHandlerTest.class, CellStyleMethodName = "plainStyle")
	static class Boxed
	{
		/**
		 * A boxed Long in a NumericComma column; the test expects a numeric cell, not text.
		 */
		@ColumnAttribute(Title = "count", CellType = dalvovo.utility.excel.Enum.CellType.NumericComma, CellStyleMethodName = "plainStyle")
		Long count = 1500L;
	}

	@Test
	void styleWithoutFontBoxedNumberAndHeightsOverARowNeverCreated() throws Exception
	{
		ExcelHandler excel = new ExcelHandler();
		excel.InsertList(Boxed.class, List.of(new Boxed()), 0, 0, 1, true);
		// Covers rows 0 to 2, although nothing created row 0; the call must still go through.
		excel.RowHeight(0, 0, 2, 20);

		Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(download(excel, new MockHttpServletResponse()))).getSheetAt(0);
		assertEquals(1500, sheet.getRow(2).getCell(0).getNumericCellValue());
		assertEquals("#,##0", sheet.getRow(2).getCell(0).getCellStyle().getDataFormatString());
		// POI counts row height in twentieths of a point, so 300 is 15 points for the 20 passed
		// above.
		assertEquals(300, sheet.getRow(2).getHeight());
	}
}
