/*
 * Holds an element name paired with a message; both are public and start null.
 */
package dalvovo.common.model;

public class ErrorMessage {

    public String ElementName;
    public String Message;

}
