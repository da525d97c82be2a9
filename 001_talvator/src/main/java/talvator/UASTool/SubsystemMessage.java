/*
 * Sends a channel request of type "subsystem" that names a subsystem. sendToSubsystem stores the
 * reply flag and the name before calling setup. After super.setup, setup writes a code byte, the
 * recipient, the type string, that flag and the name into a new buffer and sends it.
 */
package talvator.UASTool;

public class SubsystemMessage extends ChannelRequest2{

	private String subsystemName = null;
	
	@Override
	public void setup(final ChannelRequest channelRequest, BaseConnection conn)
			throws Exception {
		super.setup(channelRequest, conn);

		final PacketBuffer tempBuf = new PacketBuffer();
		final ChannelRequestData  cs = new ChannelRequestData(tempBuf);
		cs.reset();
		tempBuf.writeByte((byte) 98);
		tempBuf.writeInt(conn.getRecipient());
    	tempBuf.writeAll(StringCodec.toBytes("subsystem")); // request type
		tempBuf.writeByte((byte) (this.isWaiting() ? 1 : 0)); // require a response
    	tempBuf.writeAll(StringCodec.toBytes(subsystemName));
    	sendRequest(cs);

	}
	
	
	public void sendToSubsystem(final ChannelRequest channelRequest, BaseConnection conn, String name, boolean isWaiting)
			throws Exception {
		this.setWaiting(isWaiting);
		subsystemName = name;

		setup(channelRequest, conn);

	}

}
