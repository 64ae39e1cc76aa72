package dalvovo.utility.excel;

import dalvovo.utility.excel.Enum.CellType;

import org.apache.poi.ss.usermodel.CellStyle;

import lombok.Getter;
import lombok.Setter;

/**
 * 스타일 메소드명(key)과 Cell Type 한 쌍마다 공유하는 CellStyle.
 */
@Getter
@Setter
public class CellStyleItem
{

	private String key;
	private CellType cellType;
	private CellStyle cellStyle;
}
