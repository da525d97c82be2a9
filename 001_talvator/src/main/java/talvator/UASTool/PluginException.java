/*
 * Unchecked exception for plugin failures whose text form is the message, the cause, or both.
 */
package talvator.UASTool;

public class PluginException extends RuntimeException {
    public PluginException() { }
    public PluginException(String s) { super(s); }
    public PluginException(String s, Throwable c) {
        super(s);

        initCause(c);
    }

    @Override
    public String toString() {
        // Unlike Throwable's default, no class name is added: message "bad" with cause
        // "java.io.IOException" gives "bad (java.io.IOException)", and neither gives "".
        Throwable cause = getCause();
        String message = getMessage();

        if (message != null) {
            return message + ((cause != null) ? " (" + cause.toString() + ")" : "");
        }
        else if (cause != null) {
            return cause.toString();
        }

        return "";
    }
}
