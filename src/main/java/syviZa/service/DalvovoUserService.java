/*
 * Extends the membership service with three role queries: one taking no argument, one for all
 * roles, and one for a given user id.
 */
package syviZa.service;

import dalvovo.membership.MembershipService;

import syviZa.model.DalvovoRoleModel;

import java.util.List;

public interface DalvovoUserService extends MembershipService {
	List<DalvovoRoleModel> getRoles();
	List<DalvovoRoleModel> getAllRoles() throws Exception;
	List<DalvovoRoleModel> getRolesWithUserId(String userId) throws Exception;
}
