/*
 * AbstractUserModel plus a password and user name, with Lombok getters and setters.
 */
package syviZa.model;

import dalvovo.membership.AbstractUserModel;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DalvovoUserModel extends AbstractUserModel {
	private String password;
	private String userNm;
}
