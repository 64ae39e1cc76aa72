package syviZa.data;

import dalvovo.common.model.FileModel;
import dalvovo.database.AbstractMybatisMapper;
import dalvovo.message.MessageSourceWrapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class DalvovoFileData extends AbstractMybatisMapper {

	@Autowired
	private MessageSourceWrapper messageSourceWrapper;

	public int insert(FileModel fileModel) {
		return insert(messageSourceWrapper.getMessage("global.sqlmapNamespace.file") + "Insert", fileModel);
	}

	/**
	 * The rows of the given ids that are not marked deleted.
	 */
	public List<FileModel> getList(List<String> fileIdList) {
		return selectList(messageSourceWrapper.getMessage("global.sqlmapNamespace.file") + "GetList", fileIdList);
	}

	/**
	 * Marks the file's row deleted and returns how many rows it marked.
	 */
	public int updateFile(FileModel fileModel) {
		return update(messageSourceWrapper.getMessage("global.sqlmapNamespace.file") + "Delete", fileModel);
	}
}
