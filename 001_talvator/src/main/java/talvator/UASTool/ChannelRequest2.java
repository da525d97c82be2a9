/*
 * Writes a channel request through a session and, if waiting is on, blocks until the channel's
 * shared reply field leaves -1. setup must run before sendRequest so that session and channel are
 * set.
 */
package talvator.UASTool;

abstract class ChannelRequest2 {
	private ChannelRequest session = null;
	private boolean waiting = false;
	private BaseConnection channel = null;

	void setup(ChannelRequest session,BaseConnection channel) throws Exception {
		this.session = session;
		this.channel = channel;
		// Waiting is only switched on for a positive timeout, so a timeout of zero means the
		// request is written without waiting.
		if(channel.timeout > 0) {
			setWaiting(true);
}
	}

	void setWaiting(boolean waiting) {
		this.waiting = waiting;
	}

	boolean isWaiting() {
		return waiting;
	}
	void sendRequest(ChannelRequestData request) throws Exception {
		if(waiting) {
			// Reply is reset to -1 before the write, so an earlier reply can't be taken as the
			// answer to this request.
			channel.reply = -1;
}
		session.write(request);
		if(!waiting)return;
		long start=System.currentTimeMillis();
		long timeout=channel.timeout;
		// Polls every 10 ms until the channel disconnects, the reply changes, or the timeout
		// passes; after the loop, a reply of 0 means failure.
		while(channel.isConnected()&&channel.reply==-1){
  			try{Thread.sleep(10);}
			catch(Exception e){}
			if(timeout>0 && (System.currentTimeMillis()-start)>timeout){
				channel.reply=0;
				throw new ChannelException("channel request: timeout");
			}
		}
		if(channel.reply==0) throw new ChannelException("failed to send channel request");
	}
}
