package dalvovo.monitoring.model;

import lombok.Data;

/**
 * ClassName : EventLogModel.java <br/>
 *
 */

@Data
public class EventLogModel {
	private int eventLogPid;
	private String userId;
	private String eventCode;
	private String eventNm;
	private String eventTy;
	/**
	 * Bean property names follow these field names as spelled, such as "mssage" and "creatDt".
	 * Renaming a field renames its property.
	 */
	private String mssage;
	/**
	 * The creation time is kept as a plain String. No date parsing or format check happens here.
	 */
	private String creatDt;

	/**
	 * eventLogPid
	 * 
	 * @return the eventLogPid
	 */

	public int getEventLogPid() {
		return eventLogPid;
	}

	/**
	 * userId
	 * 
	 * @return the userId
	 */

	public String getUserId() {
		return userId;
	}

	/**
	 * eventCode
	 * 
	 * @return the eventCode
	 */

	public String getEventCode() {
		return eventCode;
	}

	/**
	 * eventNm
	 * 
	 * @return the eventNm
	 */

	public String getEventNm() {
		return eventNm;
	}

	/**
	 * eventTy
	 * 
	 * @return the eventTy
	 */

	public String getEventTy() {
		return eventTy;
	}

	/**
	 * mssage
	 * 
	 * @return the mssage
	 */

	public String getMssage() {
		return mssage;
	}

	/**
	 * creatDt
	 * 
	 * @return the creatDt
	 */

	public String getCreatDt() {
		return creatDt;
	}

	/**
	 * eventLogPid 쓰기.
	 * 
	 * @param eventLogPid
	 *            eventLogPid to write
	 */

	public void setEventLogPid(int eventLogPid) {
		this.eventLogPid = eventLogPid;
	}

	/**
	 * userId 쓰기.
	 * 
	 * @param userId
	 *            userId to write
	 */

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * eventCode 쓰기.
	 * 
	 * @param eventCode
	 *            eventCode to write
	 */

	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}

	/**
	 * eventNm 쓰기.
	 * 
	 * @param eventNm
	 *            eventNm to write
	 */

	public void setEventNm(String eventNm) {
		this.eventNm = eventNm;
	}

	/**
	 * eventTy 쓰기.
	 * 
	 * @param eventTy
	 *            eventTy to write
	 */

	public void setEventTy(String eventTy) {
		this.eventTy = eventTy;
	}

	/**
	 * mssage 쓰기.
	 * 
	 * @param mssage
	 *            mssage to write
	 */

	public void setMssage(String mssage) {
		this.mssage = mssage;
	}

	/**
	 * creatDt 쓰기.
	 * 
	 * @param creatDt
	 *            creatDt to write
	 */

	public void setCreatDt(String creatDt) {
		this.creatDt = creatDt;
	}
}
