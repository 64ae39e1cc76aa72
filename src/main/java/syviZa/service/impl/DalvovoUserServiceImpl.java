/*
 * Answers who is logged in and which roles they hold. The user comes from the current request's
 * session, under the attribute name the message source gives for session.name, and roles come from
 * DalvovoUserData by user id. Nothing is cached, so each role check runs fresh queries.
 */
package syviZa.service.impl;

import dalvovo.membership.AbstractUserModel;
import dalvovo.message.MessageSourceWrapper;
import dalvovo.utility.context.CurrentContext;

import syviZa.data.DalvovoUserData;
import syviZa.model.DalvovoRoleModel;
import syviZa.service.DalvovoUserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Users and roles from the database; the logged-in user is the session attribute named by
 * session.name.
 */
@Service("dalvovoUserService")
public class DalvovoUserServiceImpl implements DalvovoUserService {
	@Autowired
	private DalvovoUserData dalvovoUserData;

	@Autowired
	private MessageSourceWrapper messageSourceWrapper;

	@Override
	public Boolean isAuthenticated() {
		return getUser() != null;
	}

	/**
	 * True when any of the comma-separated users holds any of the comma-separated roles.
	 */
	@Override
	public boolean isInRoles(String roleNames, String userIds) {
		// The separator pattern drops spaces around commas, so "admin , user" gives admin and
		// user; spaces at the very start or end remain.
		List<String> names = Arrays.asList(roleNames.split("\\s*,\\s*"));
		for (String userId : userIds.split("\\s*,\\s*")) {
			// Runs one role query per user id and stops at the first match.
			for (DalvovoRoleModel role : dalvovoUserData.getRolesWithUserId(userId)) {
				if (names.contains(role.getRoleNm())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean isInRoles(String roleNames) {
		AbstractUserModel user = getUser();
		// Without a logged-in user it returns false and runs no query.
		return user != null && isInRoles(roleNames, user.getUserid());
	}

	@Override
	public AbstractUserModel getUser(String userId) {
		return dalvovoUserData.getUser(userId);
	}

	@Override
	public AbstractUserModel getUser() {
		HttpServletRequest request = CurrentContext.getRequest();
		// getSession(false) keeps an anonymous check from creating a session, and a null request
		// gives no user too.
		HttpSession session = request == null ? null : request.getSession(false);
		if (session == null) {
			return null;
		}
		return (AbstractUserModel) session.getAttribute(messageSourceWrapper.getMessage("session.name"));
	}

	/**
	 * The roles of the logged-in user; none when nobody is logged in.
	 */
	@Override
	public List<DalvovoRoleModel> getRoles() {
		AbstractUserModel user = getUser();
		return user == null ? new ArrayList<DalvovoRoleModel>() : dalvovoUserData.getRolesWithUserId(user.getUserid());
	}

	@Override
	public List<DalvovoRoleModel> getAllRoles() throws Exception {
		return dalvovoUserData.getAllRoles();
	}

	@Override
	public List<DalvovoRoleModel> getRolesWithUserId(String userId) throws Exception {
		return dalvovoUserData.getRolesWithUserId(userId);
	}
}
