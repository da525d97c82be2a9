/*
 * Checked exception that keeps its text in its own field, read through getErrorText rather than
 * getMessage.
 */
package talvator.UASTool;

public class FrameException extends Exception {

    private static final long VERSION_ID = 3256444698657634352L;

    private String message;
    public FrameException(String message) {
        this.message = message;
    }

    public String getErrorText() { return message; }
}
