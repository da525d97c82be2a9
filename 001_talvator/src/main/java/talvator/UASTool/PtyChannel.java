/*
 * Requests a pseudo-terminal on a channel: defaults are set in the constructor, the setters
 * override them, and setup runs the parent setup, then serializes the current field values into
 * one "pty-req" request and sends it. Setter changes only count if made before setup runs.
 */
package talvator.UASTool;

class PtyChannel extends ChannelRequest2
{
    private String terminalType;
    private int columns;
    private int rows;
    private int pixelWidth;
    private int pixelHeight;
    private byte[] terminalModes;

    /**
     * Defaults give a vt100 terminal of 80 columns by 24 rows, 640 by 480 pixels, and no terminal
     * modes.
     */
    public PtyChannel()
    {
        terminalType = "vt100";
        columns = 80;
        rows = 24;
        pixelWidth = 640;
        pixelHeight = 480;
        terminalModes = StringCodec.EMPTY_BYTES;
    }

    @Override
    public void setup(ChannelRequest channelRequest, BaseConnection baseConnection) throws Exception
    {
        super.setup(channelRequest, baseConnection);
        PacketBuffer packetBuffer = new PacketBuffer();
        // The request object is built on packetBuffer before any bytes go in; the writes below
        // fill that same buffer.
        ChannelRequestData channelRequestData = new ChannelRequestData(packetBuffer);
        channelRequestData.reset();
        packetBuffer.writeByte((byte)98);
        packetBuffer.writeInt(baseConnection.getRecipient());
        packetBuffer.writeAll(StringCodec.toBytes("pty-req"));
        // Want-reply flag is 1 when isWaiting() is true, otherwise 0.
        packetBuffer.writeByte((byte)(isWaiting() ? 1 : 0));
        packetBuffer.writeAll(StringCodec.toBytes(terminalType));
        packetBuffer.writeInt(columns);
        packetBuffer.writeInt(rows);
        packetBuffer.writeInt(pixelWidth);
        packetBuffer.writeInt(pixelHeight);
        packetBuffer.writeAll(terminalModes);
        sendRequest(channelRequestData);
    }

    void setCommand(String command)
    {
    }

    /**
     * No range checks, so zero or negative sizes are written as they are.
     */
    void setTerminalSize(int columns, int rows, int pixelWidth, int pixelHeight)
    {
        this.columns = columns;
        this.rows = rows;
        this.pixelWidth = pixelWidth;
        this.pixelHeight = pixelHeight;
    }

    void setTerminalType(String terminalType)
    {
        this.terminalType = terminalType;
    }

    void setTerminalModes(byte[] terminalModes)
    {
        this.terminalModes = terminalModes;
    }
}
