/*
 * Contract for a connection with start, close, reset, handler and session accessors, message
 * sending and readiness and activity checks.
 */
package talvator.UASTool;

public interface Connection2 {

    void start2();

    void close();

    void setHandler(MessageListener handler);

    MessageListener getHandler();

    String getLabel();

    void sendMessage(ExceptionHandler exceptionHandler);

    ExceptionHandler getSession();

    Session getState2();

    void reset();

    boolean isReady();

    boolean isActive();
}
