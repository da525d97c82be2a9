package talvator.UASTool;

class ExecChannelRequest extends ChannelRequest2 {
    private byte[] command;

    ExecChannelRequest(byte[] command) {
        this.command = command;
    }

    @Override
    public void setup(ChannelRequest r, BaseConnection baseConnection) throws Exception {
        // Base setup runs first, before any request bytes are built.
        super.setup(r, baseConnection);

        DataStream result = new DataStream();
        ChannelRequestData sendChannelRequest=new ChannelRequestData(result);
        sendChannelRequest.reset();
        // Fields are written in fixed order: type byte, recipient, request name, flag, then the
        // command bytes; reordering changes the message layout.
        result.writeByte((byte) 98);
        result.writeInt(baseConnection.getRecipient());
        result.writeAll(StringCodec.toBytes("exec"));
        // One byte: 1 while waiting, otherwise 0.
        result.writeByte((byte) (isWaiting() ? 1 : 0));
        result.ensureCapacity(4 + command.length);
        result.writeAll(command);

        sendRequest(sendChannelRequest);
    }
}
