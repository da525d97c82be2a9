/*
 * Builds a channel request packet asking for agent forwarding on the given channel, sends it, and
 * then marks the owning request so that agentForwardingRequested is true.
 */
package talvator.UASTool;

class AuthAgentRequest extends ChannelRequest2 {

    @Override
    public void setup(ChannelRequest ownerRequest, BaseConnection channel)
            throws Exception {
        super.setup(ownerRequest, channel);
        setWaiting(false);

        PacketBuffer reqBuf = new PacketBuffer();
        ChannelRequestData reqData = new ChannelRequestData(reqBuf);
        reqData.reset();
        reqBuf.writeByte((byte) 98);
        reqBuf.writeInt(channel.getRecipient());
        reqBuf.writeAll(StringCodec.toBytes("auth-agent-req@openssh.com"));
        // Writes 0, because setWaiting(false) ran earlier in setup.
        reqBuf.writeByte((byte) (isWaiting() ? 1 : 0));

        sendRequest(reqData);
        ownerRequest.agentForwardingRequested = true;
    }
}
