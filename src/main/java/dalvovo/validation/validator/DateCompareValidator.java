/*
 * Checks that one date property of an object is not earlier than another. Both values are read by
 * property name, parsed with DateUtil, and the end is compared against the start, with equality
 * allowed by a flag. The error text names both properties by their DisplayName labels from
 * CallerClass, and the client rule carries both property names.
 */
package dalvovo.validation.validator;

import com.google.common.base.Strings;

import dalvovo.utility.bean.BeanUtils;
import dalvovo.utility.format.DateUtil;
import dalvovo.validation.annotation.ConnectorValidator;
import dalvovo.validation.annotation.DateCompare;
import dalvovo.validation.utility.ValidatorUtil;

import java.text.MessageFormat;
import java.util.Calendar;

public class DateCompareValidator extends AbstractValidator implements ConnectorValidator<DateCompare, Object> {
	
	private DateCompare dateCompare;

	private boolean isAllowedEqual;
	private String startPropertyName;
	private String endPropertyName;

	@Override
	public void initialize(DateCompare annotation) {
		dateCompare = annotation;
		isAllowedEqual = dateCompare.isAllowedEqual();
		startPropertyName = dateCompare.startPropertyName();
		endPropertyName = dateCompare.endPropertyName();
		if(!Strings.isNullOrEmpty(dateCompare.message())){
			super.setMessage(dateCompare.message());
		}
	}

	@Override
	public boolean isValid(Object obj) {
		boolean isValid = true;
		Object start = null;
		Object end = null;
		
		try {
			// Any failure reading either property prints the stack trace and fails the check.
			start = BeanUtils.getStringValue(obj, startPropertyName);
			end = BeanUtils.getStringValue(obj, endPropertyName);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		if (isValid) {
			Calendar startDate = null;
			Calendar endDate = null;

			// A value that is not a String stays a null date.
			if (start instanceof String) {
				startDate = DateUtil.convertToCalendar(start.toString());
			}
			if (end instanceof String) {
				endDate = DateUtil.convertToCalendar(end.toString());
			}
			
			// The rule applies only when both dates parse. A missing or unparseable side lets the
			// check pass.
			if(startDate == null || endDate == null){
				return true;
			}

			// Equal start and end pass only with isAllowedEqual. An end one day after the start
			// passes in both modes.
			if (isAllowedEqual) {
				isValid = endDate.compareTo(startDate) >= 0;
			} else {
				isValid = endDate.compareTo(startDate) > 0;
			}
		}
		return isValid;
	}

	@Override
	public String formatErrorMessage() {
		MessageFormat format = new MessageFormat(getMessage());
		String[] arr = { startPropertyName, endPropertyName };
		for (int i = 0; i < arr.length; i++) {
			// {0} and {1} become the display labels of the start and end properties. With no
			// CallerClass set, or no DisplayName on the field, the raw property names are used.
			arr[i] = ValidatorUtil.getDisplayAnnotionValue(CallerClass, arr[i]);
		}
		
		return format.format(arr);
	}
	
	@Override
	public String getPrintPropertyName(){
		// Reports the end property as the one to print the error for, instead of the base class's
		// null.
		return this.endPropertyName;
	}

	@Override
	public String getClientScript() {
		return "datecompare:{"
				+ "'IsAllowedEqual':" + (isAllowedEqual ? "true" : "false")
				+ ",'EndPropertyName':'" + endPropertyName + "'"
				+ ",'StartPropertyName':'" + startPropertyName + "'"
				+ ",'Message':'" + formatErrorMessage() + "'"
				+ "}";
	}
}
