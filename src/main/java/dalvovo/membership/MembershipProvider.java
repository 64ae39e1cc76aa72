/*
 * A static facade that forwards every call to one MembershipService held in a static field. The
 * setter is an instance method that writes that static field, so an instance must be configured
 * before any static method is called; otherwise the calls throw NullPointerException.
 */
package dalvovo.membership;

public class MembershipProvider {
    
    static MembershipService membershipService;

    public static boolean isAuthenticated() {
        return membershipService.isAuthenticated();
    }
    
    public static boolean isInRoles(String roleNames) {
        return membershipService.isInRoles(roleNames);
    }
    
    public static boolean isInRoles(String roleNames, String userIds) {
        return membershipService.isInRoles(roleNames, userIds); 
    }
    
    public static AbstractUserModel getUser() {
        return membershipService.getUser();
    }
    
    public static AbstractUserModel getUser(String userId) {
        return membershipService.getUser(userId);
    }
    
    public void setMembershipService(MembershipService membershipService) {
        MembershipProvider.membershipService = membershipService;
    }

}
