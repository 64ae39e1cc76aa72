package dalvovo.monitoring.model;

import lombok.Data;

/**
 * 사용자 로그 검색을 위한 클래스
 * 
 * ClassName : UserLogSearchModel.java <br/>
 *
 */

@Data
public class UserLogSearchModel {
	// ##Other variables.
	private String bgnde;
	/**
	 * Both range bounds are plain Strings with no format or order check here. Either may be null.
	 */
	private String endde;
	/**
	 * Text filters stay null when not supplied. This class applies no trimming or matching rules.
	 */
	private String userNm;
	private String userid;
	private String ipAdres;
	private String actionNm;

	// ##page part
	private int pageNumber;
	/**
	 * Paging values default to 0 and are not range-checked, so 0 or negative values pass through
	 * unchanged.
	 */
	private int pageSize;

	/**
	 * bgnde
	 * 
	 * @return the bgnde
	 */

	public String getBgnde() {
		// As with @Data elsewhere, these written-out accessors replace the generated ones. equals,
		// hashCode and toString still cover all fields.
		return bgnde;
	}

	/**
	 * endde
	 * 
	 * @return the endde
	 */

	public String getEndde() {
		return endde;
	}

	/**
	 * userNm
	 * 
	 * @return the userNm
	 */

	public String getUserNm() {
		return userNm;
	}

	/**
	 * userid
	 * 
	 * @return the userid
	 */

	public String getUserid() {
		return userid;
	}

	/**
	 * ipAdres
	 * 
	 * @return the ipAdres
	 */

	public String getIpAdres() {
		return ipAdres;
	}

	/**
	 * actionNm
	 * 
	 * @return the actionNm
	 */

	public String getActionNm() {
		return actionNm;
	}

	/**
	 * pageNumber
	 * 
	 * @return the pageNumber
	 */

	public int getPageNumber() {
		return pageNumber;
	}

	/**
	 * pageSize
	 * 
	 * @return the pageSize
	 */

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * bgnde 쓰기.
	 * 
	 * @param bgnde
	 *            bgnde to write
	 */

	public void setBgnde(String bgnde) {
		this.bgnde = bgnde;
	}

	/**
	 * endde 쓰기.
	 * 
	 * @param endde
	 *            endde to write
	 */

	public void setEndde(String endde) {
		this.endde = endde;
	}

	/**
	 * userNm 쓰기.
	 * 
	 * @param userNm
	 *            userNm to write
	 */

	public void setUserNm(String userNm) {
		this.userNm = userNm;
	}

	/**
	 * userid 쓰기.
	 * 
	 * @param userid
	 *            userid to write
	 */

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * ipAdres 쓰기.
	 * 
	 * @param ipAdres
	 *            ipAdres to write
	 */

	public void setIpAdres(String ipAdres) {
		this.ipAdres = ipAdres;
	}

	/**
	 * actionNm 쓰기.
	 * 
	 * @param actionNm
	 *            actionNm to write
	 */

	public void setActionNm(String actionNm) {
		this.actionNm = actionNm;
	}

	/**
	 * pageNumber 쓰기.
	 * 
	 * @param pageNumber
	 *            pageNumber to write
	 */

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * pageSize 쓰기.
	 * 
	 * @param pageSize
	 *            pageSize to write
	 */

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
