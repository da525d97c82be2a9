/*
 * Sends an x11-req channel request during setup: after the base setup it writes the request fields
 * into a PacketBuffer, sends them and marks the channel as forwarding X11. setAuthCookie stores
 * the cookie bytes in the static TcpConnection.key, which every instance shares.
 */
package talvator.UASTool;

class X11ForwardRequest extends ChannelRequest2 {

    public void setAuthCookie(String x11AuthCookie) {
        TcpConnection.key = StringCodec.toBytes(x11AuthCookie);
    }

    @Override
    public void setup(ChannelRequest ch, BaseConnection t) throws Exception {
        super.setup(ch, t);
        PacketBuffer enc = new PacketBuffer();
        ChannelRequestData packet = new ChannelRequestData(enc);

        packet.reset();
        // channel request message
        enc.writeByte((byte) 98);
        enc.writeInt(t.getRecipient());
        enc.writeAll(StringCodec.toBytes("x11-req"));
        // The want-reply flag, then 0 for single-connection, then the protocol, the cookie and
        // screen number 0.
        enc.writeByte((byte) (isWaiting() ? 1 : 0));
        enc.writeByte((byte) 0);
        enc.writeAll(StringCodec.toBytes("MIT-MAGIC-COOKIE-1"));
        enc.writeAll(TcpConnection.sessionKeyHex(ch));
        enc.writeInt(0);
        sendRequest(packet);
        ch.x11Forwarding = true;
    }

}
