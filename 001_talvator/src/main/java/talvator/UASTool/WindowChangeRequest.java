/*
 * Channel request that sends a window-change message carrying the terminal size in character
 * columns and rows plus pixel width and height, by default 80x24 and 640x480. Call setPtySize
 * before setup to send other values, since setup reads the fields only when it builds the message.
 */
package talvator.UASTool;

class WindowChangeRequest extends ChannelRequest2 {
    int columns = 80;
    int rows = 24;
    int pixelWidth = 640;
    int pixelHeight = 480;

    @Override
    public void setup(ChannelRequest channel, BaseConnection connection) throws Exception {
        super.setup(channel, connection);
        
        PacketBuffer buffer = new PacketBuffer();
        ChannelRequestData requestData = new ChannelRequestData(buffer);
        // The request data is reset before the bytes for this message are written into its buffer.
        requestData.reset();
        buffer.writeByte((byte) 98);
        buffer.writeInt(connection.getRecipient());
        buffer.writeAll(StringCodec.toBytes("window-change"));
        // One flag byte from isWaiting: 1 when true, 0 when false.
        buffer.writeByte((byte) (this.isWaiting() ? 1 : 0));
        // The four sizes follow as ints in this order: columns, rows, pixel width, pixel height.
        buffer.writeInt(this.columns);
        buffer.writeInt(this.rows);
        buffer.writeInt(this.pixelWidth);
        buffer.writeInt(this.pixelHeight);
        this.sendRequest(requestData);
    }

    void setPtySize(int columns, int rows, int pixelWidth, int pixelHeight) {
        this.columns = columns;
        this.rows = rows;
        this.pixelWidth = pixelWidth;
        this.pixelHeight = pixelHeight;
    }
}
