/*
 * Builds and sends a channel request whose payload is the function-code byte 0x62, the
 * connection's recipient channel as an int, the bytes of "env", a one-byte waiting flag and then
 * two raw byte blocks. The blocks start empty, so setBlocks must run before setup for their
 * contents to be sent.
 */
package talvator.UASTool;

class EnvironmentPacket extends ChannelRequest2 {
    byte[] firstBlock = new byte[0];
    byte[] secondBlock = new byte[0];

    @Override
    public void setup(ChannelRequest req, BaseConnection base) throws Exception {
        super.setup(req, base);
        PacketBuffer packetBuffer = new PacketBuffer();
        ChannelRequestData channelRequestData = new ChannelRequestData(packetBuffer);
        channelRequestData.reset();
        packetBuffer.writeByte((byte) 0x62);//funcode
        packetBuffer.writeInt(base.getRecipient());//chan
        byte[] bytes = StringCodec.toBytes("env");
        packetBuffer.writeAll(bytes);
        // Writes 1 when isWaiting() is true, otherwise 0.
        packetBuffer.writeByte((byte) (this.isWaiting() ? 1 : 0));
        packetBuffer.writeAll(firstBlock);
        packetBuffer.writeAll(secondBlock);
        this.sendRequest(channelRequestData);

    }

    /**
     * Stores the arrays as given; later changes to them show up in the next setup.
     */
    void setBlocks(byte[] firstBlock, byte[] secondBlock) {
        this.firstBlock = firstBlock;
        this.secondBlock = secondBlock;
    }
}
