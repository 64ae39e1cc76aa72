package dalvovo.exception;

/**
 *
 * 권한없는 경우 예외처리
 *
 */
public class HasNotPermissionException extends Exception {

}
