/*
 * Checked exception that carries only a message.
 */
package talvator.UASTool;

public class UASToolException extends Exception {
   public UASToolException(String message) {
      super(message);
   }
}
