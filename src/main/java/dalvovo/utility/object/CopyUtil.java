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
        Method[] currentMethods = ReflectionUtils.getAllDeclaredMethods(current.getClass());
        Method[] comparingMethods = ReflectionUtils.getAllDeclaredMethods(comparing.getClass());
        try {
            for (int i = 0; i < currentMethods.length; i++) {
                if (currentMethods[i].getName().indexOf("get") == 0) {
                    for (int j = 0; j < comparingMethods.length; j++) {
                        if (comparingMethods[j].getName().indexOf("set") == 0) {
                            if (comparingMethods[j].getName().substring(3).equals(currentMethods[i].getName().substring(3))) {
                                currentMethods[i].setAccessible(true);
                                comparingMethods[j].setAccessible(true);
                                Object returnValue = currentMethods[i].invoke(current);
                                // Null values are skipped, so the target keeps its existing value.
                                if (returnValue != null && comparingMethods[j].getParameterCount() == 1
                                        && ClassUtils.isAssignableValue(comparingMethods[j].getParameterTypes()[0], returnValue)) {
                                    comparingMethods[j].invoke(comparing, returnValue);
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
