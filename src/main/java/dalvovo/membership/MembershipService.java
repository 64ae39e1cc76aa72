/*
 * The contract behind MembershipProvider for authentication state, role checks and user lookup,
 * either for the current user or by id.
 */
package dalvovo.membership;

public interface MembershipService {

    public Boolean isAuthenticated();

    public boolean isInRoles(String roleNames, String userIds);

    public boolean isInRoles(String roleNames);

    public AbstractUserModel getUser(String userId);

    public AbstractUserModel getUser();
}
