package dalvovo.utility.object;

import java.lang.reflect.Method;

import org.springframework.util.ReflectionUtils;

public class CopyUtil {
    /**
     * Copies each getXxx value from current into the setXxx of comparing whose name matches after
     * the three-letter prefix. Superclass methods are searched too.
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
                                Object returnValue = methods[i].invoke(current);
                                // Null values are skipped, so the target keeps its existing value.
                                if (returnValue != null) {
                                    methods2[j].invoke(comparing, returnValue);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // One failure stops all remaining copies. Earlier copies stay applied.
            ex.printStackTrace();
        }
    }
}
