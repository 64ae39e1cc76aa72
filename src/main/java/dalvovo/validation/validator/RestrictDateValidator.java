/*
 * Validates a pair of date properties on a whole object: the end date must not fall after a start
 * date shifted by a set number of days, weeks, months or years. Both dates are read as strings
 * through BeanUtils and turned into Calendar values by DateUtil; a missing start means today at
 * midnight, and a missing end passes. initialize must run first to copy the annotation settings.
 * formatErrorMessage swaps each message argument for its display name through ValidatorUtil and
 * CallerClass, and getPrintPropertyName ties the error to the start property.
 */
package dalvovo.validation.validator;

import com.google.common.base.Strings;

import dalvovo.utility.bean.BeanUtils;
import dalvovo.utility.format.DateUtil;
import dalvovo.validation.annotation.ConnectorValidator;
import dalvovo.validation.annotation.RestrictDate;
import dalvovo.validation.utility.ValidatorUtil;

import java.text.MessageFormat;
import java.util.Calendar;

import org.apache.commons.lang3.time.DateUtils;

/**
 * 날짜시간 검사를 위한 밸리데이터
 *
 */
public class RestrictDateValidator extends AbstractValidator implements ConnectorValidator<RestrictDate, Object> {

	private RestrictDate restrictDate;
	private boolean isAllowedToday;
	private String startPropertyName;
	private String endPropertyName;
	private int number;
	private RestrictDate.RestrictionType restrictType;

	@Override
	public void initialize(RestrictDate restrictDate) {
		this.restrictDate = restrictDate;
		this.isAllowedToday = restrictDate.isAllowedToday();
		this.startPropertyName = restrictDate.startPropertyName();
		this.endPropertyName = restrictDate.endPropertyName();
		this.number = restrictDate.number();
		this.restrictType = restrictDate.restrictType();
		
		if (!Strings.isNullOrEmpty(this.restrictDate.message())) {
			super.setMessage(this.restrictDate.message());
		}
	}

	@Override
	public boolean isValid(Object obj) {
		boolean isValid = true;
		
		Calendar startDate = null;
		Calendar endDate = null;
		
		// 객체에서 속성 조회
		try {
			startDate = DateUtil.convertToCalendar(BeanUtils.getStringValue(obj, this.startPropertyName));
			endDate = DateUtil.convertToCalendar(BeanUtils.getStringValue(obj, this.endPropertyName));
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while reading or converting either property fails validation instead
			// of propagating to the caller.
			return false;
		}
		
		// 조회일을 기존재로 하는 경우 트루
		if (endDate == null) {
			return true;
		}
		
		// 현재날짜가 필요한 경우 세팅
		if (startDate == null) {
			// A missing start date means today's date.
			startDate = DateUtils.truncate(Calendar.getInstance(), Calendar.DATE);
		}
		
		// The shift changes startDate in place. Week multiplies number by 7, so number 2 adds 14
		// days; Month and Year follow Calendar rules, so the 31st plus one month lands on the last
		// day of a shorter month.
		switch (this.restrictType) {
		case Day:
			startDate.add(Calendar.DATE, this.number);
			break;
		case Week:
			startDate.add(Calendar.DATE, (this.number * 7));
			break;
		case Month:
			startDate.add(Calendar.MONTH, this.number);
			break;
		case Year:
			startDate.add(Calendar.YEAR, this.number);
		}
		
		// 조건타입에 해당하는 시간비교
		if (this.isAllowedToday) {
			isValid = startDate.getTimeInMillis() >= endDate.getTimeInMillis();
		} else {
			isValid = startDate.getTimeInMillis() > endDate.getTimeInMillis();
		}
		
		return isValid;
	}

	@Override
	public String formatErrorMessage() {
		MessageFormat format = new MessageFormat(getMessage());
		String[] arr = new String[] { 
			this.startPropertyName, 
			this.endPropertyName, 
			String.valueOf(this.number),
			getRestrictTypeText()
		};
		
		// 속성의 표시이름을 조회해서 변경
		for (int i = 0; i < arr.length; i++) {
			// Each of the four arguments, including the number and unit text, goes through the
			// display-name lookup before formatting.
			arr[i] = ValidatorUtil.getDisplayAnnotionValue(CallerClass, arr[i]);
		}
		
		return format.format(arr);
	}

	@Override
	public String getPrintPropertyName() {
		return this.startPropertyName;
	}

	@Override
	public String getClientScript() {
		return "restrictdate:{'RestrictionType':'" + this.restrictType.toString() + "','IsAllowedToday':" + (this.isAllowedToday ? "true" : "false") + ",'Number':" + this.number + ",'StartDatePropertyName':'" + this.startPropertyName + "','EndDatePropertyName':'" + this.endPropertyName + "','Message':'" + formatErrorMessage() + "'}";
	}
		
	/**
	 * Unit word used as {3} in the message; the final return runs only when no case matches.
	 */
	private String getRestrictTypeText() {
		switch (this.restrictType) {
		case Day:
			return "일";
		case Week:
			return "주";
		case Month:
			return "개월";
		case Year:
			return "년";
	}
		
		return this.restrictType.toString();
	}

}
