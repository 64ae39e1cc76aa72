/*
 * Checked exception for a duplicate login, optionally carrying the referer that its handler
 * reuses.
 */
package dalvovo.exception;

import lombok.Data;

@Data
public class DuplicatedLoginException extends Exception {

    public DuplicatedLoginException() {
    }

    private String referer;

    public DuplicatedLoginException(String referer) {
        this.referer = referer;
    }

}
