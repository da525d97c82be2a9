/*
 * A box with type code 129 whose getters read short values at fixed byte offsets in its backing
 * array.
 */
package talvator.UASTool;

public class PacketHeader extends BaseBox {
    public static final int TYPE = 129;

    public PacketHeader() {
        super(TYPE, 42, 42);
    }

    public PacketHeader(byte[] bytes) {
        super(bytes);
    }

    public short readShort29() {
        // array() returns the whole backing array, so the offsets count from its start and ignore
        // the buffer's position. Offsets 31, 32 and 33 lie one byte apart.
        return BaseBox.readShort(this.buffer.array(), 29);
    }

    public short readShort0() {
        return BaseBox.readShort(this.buffer.array(), 0);
    }

    public short readShort31() {
        return BaseBox.readShort(this.buffer.array(), 31);
    }

    public short readShort32() {
        return BaseBox.readShort(this.buffer.array(), 32);
    }

    public short readShort33() {
        return BaseBox.readShort(this.buffer.array(), 33);
    }
}
