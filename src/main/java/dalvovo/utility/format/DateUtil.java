package dalvovo.utility.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.google.common.base.Strings;

public class DateUtil {

	/**
	 * The current time in the given SimpleDateFormat pattern.
	 */
	public static String nowToString(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * Parses a yyyy-MM-dd date strictly. Null, blank, other forms and days that do not exist give
	 * null.
	 */
	public static Calendar convertToCalendar(String value) {
		if (Strings.isNullOrEmpty(value) || value.trim().isEmpty()) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setLenient(false);
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(value.trim()));
			return calendar;
		} catch (ParseException e) {
			return null;
		}
	}
}
