/*
 * Declares the lookup that supplies the rows written by the sample Excel download.
 */
package syviZa.service;

import syviZa.model.DalvovoExcelModel;

import java.util.List;

public interface DalvovoExcelService {
	List<DalvovoExcelModel> getList() throws Exception;
}
