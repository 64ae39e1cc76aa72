/*
 * Lombok data holder for login input, return URL and remember-me flag.
 */
package syviZa.model;

import lombok.Data;

@Data
public class DalvovoLoginModel {
	private String userId;
	private String password;
	private String returnUrl;
	private String rememberMeYN;
}
