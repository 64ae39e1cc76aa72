/*
 * Hands file-record work to the data layer. It inserts uploaded records one call at a time and
 * turns a comma-separated id string into a list for a single lookup. A removal counts as
 * successful when the record update reports at least one affected row.
 */
package syviZa.service.impl;

import dalvovo.common.model.FileModel;

import syviZa.data.DalvovoFileData;
import syviZa.service.DalvovoFileService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("dalvovoFileService")
public class DalvovoFileServiceImpl implements DalvovoFileService {
	@Autowired
	private DalvovoFileData dalvovoFileData;

	@Override
	public void insert(List<FileModel> fileList) {
		for (FileModel fileModel : fileList) {
			dalvovoFileData.insert(fileModel);
		}
	}

	@Override
	public List<FileModel> getFiles(String fileIds) throws Exception {
		List<String> fileIdList = new ArrayList<String>();
		// For example, "12,34" gives ["12","34"] and "12," gives ["12"] because trailing empties
		// are dropped. An empty string yields one empty id, and a null string throws
		// NullPointerException.
		String[] ids = fileIds.split(",");

		for (int i = 0; i < ids.length; i++) {
			fileIdList.add(ids[i]);
		}

		return dalvovoFileData.getList(fileIdList);
	}

	@Override
	public boolean remove(FileModel fileModel) {
		return dalvovoFileData.updateFile(fileModel) > 0;
	}
}
