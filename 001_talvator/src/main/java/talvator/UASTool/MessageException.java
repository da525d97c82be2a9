/*
 * Checked exception carrying only a text message.
 */
package talvator.UASTool;

public class MessageException extends Exception {
    public MessageException(String s) {
        super(s);
    }
}
