/*
 * Sends a channel request asking the connection's recipient to deliver a named signal, "KILL"
 * unless changed, once the base setup has run.
 */
package talvator.UASTool;

class KillCommand extends ChannelRequest2 {
    private String killSignal = "KILL";

    @Override
    public void setup(ChannelRequest channelRequest, BaseConnection connection) throws Exception {
        super.setup(channelRequest, connection);

        DataStream ds = new DataStream();
        ChannelRequestData channelRequestData = new ChannelRequestData(ds);
        channelRequestData.reset();
        ds.writeByte((byte) 98); // request message type
        ds.writeInt(connection.getRecipient());
        ds.writeAll(StringCodec.toBytes("signal")); // request name
        // The wait flag is one byte: 1 when isWaiting() is true, otherwise 0.
        ds.writeByte((byte) (isWaiting() ? 1 : 0)); // set to true to wait for a reply
        ds.writeAll(StringCodec.toBytes(killSignal));
        sendRequest(channelRequestData);
    }

    /**
     * Set this before setup runs, because setup writes the signal name at that point.
     */
    public void setKillSignal(String killSignal) {
        this.killSignal = killSignal;
    }
}
