/*
 * Checks that a date string falls after today, or on or after today when the annotation allows it.
 * It emits a client-side rule carrying the same flag and message.
 */
package dalvovo.validation.validator;

import com.google.common.base.Strings;

import dalvovo.utility.format.DateUtil;
import dalvovo.validation.annotation.AfterToday;
import dalvovo.validation.annotation.ConnectorValidator;

import java.util.Calendar;

import org.apache.commons.lang3.time.DateUtils;

public class AfterTodayValidator extends AbstractValidator implements ConnectorValidator<AfterToday, String>{

	private AfterToday afterToday;
	
	private boolean isAllowedToday;
	
	@Override
	public void initialize(AfterToday annotation) {
		afterToday = annotation;
		isAllowedToday = afterToday.isAllowedToday();
		if(!Strings.isNullOrEmpty(afterToday.message())){
			super.setMessage(afterToday.message());
		}
	}

	@Override
	public boolean isValid(String value) {
		// Empty input passes here, leaving presence checks to other validators. A non-empty string
		// that DateUtil cannot parse fails.
		if(Strings.isNullOrEmpty(value)){
			return true;
		}
		
		Calendar inputDate = DateUtil.convertToCalendar(value);
		if(inputDate == null){
			return false;
		}
		// Today is cut to midnight. An input equal to that instant compares as 0, so it passes
		// only when isAllowedToday is set; otherwise only later instants pass.
		Calendar todayDate = DateUtils.truncate(Calendar.getInstance(), Calendar.DATE);
		
		if(isAllowedToday){
			return inputDate.compareTo(todayDate) >= 0;
		}
		else{
			return inputDate.compareTo(todayDate) > 0;	
		}
	}

	@Override
	public String formatErrorMessage() {
		return super.getMessage();
	}

	@Override
	public String getClientScript() {
		// The resolved message is inserted between single quotes exactly as it is.
		return "aftertoday:{"
				+ "'IsAllowedToday':" + (isAllowedToday ? "true" : "false")
				+ ",'Message':'" + formatErrorMessage() + "'"
				+ "}";
	}

}
