/*
 * Connection contract: get and set two handler objects, read its Session, check openness, end it,
 * add queue listeners.
 */
package talvator.UASTool;

public interface Connection3 {

    ExceptionHandler getConfig();

    void setConfig(ExceptionHandler e);

    Handler3 getStatus();

    void setStatus(Handler3 s);

    Session getState2();

    boolean isOpen();

    void end();

    void addListener(ByteBufferQueue q);
}
