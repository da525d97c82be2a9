/*
 * Contract for handling a message, given an exception handler; may throw.
 */
package talvator.UASTool;

public interface ActionHandler {

   void handle(Message message, ExceptionHandler exceptionHandler) throws Exception;
}
