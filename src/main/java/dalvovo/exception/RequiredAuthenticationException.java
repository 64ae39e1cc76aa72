/*
 * Checked exception carrying a login URL, a return URL and a parameter name, each set once in the
 * constructor and read through Lombok getters.
 */
package dalvovo.exception;

import lombok.Getter;

/**
 * 로그인이 필요한 경우 예외처리
 */
@Getter
public class RequiredAuthenticationException extends Exception {

    private final String loginUrl;
    private final String returnUrl;
    private final String parameterName;

    public RequiredAuthenticationException(String loginUrl, String returnUrl, String parameterName) {
        this.loginUrl = loginUrl;
        this.returnUrl = returnUrl;
        this.parameterName = parameterName;
    }
}
