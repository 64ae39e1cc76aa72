package dalvovo.exception;

/**
 * 
 * Xsrf가 확인되지 않을 경우
 *
 */
public class XsrfException extends Exception {

}
