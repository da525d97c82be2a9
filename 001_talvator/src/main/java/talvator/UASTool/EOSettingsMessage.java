/*
 * Message type 145 whose getters and setters read and write fixed offsets in the dataBytes buffer
 * through the BaseBox helpers. getValue0 and setValue0 use an int at offset 0, and the others use
 * shorts at offsets 2 to 6.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

/**
 * EO Settings message (id 145) with seven data bytes.
 */

public class EOSettingsMessage extends BaseBox {
    public static final int MSG_ID = 145;

    public EOSettingsMessage() {
        // Creates an empty message of this type with its seven-byte data size.
        super(MSG_ID, 7, 7);
    }
    public EOSettingsMessage(byte[] variant) {
        // Builds the message from existing raw bytes, leaving parsing to BaseBox.
        super(variant);
    }

    public short getValue2() {
        return readShort(dataBytes.array(), 2);
    }

    public int getValue0() {
        return readInt(dataBytes.array(), 0);
    }

    public short getValue6() {
        return readShort(dataBytes.array(), 6);
    }

    public short getValue5() {
        return readShort(dataBytes.array(), 5);
    }

    public short getValue4() {
        return readShort(dataBytes.array(), 4);
    }

    public short getValue3() {
        return readShort(dataBytes.array(), 3);
    }

    public void setValue2(short value) {
        writeShort(value, 2);
    }

    public void setValue0(int value) {
        writeInt(value, 0);
    }

    public void setValue6(short value) {
        writeShort(value, 6);
    }

    public void setValue5(short value) {
        writeShort(value, 5);
    }

    public void setValue4(short value) {
        writeShort(value, 4);
    }

    public void setValue3(short value) {
        writeShort(value, 3);
    }

    @Override
    @NonNull
    public String toString() {
        // Prints the buffer object itself, not the decoded field values.
        return "EOSettings" + "{" +
                "databytes=" + dataBytes +
                "}";
    }
}
