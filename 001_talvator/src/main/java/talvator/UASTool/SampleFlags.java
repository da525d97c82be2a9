/*
 * Holds a 32-bit sample flags word as separate bit fields: the ByteBuffer constructor unpacks a
 * word read by Mp4Reader.readUInt32, write packs the fields back through
 * ByteBufferWriter.putUInt32, and equals and hashCode both cover every field.
 */
package talvator.UASTool;

import java.nio.ByteBuffer;

public class SampleFlags {
    private byte reserved; // 4 bits
    private byte isLeading; // 2 bits
    private byte depOn; // 2 bits
    private byte isDepOn; // 2 bits
    private byte hasRedundancy; // 2 bits
    private byte padValue; // 3 bits
    private boolean isDiffSample;
    private int degradPrio; // 16 bits

    /**
     * Leaves every field zero, so write emits a word of 0.
     */
    public SampleFlags() {
    }

    public SampleFlags(ByteBuffer bb) {
        long data = Mp4Reader.readUInt32(bb);
        // Fields from the most significant bit: reserved 31-28, isLeading 27-26, depOn 25-24,
        // isDepOn 23-22, hasRedundancy 21-20, padValue 19-17, isDiffSample 16, degradPrio 15-0;
        // for example 0x24A10003 yields 2, 1, 0, 2, 2, 0, true and 3.
        reserved = (byte) ((0xF0000000L & data) >> 28);
        isLeading = (byte) ((0x0C000000L & data) >> 26);
        depOn = (byte) ((0x03000000L & data) >> 24);
        isDepOn = (byte) ((0x00C00000L & data) >> 22);
        hasRedundancy = (byte) ((0x00300000L & data) >> 20);
        padValue = (byte) ((0x000E0000L & data) >> 17);
        isDiffSample = ((0x00010000L & data) >> 16) > 0;
        // The int mask 0x0000FFFF widens to long 0xFFFF, keeping only the low 16 bits, so
        // degradPrio read here ranges from 0 to 65535.
        degradPrio = (int) (0x0000FFFF & data);
    }

    public void write(ByteBuffer bb) {
        // Each byte is promoted to int before shifting and no field is masked, so a value wider
        // than its field sets bits belonging to the field above it, for example isLeading 5 also
        // sets bit 28 of reserved.
        long tmp = (reserved << 28) | (isLeading << 26) | (depOn << 24) | (isDepOn << 22) | (hasRedundancy << 20) | (padValue << 17)
                | ((isDiffSample ? 1 : 0) << 16) | degradPrio;
        ByteBufferWriter.putUInt32(bb, tmp);
    }

    public byte getIsLeading() {
        return isLeading;
    }

    public int getReserved() {
        return reserved;
    }

    public int getDegradPrio() {
        return degradPrio;
    }

    public int getDepOn() {
        return depOn;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SampleFlags that = (SampleFlags) o;

        if (isLeading != that.isLeading) return false;
        if (reserved != that.reserved) return false;
        if (degradPrio != that.degradPrio) return false;
        if (depOn != that.depOn) return false;
        if (hasRedundancy != that.hasRedundancy) return false;
        if (isDepOn != that.isDepOn) return false;
        if (isDiffSample != that.isDiffSample) return false;
        return padValue == that.padValue;
    }

    public int getHasRedundancy() {
        return hasRedundancy;
    }

    public int getIsDepOn() {
        return isDepOn;
    }

    public int getPadValue() {
        return padValue;
    }

    @Override
    public int hashCode() {
        // Combines the same eight fields that equals compares, multiplying by 31 at each step, so
        // equal flags always hash equally.
        int result = (int) reserved;
        result = 31 * result + (int) isLeading;
        result = 31 * result + (int) depOn;
        result = 31 * result + (int) isDepOn;
        result = 31 * result + (int) hasRedundancy;
        result = 31 * result + (int) padValue;
        result = 31 * result + (isDiffSample ? 1 : 0);
        result = 31 * result + degradPrio;
        return result;
    }

    public boolean isDiffSample() {
        return isDiffSample;
    }

    public void setIsLeading(byte isLeading) {
        this.isLeading = isLeading;
    }

    /**
     * Setters cast to byte without a range check; for example reserved must stay within 0 to 15
     * for write to place it only in its own four bits.
     */
    public void setReserved(int reserved) {
        this.reserved = (byte) reserved;
    }

    public void setDegradPrio(int degradPrio) {
        this.degradPrio = degradPrio;
    }

    public void setDepOn(int depOn) {
        this.depOn = (byte) depOn;
    }

    public void setHasRedundancy(int hasRedundancy) {
        this.hasRedundancy = (byte) hasRedundancy;
    }

    public void setIsDepOn(int isDepOn) {
        this.isDepOn = (byte) isDepOn;
    }

    public void setIsDiffSample(boolean isDiffSample) {
        this.isDiffSample = isDiffSample;
    }

    public void setPadValue(int padValue) {
        this.padValue = (byte) padValue;
    }

    @Override
    public String toString() {
        return "SampleFlags{" +
                "reserved=" + reserved +
                ", isLeading=" + isLeading +
                ", depOn=" + depOn +
                ", isDepOn=" + isDepOn +
                ", hasRedundancy=" + hasRedundancy +
                ", padValue=" + padValue +
                ", isDiffSample=" + isDiffSample +
                ", degradPrio=" + degradPrio +
                '}';
    }
}
