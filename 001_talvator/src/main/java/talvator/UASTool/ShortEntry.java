package talvator.UASTool;

public class ShortEntry extends KestrelMessage {

    public static final int CURRENT_VERSION = 1;
    public static final int DEFAULT_FLAGS = 1;


    public static ShortEntry fromBox(MessageFrame box) {
        ShortEntry header = new ShortEntry();
        header.value = box.payload.readShort();
        return header;
    }

    public Short value;

    @Override
    public int getType() {
        return CURRENT_VERSION;
    }

    public MessageFrame toBox() {
        MessageFrame this_box = new MessageFrame((short) 1);
        this_box.payload = new PayloadWriter((short) 1);
        this_box.payload.writeShort(value);
        return this_box;

    }
}
