/*
 * Checked exception carrying a message and, optionally, the underlying cause.
 */
package talvator.UASTool;

public class CrsfException extends Exception {
    public CrsfException(String text) {
        super(text);
    }

    public CrsfException(String text, Throwable throwable) {
        super(text, throwable);
    }
}
