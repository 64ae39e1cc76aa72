package dalvovo.utility.excel.Enum;

/**
 * ExcelHandler 접근 형태: Write는 새 워크북을 만들고, Read는 지정한 .xls 파일을 읽는다.
 */
public enum AccessType
{
	Read,
	Write
}
