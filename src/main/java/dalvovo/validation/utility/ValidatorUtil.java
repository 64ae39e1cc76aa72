/*
 * Helpers shared by the validators. One resolves the label shown for a model field from its
 * DisplayName annotation. The other records a field error into a JsonObject result, keeping its
 * Data as a list of ErrorMessage entries and marking the result as failed.
 */
package dalvovo.validation.utility;

import dalvovo.common.model.ErrorMessage;
import dalvovo.common.model.JsonObject;
import dalvovo.validation.annotation.DisplayName;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ValidatorUtil {
	/**
	 * Looks only at fields declared on modelClass itself, not inherited ones. Any lookup failure
	 * falls back to the raw field name, including a null class, whose NullPointerException is
	 * caught here.
	 */
	public static String getDisplayAnnotionValue(Class<?> modelClass, String fieldName) {
		Field field;
		try {
			field = modelClass.getDeclaredField(fieldName);
		} catch (Exception e) {
			return fieldName;
		}
		
		if (field != null) {
			DisplayName displayName = field.getAnnotation(DisplayName.class);
			if (displayName != null) {
				return displayName.value();
			}
		}
		
		return fieldName;
	}
	
	public static JsonObject addErrorMessage(String fieldName     // model property name (java class property name)
											, String message      // error message
											, JsonObject jo) {
		ErrorMessage msg = new ErrorMessage();
		msg.ElementName = fieldName;
		msg.Message = message;

		// Appends only when Data already holds a non-empty list whose first entry is an
		// ErrorMessage. Otherwise any earlier Data is replaced by a new one-item list. jo must not
		// be null.
		if (jo.Data instanceof List && ((List<?>) jo.Data).size() > 0 && ((List<?>) jo.Data).get(0) instanceof ErrorMessage) {
			((List<ErrorMessage>) jo.Data).add(msg);
		}
		else {
			List<ErrorMessage> list = new ArrayList<ErrorMessage>();
			list.add(msg);			
			jo.Data = list;
		}
		
		// The result is changed in place, and the same object is returned for chaining.
		jo.IsSucceed = false;
		jo.Title = "Validator-Error";
		
		return jo;
	}
}
