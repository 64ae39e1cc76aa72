/*
 * Contract for saving uploaded file records, fetching records by a comma-separated id string, and
 * removing one record.
 */
package syviZa.service;

import dalvovo.common.model.FileModel;

import java.util.List;

public interface DalvovoFileService {
	void insert(List<FileModel> fileList);
	List<FileModel> getFiles(String fileIds) throws Exception;
	boolean remove(FileModel fileModel);
}
