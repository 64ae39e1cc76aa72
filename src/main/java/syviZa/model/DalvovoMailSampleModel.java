/*
 * Lombok data holder for sending one mail: server, login, recipient, subject and body.
 */
package syviZa.model;

import lombok.Data;

@Data
public class DalvovoMailSampleModel {
	private String host;
	private String from;
	private String userName;
	private String password;
	private String to;
	private String subject;
	private String content;
}
