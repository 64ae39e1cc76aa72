package dalvovo.utility.bean;

import java.lang.reflect.Field;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.ReflectionUtils;

public class BeanUtils {

	/**
	 * Reads a property through its getter, or else a field of that name (FileModel has only
	 * public fields). A plain value such as a String stands for itself.
	 */
	public static Object getObejctValue(Object bean, String propertyName) {
		if (bean == null) {
			return null;
		}
		if (bean instanceof String || bean instanceof Number || bean instanceof Boolean) {
			return bean;
		}
		BeanWrapperImpl wrapper = new BeanWrapperImpl(bean);
		if (wrapper.isReadableProperty(propertyName)) {
			return wrapper.getPropertyValue(propertyName);
		}
		Field field = ReflectionUtils.findField(bean.getClass(), propertyName);
		if (field == null) {
			return null;
		}
		ReflectionUtils.makeAccessible(field);
		return ReflectionUtils.getField(field, bean);
	}

	public static String getStringValue(Object bean, String propertyName) {
		Object value = getObejctValue(bean, propertyName);
		return value == null ? null : value.toString();
	}
}
