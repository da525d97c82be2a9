/*
 * Represents a "tele" sample entry holding one flag, stored in the top bit of a single byte.
 * getBuffer() writes that byte and readFrom() reads it back. equals and hashCode compare both the
 * flag and the flags field.
 */
package talvator.UASTool;

import java.nio.ByteBuffer;

public class TemporalLevelEntry extends SizedBuffer {

    public static final String SAMPLE_TYPE = "tele";
    private boolean levelIndependentlyDecodable;
    private short flags;

    @Override
    public ByteBuffer getBuffer() {
        // The buffer is rewound after the put, so its position is 0 and the byte is ready to be
        // read.
        ByteBuffer b = ByteBuffer.allocate(1);
        b.put(levelIndependentlyDecodable ? (byte)0x80 : (byte)0x00);
        b.rewind();
        return b;
    }

    @Override
    public String getName() {
        return SAMPLE_TYPE;
    }

    /**
     * Consumes exactly one byte and tests only bit 7. Both operands widen to int with the same
     * sign extension, so 0xC3 gives true and 0x7F gives false.
     */
    @Override
    public void readFrom(ByteBuffer b) {
        byte levelIndependentlyDecodableByte = b.get();
        levelIndependentlyDecodable = ((levelIndependentlyDecodableByte & (byte)0x80) == (byte)0x80);
    }

    public boolean isLevelIndependentlyDecodable() {
        return levelIndependentlyDecodable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TemporalLevelEntry that = (TemporalLevelEntry) o;

        if (levelIndependentlyDecodable != that.levelIndependentlyDecodable) return false;
        return flags == that.flags;
    }

    public void setLevelIndependentlyDecodable(boolean levelIndependentlyDecodable) {
        this.levelIndependentlyDecodable = levelIndependentlyDecodable;
    }

    @Override
    public int hashCode() {
        int result = (levelIndependentlyDecodable ? 1 : 0);
        result = 31 * result + (int) flags;
        return result;
    }

    @Override
    public String toString() {
        return "TemporalLevelEntry{" +
                "levelIndependentlyDecodable=" + levelIndependentlyDecodable +
                "}";
    }
}
