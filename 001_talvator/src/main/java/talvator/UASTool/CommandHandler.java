/*
 * Single-method callback that receives a Configurable and a UasConnection to act on together.
 */
package talvator.UASTool;

public interface CommandHandler {
    void handle(Configurable configurable, UasConnection connection);
}
