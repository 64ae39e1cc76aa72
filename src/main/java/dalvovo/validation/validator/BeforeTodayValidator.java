/*
 * Checks that a date string lies before today, or on or before today when the annotation allows
 * it. The flag and message go into a client rule.
 */
package dalvovo.validation.validator;

import com.google.common.base.Strings;

import dalvovo.utility.format.DateUtil;
import dalvovo.validation.annotation.BeforeToday;
import dalvovo.validation.annotation.ConnectorValidator;

import java.util.Calendar;

import org.apache.commons.lang3.time.DateUtils;

public class BeforeTodayValidator extends AbstractValidator implements ConnectorValidator<BeforeToday, String> {

	private BeforeToday beforeToday;
	private boolean isAllowedToday;
	
	@Override
	public void initialize(BeforeToday annotation) {
		beforeToday = annotation;
		isAllowedToday = beforeToday.isAllowedToday();
		if(!Strings.isNullOrEmpty(beforeToday.message())){
			super.setMessage(beforeToday.message());
		}
	}

	@Override
	public boolean isValid(String inputValue) {
		// Empty input passes. A non-empty string that does not parse to a date fails.
		if(Strings.isNullOrEmpty(inputValue)){
			return true;
		}
		
		Calendar inputDate = DateUtil.convertToCalendar(inputValue);
		if(inputDate == null){
			return false;
		}
		// Today is truncated to midnight, so an input at exactly that instant passes only with
		// isAllowedToday. Any later time on the same day compares greater and fails in both modes.
		Calendar todayDate = DateUtils.truncate(Calendar.getInstance(), Calendar.DATE);
		if(isAllowedToday){
			return inputDate.compareTo(todayDate) <= 0;
		}
		else{
			return inputDate.compareTo(todayDate) < 0;	
		}
	}

	@Override
	public String formatErrorMessage() {
		return super.getMessage();
	}

	@Override
	public String getClientScript() {
		return "beforetoday:{"
				+"'IsAllowedToday':"+(isAllowedToday? "true":"false")
				+",'Message':'"+formatErrorMessage()+"'"
				+"}";
	}
}
