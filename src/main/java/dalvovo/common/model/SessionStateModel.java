/*
 * Holds a session id, a user id and a creation time, with Lombok getters, setters, equals and
 * hashCode.
 */
package dalvovo.common.model;

import java.util.Calendar;

import lombok.Data;

@Data
public class SessionStateModel {

	private String sessionId;
	private String userid;
	private Calendar createdDatetime;

	/**
	 * Prints the creation time as a Date through getTime, or null when unset, instead of the
	 * Calendar's own long text.
	 */
	@Override
	public String toString() {
		return "SessionStateModel(sessionId=" + sessionId + ", userid=" + userid
				+ ", createdDatetime=" + (createdDatetime == null ? null : createdDatetime.getTime()) + ")";
	}
}
