/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package talvator.UASTool;

public class UasException extends Exception {
    public UasException(String s) {
        super(s);
    }
}
