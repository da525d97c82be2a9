/*
 * Declares a message channel that exposes an incoming queue, a session, a tag, a status, a handler
 * and a timestamp, accepts a required element type, and dispatches messages or finds one by class.
 */
package talvator.UASTool;

import java.util.concurrent.BlockingQueue;

/**********************
 *   Message Channel  *
 **********************/

public interface MessageChannel
{
    public SampleDescriptionBox getSession(); 

    BlockingQueue<PluginMarker> getIncomingQueue();
    
    void setRequiredType(Class<? extends PluginMarker2> elementType);
	
    String getTag();			
    ChannelStatus getStatus();
    
    public <T extends PluginMarker2> T findByType(Class<T> elementType);
    public boolean isActive();
    
    String getHandler();
	void dispatch(PluginMarker2 message);
	long getTimestamp();

}
