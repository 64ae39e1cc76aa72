package dalvovo.utility.object;

import java.lang.reflect.Method;

import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

public class CopyUtil {
    /**
     * Copies each getXxx value from current into the setXxx of comparing whose name matches after
     * the three-letter prefix. Superclass methods are searched too. A setter that cannot take the
     * value is passed over; a getter or setter that throws stops the copy with its exception.
     */
    public static void copyMethodValues(Object current, Object comparing) {
        Method[] methods = ReflectionUtils.getAllDeclaredMethods(current.getClass());
        Method[] methods2 = ReflectionUtils.getAllDeclaredMethods(comparing.getClass());
        try {
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().indexOf("get") == 0) {
                    for (int j = 0; j < methods2.length; j++) {
                        if (methods2[j].getName().indexOf("set") == 0) {
                            if (methods2[j].getName().substring(3).equals(methods[i].getName().substring(3))) {
                                methods[i].setAccessible(true);
                                methods2[j].setAccessible(true);
                                Object returnValue = methods[i].invoke(current);
                                // Null values are skipped, so the target keeps its existing value.
                                if (returnValue != null && methods2[j].getParameterCount() == 1
                                        && ClassUtils.isAssignableValue(methods2[j].getParameterTypes()[0], returnValue)) {
                                    methods2[j].invoke(comparing, returnValue);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ReflectionUtils.handleReflectionException(ex);
        }
    }
}
