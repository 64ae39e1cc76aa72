/*
 * Looks up message codes in the wrapped CustomReloadableResourceBundleMessageSource, taking the
 * locale from the current request when there is one and turning a missing code into null.
 * getStaticMessage reaches the same lookup through a bean fetched by the name
 * "messageSourceWrapper".
 */
package dalvovo.message;

import dalvovo.utility.bean.DynamicBeanProvider;
import dalvovo.utility.context.CurrentContext;

import java.util.Locale;

import org.springframework.context.NoSuchMessageException;
import org.springframework.web.servlet.support.RequestContextUtils;

public class MessageSourceWrapper {

    private CustomReloadableResourceBundleMessageSource reloadableResourceBundleMessageSource;

    public static String getStaticMessage(String code) {
        MessageSourceWrapper messageSourceWrapper = (MessageSourceWrapper) DynamicBeanProvider.getBean("messageSourceWrapper");
        return messageSourceWrapper.getMessage(code);
    }


    public CustomReloadableResourceBundleMessageSource getReloadableResourceBundleMessageSource() {
        return reloadableResourceBundleMessageSource;
    }

    public void setReloadableResourceBundleMessageSource(CustomReloadableResourceBundleMessageSource reloadableResourceBundleMessageSource) {
        this.reloadableResourceBundleMessageSource = reloadableResourceBundleMessageSource;
    }

    public String getMessage(String code) {
        try {
            // With no current request the JVM default locale is used; otherwise the locale Spring
            // resolved for the request.
            if( CurrentContext.getRequest() == null) {
                return reloadableResourceBundleMessageSource.getMessage(code, null, Locale.getDefault());
            }
            Locale locale = RequestContextUtils.getLocale(CurrentContext.getRequest());
            return reloadableResourceBundleMessageSource.getMessage(code, null, locale);
        } catch (NoSuchMessageException nsme) {
            return null;
        }
    }
    /**
     * Unlike the one-argument form, this passes arguments through and lets NoSuchMessageException
     * propagate.
     */
    public String getMessage(String code, Object[] args, Locale locale) throws NoSuchMessageException {
        return reloadableResourceBundleMessageSource.getMessage(code, args, locale);
    }


}
