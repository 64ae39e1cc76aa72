/*
 * Lombok @Data generates getters, setters, equals, hashCode and toString for these seven private
 * fields.
 */
package dalvovo.common.model;

import lombok.Data;

@Data
public class UserLogModel {
	
	private int userLogPid;
	private int rowNumber;
	private String userid;
	private String ipAdres;
	private String actionNm;
	private String formData;
	private String creatDt;
}
