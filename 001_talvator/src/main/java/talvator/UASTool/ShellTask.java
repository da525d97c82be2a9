/*
 * After the base setup, builds a channel request that asks for a shell on the connection's
 * recipient and sends it.
 */
package talvator.UASTool;

class ShellTask extends ChannelRequest2 {
    @Override // talvator.UASTool.ChannelRequest2
    public void setup(ChannelRequest channelRequest, BaseConnection baseConnection) throws Exception {
        super.setup(channelRequest, baseConnection);
        DataStream dataStream = new DataStream();
        ChannelRequestData channelRequestData = new ChannelRequestData(dataStream);
        channelRequestData.reset();
        // The request body is a one-byte code, the recipient id, the text "shell", and a flag that
        // is 1 when isWaiting is true.
        dataStream.writeByte((byte) 98);
        dataStream.writeInt(baseConnection.getRecipient());
        dataStream.writeAll(StringCodec.toBytes("shell"));
        dataStream.writeByte((byte) (isWaiting() ? 1 : 0));
        sendRequest(channelRequestData);
    }
}
