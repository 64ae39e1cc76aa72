package dalvovo.utility.excel;

import dalvovo.utility.excel.Enum.AccessType;
import dalvovo.utility.excel.Enum.Align;
import dalvovo.utility.excel.Enum.CellType;
import dalvovo.utility.format.DateUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Holds one workbook, always created or read as HSSF (.xls), plus caches of the fonts and cell
 * styles created through it. Sheet, row and column indexes are 0-based throughout.
 */
public class ExcelHandler
{

	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Evaluated per instance before the constructor body runs, so the default fileName is the
	 * creation time formatted as yyyyMMddHHmmss.
	 */
	String strDatetime = dateFormat.format(new Date());

	private int sheetIndex;

	private String path = "";
	private String fullName = "";
	private String fileName = strDatetime;
	private List<String> sheetName = new ArrayList<String>();
	private Workbook wb = null;

	private final List<ExcelCellSettingBase> settingList = new ArrayList<ExcelCellSettingBase>();
	private final List<Font> fontList = new ArrayList<Font>();
	private final List<CellStyleItem> cellStyleList = new ArrayList<CellStyleItem>();

	private AccessType accessType;

	public AccessType getAccessType()
	{

		return accessType;
	}

	public void setAccessType(AccessType value)
	{

		accessType = value;
	}

	public String getFileName()
	{

		return fileName;
	}

	public void setFileName(String value)
	{

		// The name is stored trimmed; a null value throws NullPointerException.
		fileName = value.trim();
	}

	public String getPath()
	{

		return path;
	}

	public void setPath(String value)
	{

		// The path is stored trimmed and always ends with one backslash; a null value throws
		// NullPointerException.
		if (value.trim().endsWith("\\"))
		{
			path = value.trim();
		}
		else
		{
			path = value.trim() + "\\";
		}
	}

	/// <summary>
	/// Excel Handler 생성자
	/// </summary>
	public ExcelHandler()
	{

		// A default handler has one sheet, "Sheet1", at index 0.
		sheetName.add("Sheet1");
		Create();
	}

	/// <summary>
	/// Excel Handler 생성자
	/// </summary>
	/// <param name="fullName">Excel File 명(Full Path+File명)</param>
	public ExcelHandler(String fullName, AccessType accessType)
			throws IOException
	{

		this.fullName = fullName;
		this.accessType = accessType;

		if (accessType == AccessType.Write)
		{
			sheetName.add("Sheet1");
			Create();
		}
		else
		{
			ReadExcelFile(this.fullName);
		}
	}

	/// <summary>
	/// Excel Handler 생성자
	/// </summary>
	/// <param name="uri">Excel File URI</param>
	public ExcelHandler(URI uri, AccessType accessType)
	{

		fullName = uri.toString();
		this.accessType = accessType;

		if (accessType == AccessType.Write)
		{
			sheetName.add("Sheet1");
			Create();
		}
		else
		{
			// With Read access this reads nothing, so wb stays null and the methods that check wb
			// throw IllegalArgumentException.
			ReadExcelFileFromUri(uri);
		}
	}

	/// <summary>
	/// Excel Handler 생성자
	/// </summary>
	/// <param name="sheetName">Sheet명(여러 개의 Sheet 생성 시)</param>
	public ExcelHandler(List<String> sheetName)
	{

		// The caller's list is kept, not copied, and one sheet is created per entry in list order.
		this.sheetName = sheetName;
		Create();
	}

	/// <summary>
	/// CellStyle 지정 (기본형식으로 지정 시 Font, Color, Border 등 CellStyle만 별도로 적용)
	/// </summary>
	/// <param name="sheetIdx">Sheet 순서 (0부터 시작)</param>
	/// <param name="startColumnIndex">시작 Column 위치 (0부터 시작)</param>
	/// <param name="endColumnIndex">종료 Column 위치 (0부터 시작)</param>
	/// <param name="startRowIndex">시작 Row 위치 (0부터 시작)</param>
	/// <param name="endRowIndex">종료 Row 위치 (0부터 시작)</param>
	/// <param name="cellStyle">ExcelCellStyle Model</param>
	public void SetCellStyle(int sheetIdx, short startColumnIndex,
			short endColumnIndex, int startRowIndex, int endRowIndex,
			ExcelCellStyle cellStyle)
	{

		if (wb == null)
		{
			throw new IllegalArgumentException("워크북이 생성되지 않았습니다.");
		}

		if (wb.getSheetAt(sheetIdx) == null)
		{
			throw new IllegalArgumentException(sheetIdx
					+ "인덱스에 시트가 생성되지 않았습니다.");
		}

		// Each call creates a new CellStyle in the workbook and queues it in settingList with its
		// range.
		CellStyle style = AttachStyle(wb.createCellStyle(), cellStyle);

		settingList.add(new ExcelCellSettingBase(sheetIdx, startColumnIndex,
				endColumnIndex, startRowIndex, endRowIndex, style));
	}

	/// <summary>
	/// CellStyle 지정 (셀의 형태를 지정 시)
	/// </summary>
	/// <param name="sheetIdx">Sheet 순서 (0부터 시작)</param>
	/// <param name="startColumnIndex">시작 Column 위치 (0부터 시작)</param>
	/// <param name="endColumnIndex">종료 Column 위치 (0부터 시작)</param>
	/// <param name="startRowIndex">시작 Row 위치 (0부터 시작)</param>
	/// <param name="endRowIndex">종료 Row 위치 (0부터 시작)</param>
	/// <param name="type">지정 Cell Type</param>
	public void SetCellStyle(int sheetIdx, short startColumnIndex,
			short endColumnIndex, int startRowIndex, int endRowIndex,
			CellType type)
	{

		if (wb == null)
		{
			throw new IllegalArgumentException("워크북이 생성되지 않았습니다.");
		}

		if (wb.getSheetAt(sheetIdx) == null)
		{
			throw new IllegalArgumentException(sheetIdx
					+ "인덱스에 시트가 생성되지 않았습니다.");
		}

		CellStyle style = AttachStyle(type);

		settingList.add(new ExcelCellSettingBase(sheetIdx, startColumnIndex,
				endColumnIndex, startRowIndex, endRowIndex, style));
	}

	/// <summary>
	/// CellStyle 지정 (기본형식으로 지정 시 Font, Color, Border 등 또한 셀의 형태 함께 지정 시)
	/// </summary>
	/// <param name="sheetIdx">Sheet 순서 (0부터 시작)</param>
	/// <param name="startColumnIndex">시작 Column 위치 (0부터 시작)</param>
	/// <param name="endColumnIndex">종료 Column 위치 (0부터 시작)</param>
	/// <param name="startRowIndex">시작 Row 위치 (0부터 시작)</param>
	/// <param name="endRowIndex">종료 Row 위치 (0부터 시작)</param>
	/// <param name="cellStyle">ExcelCellStyle Model</param>
	/// <param name="type">지정 Cell Type</param>
	public void SetCellStyle(int sheetIdx, short startColumnIndex,
			short endColumnIndex, int startRowIndex, int endRowIndex,
			ExcelCellStyle cellStyle, CellType type)
	{

		if (wb == null)
		{
			throw new IllegalArgumentException("워크북이 생성되지 않았습니다.");
		}

		if (wb.getSheetAt(sheetIdx) == null)
		{
			throw new IllegalArgumentException(sheetIdx
					+ "인덱스에 시트가 생성되지 않았습니다.");
		}

		CellStyle style = AttachStyle(cellStyle, type);

		settingList.add(new ExcelCellSettingBase(sheetIdx, startColumnIndex,
				endColumnIndex, startRowIndex, endRowIndex, style));
	}

	/// <summary>
	/// Column Width 지정 (0부터 순서로 지정)
	/// </summary>
	/// <param name="sheetIdx">Sheet 순서 (0부터 시작)</param>
	/// <param name="columnIndex">Column 위치 (0부터 시작)</param>
	/// <param name="width">지정하고자 하는 Column 폭(pt 단위)</param>
	public void ColumnWidth(int sheetIdx, short columnIndex, short width)
	{

		if (wb == null)
		{
			throw new IllegalArgumentException("워크북이 생성되지 않았습니다.");
		}

		if (wb.getSheetAt(sheetIdx) == null)
		{
			throw new IllegalArgumentException(sheetIdx
					+ "인덱스에 시트가 생성되지 않았습니다.");
		}

		Sheet sheet = wb.getSheetAt(sheetIdx);
		// setColumnWidth takes units of 1/256 of a character width. Integer arithmetic truncates:
		// a width of 20 gives 200000 / 273 = 732.
		sheet.setColumnWidth(columnIndex, (width * 10000 / 273));
	}

	/// <summary>
	/// Row Height 지정 (0부터 순서)
	/// </summary>
	/// <param name="sheetIdx">Sheet 순서 (0부터 시작)</param>
	/// <param name="startRowIndex">시작 Row 위치 (0부터 시작)</param>
	/// <param name="endRowIndex">종료 Row 위치 (0부터 시작)</param>
	/// <param name="height">지정하고자 하는 Row 높이(pt 단위)</param>
	public void RowHeight(int sheetIdx, int startRowIndex, int endRowIndex,
			int height)
	{

		if (wb == null)
		{
			throw new IllegalArgumentException("워크북이 생성되지 않았습니다.");
		}

		if (wb.getSheetAt(sheetIdx) == null)
		{
			throw new IllegalArgumentException(sheetIdx
					+ "인덱스에 시트가 생성되지 않았습니다.");
		}

		Sheet sheet = wb.getSheetAt(sheetIdx);
		Row r;
		for (int i = startRowIndex; i <= endRowIndex; i++)
		{
			if (i <= sheet.getLastRowNum() && sheet.getRow(i) != null)
			{
				r = sheet.getRow(i);
				// Example: height 20 gives 5100 / 17 = 300 for setHeight. Only rows that exist are
				// touched; rows never created, in a gap or beyond the last row, are not created.
				r.setHeight((short)((height * 255) / 17));
			}
		}
	}

	/// <summary>
	/// Column Merge 지정
	/// </summary>
	/// <param name="sheetIdx">Sheet 순서(0부터 시작)</param>
	/// <param name="startColumnIndex">시작 Column 위치 (0부터 시작)</param>
	/// <param name="endColumnIndex">종료 Column 위치 (0부터 시작)</param>
	/// <param name="startRowIndex">시작 Row 위치 (0부터 시작)</param>
	/// <param name="endRowIndex">종료 Row 위치 (0부터 시작)</param>
	public void Merge(int sheetIdx, short startColumnIndex,
			short endColumnIndex, int startRowIndex, int endRowIndex)
	{

		if (wb == null)
		{
			throw new IllegalArgumentException("워크북이 생성되지 않았습니다.");
		}

		if (wb.getSheetAt(sheetIdx) == null)
		{
			throw new IllegalArgumentException(sheetIdx
					+ "인덱스에 시트가 생성되지 않았습니다.");
		}

		Sheet sheet = wb.getSheetAt(sheetIdx);
		sheet.addMergedRegion(new CellRangeAddress(startRowIndex, endRowIndex,
				startColumnIndex, endColumnIndex));
	}

	/// <summary>
	/// Sheet 기준행열 지정
	/// </summary>
	/// <param name="sheetIdx">Sheet 순서(0부터 시작)</param>
	/// <param name="colSplit">Sheet 기준열</param>
	/// <param name="rowSplit">Sheet 기준행</param>
	public void Split(int sheetIdx, int colSplit, int rowSplit)
	{

		if (wb == null)
		{
			throw new IllegalArgumentException("워크북이 생성되지 않았습니다.");
		}

		if (wb.getSheetAt(sheetIdx) == null)
		{
			throw new IllegalArgumentException(sheetIdx
					+ "인덱스에 시트가 생성되지 않았습니다.");
		}

		Sheet sheet = wb.getSheetAt(sheetIdx);
		sheet.createFreezePane(colSplit, rowSplit);
	}

	/// <summary>
	/// Column Grouping
	/// </summary>
	/// <param name="sheetIdx">Sheet 순서(0부터 시작)</param>
	/// <param name="startColumn">시작 Column 위치 (0부터 시작)</param>
	/// <param name="endColumn">종료 Column 위치 (0부터 시작)</param>
	public void GroupColumn(int sheetIdx, int startColumn, int endColumn)
	{

		if (wb == null)
		{
			throw new IllegalArgumentException("워크북이 생성되지 않았습니다.");
		}

		if (wb.getSheetAt(sheetIdx) == null)
		{
			throw new IllegalArgumentException(sheetIdx
					+ "인덱스에 시트가 생성되지 않았습니다.");
		}

		Sheet sheet = wb.getSheetAt(sheetIdx);
		sheet.groupColumn(startColumn, endColumn);
	}

	/// <summary>
	/// 엑셀 파일에 POCO Object 목록(List)을 Insert하도록 처리
	/// </summary>
	/// <typeparam name="T">POCO Object명</typeparam>
	/// <param name="list">Excel Write 대상 목록</param>
	/// <param name="sheetIndex">Sheet 순서 (0부터 시작)</param>
	/// <param name="columnIndex">Write 시작 Column 위치 (0부터 시작)</param>
	/// <param name="rowIndex">Write 시작 Row 위치 (0부터 시작)</param>
	/// <param name="hasTitle">Column명 기입 여부</param>
	/// <param name="modelClass">POCO Object Type</param>
	public <T> void InsertList(Class<?> modelClass, List<T> list,
			int sheetIndex, int columnIndex, int rowIndex, boolean hasTitle)
			throws Exception
	{

		InsertOrUpdate(modelClass, true, list, sheetIndex, columnIndex,
				rowIndex, hasTitle);
	}

	/// <summary>
	/// 엑셀 파일에 POCO Object 목록(List)을 Update하도록 처리
	/// </summary>
	/// <typeparam name="T">POCO Object명</typeparam>
	/// <param name="list">Excel Write 대상 목록</param>
	/// <param name="sheetIndex">Sheet 순서 (0부터 시작)</param>
	/// <param name="columnIndex">Write 시작 Column 위치 (0부터 시작)</param>
	/// <param name="rowIndex">Write 시작 Row 위치 (0부터 시작)</param>
	/// <param name="hasTitle">Column명 기입 여부</param>
	/// <param name="modelClass">POCO Object Type</param>
	public <T> void UpdateList(Class<?> modelClass, List<T> list,
			int sheetIndex, int columnIndex, int rowIndex, boolean hasTitle)
			throws Exception
	{

		InsertOrUpdate(modelClass, false, list, sheetIndex, columnIndex,
				rowIndex, hasTitle);
	}

	/// <summary>
	/// 수식을 적용하도록 처리(단일셀)
	/// </summary>
	/// <param name="sheetIndex">Sheet 순서 (0부터 시작)</param>
	/// <param name="columnIndex">Column 위치 (0부터 시작)</param>
	/// <param name="rowIndex">Row 위치 (0부터 시작)</param>
	/// <param name="formula">수식</param>
	public final void SetFormula(int sheetIndex, int columnIndex,
			int rowIndex, String formula)
	{

		Sheet sheet = wb.getSheetAt(sheetIndex);
		Row r = null;

		if (sheet.getRow(rowIndex) != null)
		{
			r = sheet.getRow(rowIndex);
		}
		else
		{
			r = sheet.createRow(rowIndex);
		}

		// Cell create
		Cell cell = null;
		if (r.getCell(columnIndex) != null)
		{
			cell = r.getCell(columnIndex);
		}
		else
		{
			cell = r.createCell(columnIndex);
		}

		cell.setCellType(Cell.CELL_TYPE_FORMULA);
		cell.setCellFormula(formula);

		// Recomputes every formula cell in the workbook, not just this one, so stored results
		// stay current; the cost grows with the workbook.
		if (wb instanceof HSSFWorkbook)
		{
			// in case of HSSF
			HSSFFormulaEvaluator.evaluateAllFormulaCells(wb);
		}
		else
		{
			// in case of XSSF
			XSSFFormulaEvaluator.evaluateAllFormulaCells((XSSFWorkbook) wb);
		}
	}

	/// <summary>
	/// 수식을 적용하도록 처리(복수셀)
	/// </summary>
	/// <param name="sheetIndex">Sheet 순서 (0부터 시작)</param>
	/// <param name="startColumnIndex">시작 Column 위치 (0부터 시작)</param>
	/// <param name="endColumnIndex">종료 Column 위치 (0부터 시작)</param>
	/// <param name="startRowIndex">시작 Row 위치 (0부터 시작)</param>
	/// <param name="endRowIndex">종료 Row 위치 (0부터 시작)</param>
	/// <param name="formulaFormat">수식</param>
	/// <param name="values">수식 적용 시 함수의 변수</param>
	public final void SetFormula(int sheetIndex, int startColumnIndex,
			int endColumnIndex, int startRowIndex, int endRowIndex,
			String formulaFormat, Object... values)
	{

		Sheet sheet = wb.getSheetAt(sheetIndex);
		Row r = null;
		Cell cell;

		for (int i = startRowIndex; i <= endRowIndex; i++)
		{
			// row create
			if (sheet.getRow(i) != null)
			{
				r = sheet.getRow(i);
			}
			else
			{
				r = sheet.createRow(i);
			}

			for (int j = startColumnIndex; j <= endColumnIndex; j++)
			{
				// Cell create
				if (r.getCell(j) != null)
				{
					cell = r.getCell(j);
				}
				else
				{
					cell = r.createCell(j);
				}

				cell.setCellType(Cell.CELL_TYPE_FORMULA);
				// Offsets are relative to the range start, so the top-left cell receives the
				// template with its values unchanged.
				cell.setCellFormula(GetFormula((j - startColumnIndex), (i - startRowIndex), formulaFormat, values));
			}
		}

		if (wb instanceof HSSFWorkbook)
		{
			// in case of HSSF
			HSSFFormulaEvaluator.evaluateAllFormulaCells(wb);
		}
		else
		{
			// in case of XSSF
			XSSFFormulaEvaluator.evaluateAllFormulaCells((XSSFWorkbook) wb);
		}
	}

	/// <summary>
	/// 현재 Workbook을 Client의 웹브라우저에 Excel File로 변환하여 표시
	/// </summary>
	/// <param name="response">HTTP Response</param>
	/// <param name="fileName">File명</param>
	public void OutPutToWeb(HttpServletResponse response, String fileName)
			throws IOException
	{

		fileName = URLEncoder.encode(fileName, "UTF-8");
		fileName += ".xls";

		// URLEncoder turns spaces into "+", so they are replaced with "%20" to keep spaces in the
		// downloaded name. The ".xls" extension matches the HSSFWorkbook that Create and
		// ReadExcelFile build.
		response.setHeader("Content-disposition", "attachment;filename="+ fileName.replace("+","%20") );
		response.setContentType("application/x-msexcel");

		// SetCellStyle 지정 내용을 범위의 Cell에 적용
		for (ExcelCellSettingBase setting : settingList)
		{
			Sheet sheet = wb.getSheetAt(setting.sheetIndex);
			for (int i = setting.startRowIndex; i <= setting.endRowIndex; i++)
			{
				Row r = sheet.getRow(i) == null ? sheet.createRow(i) : sheet.getRow(i);
				for (int j = setting.startColumnIndex; j <= setting.endColumnIndex; j++)
				{
					(r.getCell(j) == null ? r.createCell(j) : r.getCell(j)).setCellStyle(setting.cellStyle);
				}
			}
		}

		wb.write(response.getOutputStream());
	}

	public void SetStringCellValue(int sheetIdx, int columnIndex,
			int rowIndex, String value)
	{

		Sheet sheet = wb.getSheetAt(sheetIdx);
		Row r = sheet.getRow(rowIndex) == null ? sheet.createRow(rowIndex) :
				sheet.getRow(rowIndex);
		// A new cell is created as a string cell; an existing cell is reused and setCellValue
		// gives it the string value.
		Cell c = r.getCell(columnIndex) == null ? r.createCell(
				columnIndex, Cell.CELL_TYPE_STRING) : r.getCell(
				columnIndex);
		c.setCellValue(value);

	}

	public void SetNumericCellValue(int sheetIdx, int columnIndex,
			int rowIndex, double value)
	{

		Sheet sheet = wb.getSheetAt(sheetIdx);
		Row r = sheet.getRow(rowIndex) == null ? sheet.createRow(rowIndex) :
				sheet.getRow(rowIndex);
		Cell c = r.getCell(columnIndex) == null ? r.createCell(
				columnIndex, Cell.CELL_TYPE_NUMERIC) : r.getCell(
				columnIndex);
		c.setCellValue(value);
	}

	public void SetDateTimeCellValue(int sheetIdx, int columnIndex,
			int rowIndex, Date value)
	{

		Sheet sheet = wb.getSheetAt(sheetIdx);
		Row r = sheet.getRow(rowIndex) == null ? sheet.createRow(rowIndex) :
				sheet.getRow(rowIndex);
		// The cell gets no date format here, so it shows the date's serial number unless a date
		// style is applied.
		Cell c = r.getCell(columnIndex) == null ? r.createCell(columnIndex)
						: r.getCell(columnIndex);
		c.setCellValue(value);
	}

	public String GetStringCellValue(int sheetIdx, int columnIndex,
			int rowIndex)
	{

		Sheet sheet = wb.getSheetAt(sheetIdx);
		Row r = sheet.getRow(rowIndex);
		if (r == null)
		{
			// A missing row returns null, as does a missing cell below.
			return null;
		}

		Cell c = r.getCell(columnIndex);
		if (c == null)
		{
			return null;
		}
		else
		{
			return c.getStringCellValue();
		}
	}

	public double GetNumericCellValue(int sheetIdx, int columnIndex,
			int rowIndex)
	{

		Sheet sheet = wb.getSheetAt(sheetIdx);
		Row r = sheet.getRow(rowIndex);
		if (r == null)
		{
			// A missing row or cell yields NaN, which a caller can tell apart from a stored 0.
			return Double.NaN;
		}

		Cell c = r.getCell(columnIndex);
		if (c == null)
		{
			return Double.NaN;
		}
		else
		{
			return c.getNumericCellValue();
		}
	}

	/// <summary>
	/// 전달받은 CellStyle에 ExcelCellStyle의 속성을 설정하여 반환
	/// </summary>
	/// <param name="style">설정 대상 CellStyle</param>
	/// <param name="cellStyle">ExcelCellStyle Model</param>
	private CellStyle AttachStyle(CellStyle style,ExcelCellStyle cellStyle)
	{

		style.setAlignment((short)cellStyle.getAlign().getValue());
		style.setVerticalAlignment((short) cellStyle.getVerticalAlign().getValue());
		style.setFillBackgroundColor((short)cellStyle.getBackgroundColor().getValue());
		style.setFillForegroundColor((short) cellStyle.getForegroundColor().getValue());
		style.setFillPattern((short) cellStyle.getCellFilter().getValue());
		style.setRotation(cellStyle.getRotation());
		style.setBorderBottom((short) cellStyle.getBottomBorder().getValue());
		style.setBorderLeft((short) cellStyle.getLeftBorder().getValue());
		style.setBorderRight((short) cellStyle.getRightBorder().getValue());
		style.setBorderTop((short) cellStyle.getTopBorder().getValue());
		style.setRightBorderColor((short) cellStyle.getRightBorderColor().getValue());
		style.setTopBorderColor((short) cellStyle.getTopBorderColor().getValue());
		style.setLeftBorderColor((short) cellStyle.getLeftBorderColor().getValue());
		style.setBottomBorderColor((short) cellStyle.getBottomBorderColor().getValue());

		// Without a font style the style keeps the workbook's default font.
		if (cellStyle.getFontStyle() == null) return style;

		// 폰트 설정
		style.setFont(GetFont(cellStyle));

		return style;
	}

	// 같은 속성의 폰트가 이미 있으면 재사용하고, 없으면 새로 생성
	private Font GetFont(ExcelCellStyle style)
	{

		// Reuses a font this handler already created when bold, color, size, italic, strikeout,
		// underline and name all match, so repeated styles do not each add a font to the workbook.
		// Only fonts created here are in fontList; fonts already in a read workbook are never
		// matched.
		Font f;

		for (Font item : fontList)
		{
			if (item.getBoldweight() == (style.getFontStyle().getIsBold() ? Font.BOLDWEIGHT_BOLD : Font.BOLDWEIGHT_NORMAL) &&
				item.getColor() == (short) style.getFontStyle().getFontColor().getValue() &&
				item.getFontHeightInPoints() == (short) style.getFontStyle().getSize() &&
				item.getItalic() == style.getFontStyle().getIsItalic() &&
				item.getStrikeout() == style.getFontStyle().getIsStrikeOut() &&
				item.getUnderline() == style.getFontStyle().getUnderLine() &&
				item.getFontName().equals(style.getFontStyle().getFontName().toString()))
			{
				return item;
			}
		}

		f = wb.createFont();
		f.setColor((short)style.getFontStyle().getFontColor().getValue());
		f.setFontHeightInPoints((short) style.getFontStyle().getSize());
		f.setItalic(style.getFontStyle().getIsItalic());
		f.setStrikeout(style.getFontStyle().getIsStrikeOut());
		f.setUnderline(style.getFontStyle().getUnderLine());
		f.setBoldweight((style.getFontStyle().getIsBold() ? Font.BOLDWEIGHT_BOLD : Font.BOLDWEIGHT_NORMAL));
		f.setFontName(style.getFontStyle().getFontName().toString());

		fontList.add(f);
		return f;
	}

	/// <summary>
	/// Cell Type의 DataFormat만 지정한 CellStyle을 생성하여 반환
	/// </summary>
	/// <param name="type">지정 Cell Type</param>
	private CellStyle AttachStyle(CellType type)
	{

		CellStyle style = wb.createCellStyle();
		style.setDataFormat((short)type.getValue());
		return style;
	}

	/// <summary>
	/// ExcelCellStyle의 속성과 Cell Type을 지정한 CellStyle을 생성하여 반환
	/// </summary>
	/// <param name="cellStyle">ExcelCellStyle Model</param>
	/// <param name="type">지정 Cell Type</param>
	private CellStyle AttachStyle(ExcelCellStyle cellStyle, CellType type)
	{

		CellStyle style = wb.createCellStyle();

		style.setAlignment((short)cellStyle.getAlign().getValue());
		style.setVerticalAlignment((short) cellStyle.getVerticalAlign().getValue());
		style.setFillBackgroundColor((short) cellStyle.getBackgroundColor().getValue());
		style.setFillForegroundColor((short) cellStyle.getForegroundColor().getValue());
		style.setFillPattern((short) cellStyle.getCellFilter().getValue());
		style.setRotation(cellStyle.getRotation());
		style.setDataFormat((short)type.getValue());
		style.setBorderBottom((short) cellStyle.getBottomBorder().getValue());
		style.setBorderLeft((short) cellStyle.getLeftBorder().getValue());
		style.setBorderRight((short) cellStyle.getRightBorder().getValue());
		style.setBorderTop((short) cellStyle.getTopBorder().getValue());
		style.setRightBorderColor((short) cellStyle.getRightBorderColor().getValue());
		style.setTopBorderColor((short) cellStyle.getTopBorderColor().getValue());
		style.setLeftBorderColor((short) cellStyle.getLeftBorderColor().getValue());
		style.setBottomBorderColor((short) cellStyle.getBottomBorderColor().getValue());

		if (cellStyle.getFontStyle() == null) return style;

		// 폰트 설정
		style.setFont(GetFont(cellStyle));

		return style;
	}

	/// <summary>
	/// 스타일을 지정한 CellStyle 반환처리
	/// </summary>
	/// <param name="key">MethodName</param>
	/// <returns>CellStyle</returns>
	private CellStyle GetCellStyle(String key, CellType cellType)
	{

		// Returns one shared CellStyle per key and cell type pair, creating it on first use; a
		// null or empty key uses "Default". Every cell given the same pair shares the object, so a
		// later change to it, such as a new data format or alignment, shows in all those cells.
		if (key == null || key == "")
		{
			key = "Default";
		}

		for (CellStyleItem item : cellStyleList)
		{
			if (item.getKey() == key && item.getCellType() == cellType)
			{
				return item.getCellStyle();
			}
		}

		CellStyleItem style = new CellStyleItem();
		style.setKey(key);
		style.setCellType(cellType);
		style.setCellStyle(wb.createCellStyle());
		cellStyleList.add(style);
		return style.getCellStyle();
	}

	/// <summary>
	/// 엑셀 파일에 POCO Object 목록(List)을 Insert, Update하도록 처리
	/// </summary>
	/// <typeparam name="T">POCO Object명</typeparam>
	/// <param name="sheetIndex">Sheet 순서 (0부터 시작)</param>
	/// <param name="hasTitle">Column명 기입 여부</param>
	/// <param name="modelClass">POCO Object Type</param>
	private <T> void InsertOrUpdate(Class<?> modelClass, boolean isInsert,
			List<T> list, int sheetIndex, int columnIndex, int rowIndex,
			boolean hasTitle) throws Exception
	{

		// Writes one row per list element starting at rowIndex. With CellStyleClassAttribute
		// present, only fields carrying ColumnAttribute are written, with an optional title row,
		// column widths, styles and row merging. Without it every declared field is written by
		// position with CellType.None and no title.
		Sheet sheet = wb.getSheetAt(sheetIndex);

		Field[] fields = modelClass.getDeclaredFields();
		CellStyleClassAttribute classAttr = modelClass.getAnnotation(CellStyleClassAttribute.class);
		ManualIndexAttribute manualIndexAttr = modelClass.getAnnotation(ManualIndexAttribute.class);
		Row r;

		if (classAttr != null)
		{
			if (hasTitle)
			{
				// Column Title 생성
				if (isInsert)
				{
					// Insert mode calls createRow, which puts a new row at that index in place of
					// any existing one and its cells; update mode keeps an existing row and its
					// other cells.
					r = sheet.createRow(rowIndex);
				}
				else
				{
					r = (sheet.getRow(rowIndex) == null) ?
							sheet.createRow(rowIndex) : sheet.getRow(rowIndex);
				}

				for (int k = 0; k < fields.length; k++)
				{
					ColumnAttribute attr = fields[k].getAnnotation(ColumnAttribute.class);
					if (attr != null)
					{
						Cell c = GetCell(manualIndexAttr, attr, isInsert, r, k, columnIndex);

						c.setCellValue((attr.Title() != null && attr.Title() != "") ? attr.Title() : "");

						// Call Style Method
						Method method = classAttr.ClassType()[0].getMethod(classAttr.CellStyleMethodName());

						if (method != null)
						{
							ExcelCellStyle cellStyle = (ExcelCellStyle)method.invoke(null);

							// 스타일 설정
							CellStyle style = GetCellStyle(classAttr.CellStyleMethodName(), CellType.String);
							style = AttachStyle(style, cellStyle);

							
							c.setCellStyle(style);
						}

						if (attr.Hide())
						{
							sheet.setColumnHidden(c.getColumnIndex(), true);
						}
					}
					
				}

				// Data rows start directly below the title row.
				rowIndex += 1;
			}


			// Column Width 설정
			for (int k = 0; k < fields.length; k++)
			{
				ColumnAttribute attr = fields[k].getAnnotation(ColumnAttribute.class);
				
				if (attr != null)
				{
					// Widths use the same scale as ColumnWidth: 30 becomes 300000 / 273 = 1098
					// units.
					if (manualIndexAttr != null && manualIndexAttr.Use())
					{
						sheet.setColumnWidth(
							attr.Index() + columnIndex,
							(short)((attr.ColumnWidth() * 10000) / 273));
					}
					else
					{
						sheet.setColumnWidth(
								k + columnIndex,
								(short)((attr.ColumnWidth() * 10000) / 273));
					}
				}
			}

			// Column 값 생성
			for (int i = 0; i < list.size(); i++)
			{
				if (isInsert)
				{
					r = sheet.createRow(i + rowIndex);
				}
				else
				{
					r = (sheet.getRow(i + rowIndex) == null) ?
							sheet.createRow(i + rowIndex) :
							sheet.getRow(i + rowIndex);
				}

				for (int k = 0; k < fields.length; k++)
				{
					ColumnAttribute attr = fields[k].getAnnotation(ColumnAttribute.class);
					if (attr != null)
					{
						Cell c = GetCell(manualIndexAttr, attr, isInsert, r, k, columnIndex);

						SetCellValue(fields[k], list.get(i), c, attr.CellType());

						CellStyle style = null;
						if (attr.CellStyleMethodName() != null && !attr.CellStyleMethodName().isEmpty())
						{
							style = GetCellStyle(attr.CellStyleMethodName(), attr.CellType());


							// Call Style Method
							Method method = classAttr.ClassType()[0].getMethod(attr.CellStyleMethodName());

							if (method != null)
							{
								ExcelCellStyle cellStyle = (ExcelCellStyle)method.invoke(null);

								// 스타일 설정
								style = AttachStyle(style, cellStyle);

								// 스타일 적용
								switch (attr.CellType())
								{
									case String:
										// Alignment set here by cell type replaces the alignment
										// the style method supplied.
										style.setAlignment((short) Align.Left.getValue());
										break;
									case Numeric:
									case Numeric2:
									case NumericComma:
									case NumericComma2:
									case Percent:
									case Percent2:
										style.setAlignment((short) Align.Right.getValue());
										break;
									case Date:
									case Datetime:
										style.setAlignment((short) Align.Center.getValue());
										break;
								}
							}
						}

						if (style == null)
						{
							style = GetCellStyle(null, attr.CellType());
						}

						// 데이터 부분 style 적용
						c.setCellStyle(style);

						// DataFormat 설정
						c.getCellStyle().setDataFormat(
								(short) ((attr.CellType() == CellType.None) ?
										CellType.String.getValue() :
										attr.CellType().getValue()));
					}
				}
			}

			// Column Merge

			boolean isRowMerge = false;

			for (int i = 0; i < list.size(); i++)
			{
				r = sheet.getRow(i + rowIndex);

				for (int k = 0; k < fields.length; k++)
				{
					ColumnAttribute attr = fields[k].getAnnotation(ColumnAttribute.class);
					if (attr != null && attr.IsRowMerge())
					{
						isRowMerge = true;
						// The merge column is the field's own column (the Index only with
						// ManualIndexAttribute); a run of equal values is merged once, from its first
						// row, and only when it spans two or more rows.
						int mergeColumnIndex = (manualIndexAttr != null && manualIndexAttr.Use()) ? attr.Index() + columnIndex : k + columnIndex;
						int nextRowIndex = GetMergeEndRowIndex(sheet, i + rowIndex, mergeColumnIndex);
						if (nextRowIndex > i + rowIndex && (i == 0 || GetMergeEndRowIndex(sheet, i + rowIndex - 1, mergeColumnIndex) < i + rowIndex))
						{
							sheet.addMergedRegion(
									new CellRangeAddress(
											i + rowIndex,
											nextRowIndex,
											mergeColumnIndex,
											mergeColumnIndex));
						}
					}
				}

				if (!isRowMerge) return;
			}
		}
		else
		{
			// 데이터 값 생성(manualIndexAttr)
			for (int i = 0; i < list.size(); i++)
			{
				if (isInsert)
				{
					r = sheet.createRow(i + rowIndex);
				}
				else
				{
					r = (sheet.getRow(i + rowIndex) == null) ?
							sheet.createRow(i + rowIndex) :
							sheet.getRow(i + rowIndex);
				}

				for (int k = 0; k < fields.length; k++)
				{
					Cell c = GetCell(manualIndexAttr, null, isInsert, r, k, columnIndex);

					SetCellValue(
							fields[k],
							list.get(i),
							c, CellType.None);
				}
			}
		}
	}


	/// <summary>
	/// Data 설정 처리
	/// </summary>
	/// <typeparam name="T">DTO Type</typeparam>
	/// <param name="field">DTO Property명</param>
	/// <param name="instance">DTO Instance</param>
	/// <param name="cell">Cell Object</param>
	/// <param name="cellType">Cell Type</param>
	private <T> void SetCellValue(
			Field field,
			T instance,
			Cell cell,
			CellType cellType) throws Exception
	{

		// setAccessible lets private fields be read. A null field value becomes an empty string
		// cell whatever the cell type.
		field.setAccessible(true);
		if (field.get(instance) == null)
		{
			cell.setCellValue("");
			return;
		}

		try
		{
			// 데이터 설정
			switch (cellType)
			{
				case String:
					cell.setCellValue(field.get(instance).toString());
					break;
				case Numeric:
				case Numeric2:
				case NumericComma:
				case NumericComma2:
				case Percent:
				case Percent2:
					if (field.get(instance).toString().isEmpty())
					{
						cell.setCellValue("");
					}
					else
					{
						// A primitive or boxed number is written as its double value; getDouble
						// rejects any other field with IllegalArgumentException, which is
						// rewrapped below with the class, field, value and cell type.
						cell.setCellValue(field.get(instance) instanceof Number ?
								((Number) field.get(instance)).doubleValue() : field.getDouble(instance));
					}
					break;
				case Date:
				case Datetime:
					if (field.get(instance).toString().isEmpty())
					{
						cell.setCellValue("");
					}
					else if (field.get(instance) instanceof Date)
					{
						cell.setCellValue((Date) field.get(instance));
					}
					else
					{
						cell.setCellValue(DateUtil.convertToCalendar(field.get(instance).toString()));
					}
					break;
				case None:

					if (field.get(instance).toString().isEmpty())
					{
						cell.setCellValue("");
					}
					else
					{
						// Only int, double, Date and boolean fields get a typed value; long,
						// float, boxed numbers and everything else are written as text from
						// toString.
						if (field.getType() == int.class || field.getType() == double.class)
						{
							cell.setCellValue(field.getDouble(instance));
						}
						else if (field.getType() == Date.class)
						{
							cell.setCellValue((Date) field.get(instance));
						}
						else if (field.getType() == boolean.class)
						{
							cell.setCellValue(field.getBoolean(instance));
						}
						else
						{
							cell.setCellValue(field.get(instance).toString());
						}
					}

					break;
				default:

					if (field.get(instance).toString().isEmpty())
					{
						cell.setCellValue("");
					}
					else
					{
						cell.setCellValue(field.get(instance).toString());
					}
					break;
			}
		}
		catch (IllegalArgumentException e)
		{
			throw new IllegalArgumentException(instance.getClass()
					+ " 클레스의 속성(\""
					+ field.getName()
					+ "\")의 값 \""
					+ field.get(instance).toString()
					+ "\" 을 CellType (\""
					+ cellType
					+ "\") 형태로 변환 할 수 없습니다.");
		}
	}
	/**
	 * With ManualIndexAttribute.Use and a ColumnAttribute, the column is the attribute's Index
	 * plus columnIndex; otherwise it is the field's position plus columnIndex. The position is
	 * the field index k, which counts every declared field, so fields
	 * without ColumnAttribute leave empty columns. Insert always creates a new cell; update reuses
	 * an existing one.
	 */
	private Cell GetCell(ManualIndexAttribute manualIndexAttr, ColumnAttribute columnAttr, boolean isInsert, Row r, int fieldIndex, int columnIndex)
	{

		if (manualIndexAttr != null && manualIndexAttr.Use() && columnAttr != null)
		{
			return isInsert ?
					r.createCell(columnAttr.Index() + columnIndex) :
					(r.getCell(columnAttr.Index() + columnIndex) != null) ?
							r.getCell(columnAttr.Index() + columnIndex) :
							r.createCell(columnAttr.Index() + columnIndex);

		}
		else
		{
			return isInsert ?
					r.createCell(fieldIndex + columnIndex) :
					(r.getCell(fieldIndex + columnIndex) != null) ?
							r.getCell(fieldIndex + columnIndex) :
							r.createCell(fieldIndex + columnIndex);
		}
	}

	/// <summary>
	/// Merge할 마지막 행번호 반환처리
	/// </summary>
	/// <param name="sheet">Sheet</param>
	/// <param name="rowIndex">행번호</param>
	/// <param name="columnIndex">열번호</param>
	/// <returns>행번호</returns>
	private int GetMergeEndRowIndex(Sheet sheet, int rowIndex, int columnIndex)
	{

		// Walks down the column while the next row's cell has the same cell type and an equal
		// value, and returns the last matching row index. Example: values "A", "A", "B" starting
		// at row 5 return 6. Returns the start row when the next row or its cell does not exist
		// or the types differ. Recursion depth equals the length of the run. Blank, error and
		// formula cells never extend the run.
		Row r = sheet.getRow(rowIndex);
		Cell c = r.getCell(columnIndex);
		Row r2 = sheet.getRow(rowIndex + 1);

		if (r2 == null)
		{
			return rowIndex;
		}

		Cell c2 = r2.getCell(columnIndex);
		if (c2 == null || c.getCellType() != c2.getCellType())
		{
			return rowIndex;
		}

		switch (c.getCellType())
		{
			case Cell.CELL_TYPE_NUMERIC:
				if (c2.getNumericCellValue() == c.getNumericCellValue())
				{
					return GetMergeEndRowIndex(sheet, rowIndex + 1, columnIndex);
				}
				break;
			case Cell.CELL_TYPE_STRING:
				if (c2.getStringCellValue().equals(c.getStringCellValue()))
				{
					return GetMergeEndRowIndex(sheet, rowIndex + 1, columnIndex);
				}
				break;
			case Cell.CELL_TYPE_BOOLEAN:
				if (c2.getBooleanCellValue() == c.getBooleanCellValue())
				{
					return GetMergeEndRowIndex(sheet, rowIndex + 1, columnIndex);
				}
				break;
			case Cell.CELL_TYPE_BLANK:
			case Cell.CELL_TYPE_ERROR:
			case Cell.CELL_TYPE_FORMULA:
				new IllegalArgumentException("지정되지 않은 CellType입니다");
		}

		return rowIndex;
	}

	/// <summary>
	/// 입력된 수식 포멧에 해당 값을 변환하여 수식을 생성해서 반환 처리
	/// </summary>
	/// <param name="columnIndex">Column 위치 (0부터 시작)</param>
	/// <param name="rowIndex">Row 위치 (0부터 시작)</param>
	/// <param name="formulaFormat">수식</param>
	/// <param name="values">수식 적용 시 함수의 변수</param>
	/// <returns>수식 문자열</returns>
	private String GetFormula(int columnIndex, int rowIndex, String formulaFormat, Object[] values)
	{

		// Builds the formula for one cell of a range by shifting the template's references by that
		// cell's offset from the range's top-left corner. Integer values are row numbers and get
		// the row offset added. Any other value is read as column letters and moved right by the
		// column offset. Example: format "SUM(%s%d:%s%d)" with values "B", 1, "C", 1 at column
		// offset 2 and row offset 3 gives "SUM(D4:E4)". Integers are added as given, so they must
		// be the 1-based row numbers the formula text uses.
		Object[] newValue = new Object[values.length];

		for (int i = 0; i < values.length; i++)
		{
			if (values[i] instanceof Integer)
			{
				newValue[i] = (Integer)values[i] + rowIndex;
			}
			else
			{
				// Column letters convert to a 0-based index, so "A" is 0; the shifted index
				// converts back, e.g. "Z" moved by 1 becomes "AA".
				int colIndex = CellReference.convertColStringToIndex(values[i].toString());
				newValue[i] = CellReference.convertNumToColString(colIndex + columnIndex);
			}
		}

		return String.format(formulaFormat,newValue);
	}

	// URI로부터의 읽기는 처리하지 않음
	private void ReadExcelFileFromUri(URI uri)
	{
	}

	/// <summary>
	/// 워크북 생성
	/// </summary>
	private void Create()
	{

		// Sheets are created in sheetName order, so a name's position in that list is its sheet
		// index. A duplicate name makes createSheet throw.
		wb = new HSSFWorkbook();

		for (String sheet : sheetName)
		{
			wb.createSheet(sheet);
		}
	}

	/// <summary>
	/// Excel 파일로부터 데이터 Load
	/// </summary>
	/// <param name="filePath">Excel File명</param>
	private void ReadExcelFile(String filePath) throws IOException
	{

		// The whole file is loaded into memory and parsed as the binary .xls format; sheetName is
		// then filled in workbook order.
		File file = new File(filePath);
		ByteArrayInputStream stream = new ByteArrayInputStream(FileUtils.readFileToByteArray(file));
		wb = new HSSFWorkbook(stream);

		int sheetCount = wb.getNumberOfSheets();

		for (int i = 0; i < sheetCount; i++)
		{
			sheetName.add(wb.getSheetName(i));
		}
	}
}
