/*
 * Reads users and roles through MyBatis. Each statement name is the namespace text under
 * global.sqlmapNamespace.user followed by a fixed suffix.
 */
package syviZa.data;

import dalvovo.database.AbstractMybatisMapper;
import dalvovo.message.MessageSourceWrapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import syviZa.model.DalvovoRoleModel;
import syviZa.model.DalvovoUserModel;

@Repository
public class DalvovoUserData extends AbstractMybatisMapper {

	@Autowired
	private MessageSourceWrapper messageSourceWrapper;

	public DalvovoUserModel getUser(String userId) {
		// Reads the rows as a list, so no row gives null; when there are several rows, only the
		// first is returned.
		List<DalvovoUserModel> list = selectList(messageSourceWrapper.getMessage("global.sqlmapNamespace.user") + "GetUser", userId);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<DalvovoRoleModel> getRolesWithUserId(String userId) {
		return selectList(messageSourceWrapper.getMessage("global.sqlmapNamespace.user") + "GetRolesWithUserId", userId);
	}

	public List<DalvovoRoleModel> getAllRoles() {
		// Uses the same statement prefix, but runs it without a parameter.
		return selectList(messageSourceWrapper.getMessage("global.sqlmapNamespace.user") + "GetAllRoles");
	}
}
