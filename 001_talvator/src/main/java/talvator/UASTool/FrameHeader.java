/*
 * Collects a type code, option flags and three numeric values, and serialises them with toBytes
 * into a compact header. Byte 0 is the type, byte 1 is the flag byte from encodeFlags, and up to
 * three optional single bytes follow. Setters may be called in any order before toBytes, and no
 * value is validated.
 */
package talvator.UASTool;

public class FrameHeader {

    private int type;
    private int extra;
    private double primaryValue;
    private double secondaryValue;
    private boolean isExtended;
    private boolean hasMarker;
    private boolean hasPadding;
    private boolean hasKeyFrame;
    private boolean hasCrc;
    private boolean hasSubframe;
    private boolean hasStereo;
    private boolean hasLowLayer;
    private boolean hasProtection;
    private boolean hasChecksum;
    private boolean hasOdd;
    private boolean hasSpecial;

    /**
     * Sums one distinct bit per condition, and some bits depend on type. For example, type 2 with
     * protection and checksum gives 64 + 4 + 2 = 70.
     */
    private byte encodeFlags() {
        byte result = 0;

        // The compound assignment casts back to byte, so 128 is stored as -128, which is still bit
        // pattern 0x80. Later additions set lower, distinct bits, so no carry occurs.
        if (this.isExtended) {
            result += 128;
        }

        // Bit 64 means marker for type 6 but protection for types 2 and 4. For those two types,
        // protection also sets bit 4 below.
        if (((type == 6) && hasMarker) || (((type == 2) || (type == 4)) && hasProtection)) {
            result += 64;
        }

        if (hasKeyFrame) {
            result += 32;
        }

        if (hasCrc) {
            result += 16;
        }

        if (hasSubframe) {
            result += 8;
        }

        // Bit 4 means stereo for type 3, low layer for type 1 and protection for types 2 and 4. It
        // is never set for any other type.
        if (((type == 3) && hasStereo) ||
                ((type == 1) && hasLowLayer) ||
                (((type == 2) || (type == 4)) && hasProtection)) {
            result += 4;
        }

        if (hasChecksum) {
            result += 2;
        }

        // hasOdd is ignored for type 6, and hasSpecial is ignored for every other type.
        if (((type == 6) && hasSpecial) || ((type != 6) && hasOdd)) {
            result += 1;
        }

        return result;
    }


    private double getPrimaryValue() {
        return primaryValue;
    }

    private double getSecondaryValue() {
        return secondaryValue;
    }

    private int getExtra() {
        return extra;
    }

    private boolean hasCrc() {
        return hasCrc;
    }

    private boolean hasKeyFrame() {
        return hasKeyFrame;
    }

    private boolean hasSubframe() {
        return hasSubframe;
    }

    public void setKeyFrame(boolean b) { hasKeyFrame = b; }
    public void setSpecial(boolean s) { hasSpecial = s; }
    public void setChecksum(boolean c) { hasChecksum = c; }
    public void setSubframe(boolean b) { hasSubframe = b; }
    public void setPrimaryValue(double v) { primaryValue = v; }
    public void setSecondaryValue(double v) { secondaryValue = v; }
    public void setType(int t) { type = t; }
    public void setExtra(int e) { extra = e; }

    public int getType() {
        return type;
    }

    public boolean hasLowLayer() {
        return hasLowLayer;
    }

    public boolean hasProtection() {
        return hasProtection;
    }

    public boolean hasPadding() {
        return hasPadding;
    }

    public boolean hasMarker() {
        return hasMarker;
    }

    public boolean hasStereo() {
        return hasStereo;
    }

    public boolean hasOdd() {
        return hasOdd;
    }

    public boolean isExtended() {
        return isExtended;
    }

    public boolean hasSpecial() {
        return hasSpecial;
    }

    public boolean hasChecksum() {
        return hasChecksum;
    }

    /**
     * The length is 2 plus one for each optional flag. For example, subframe and key frame set
     * gives 4 bytes: type, flags, extra, secondary value.
     */
    public byte[] toBytes() {

        int headerLength = 2;
        // These three checks must test the same flags, in the same order, as the writes below, or
        // the array size and the write index fall out of step.
        if(hasSubframe()) {
            headerLength += 1;
        }

        if(hasCrc())
        {
            headerLength += 1;
        }

        if(hasKeyFrame())
        {
            headerLength += 1;
        }

        byte[] header = new byte[headerLength];
        // Only the low 8 bits of type are kept.
        header[0] = (byte)type;
        header[1] = encodeFlags();
        int iByte = 2;

        if(hasSubframe()) {
            header[iByte++] = (byte)getExtra();
        }

        if(hasCrc()) {
            // A double is cast to byte through int: the fraction is dropped, then the low 8 bits
            // are kept. For example, 300.7 becomes 300, which becomes 44.
            header[iByte++] = (byte)getPrimaryValue();
        }

        if(hasKeyFrame()) {
            header[iByte++] = (byte)getSecondaryValue();
        }

        return header;
    }

    public void setLowLayer(boolean hasLowLayer) {
        this.hasLowLayer = hasLowLayer;
    }

    public void setProtection(boolean hasProtection) {
        this.hasProtection = hasProtection;
    }

    public void setPadding(boolean hasPadding) {
        this.hasPadding = hasPadding;
    }

    public void setMarker(boolean hasMarker) {
        this.hasMarker = hasMarker;
    }

    public void setCrc(boolean hasCrc) {
        this.hasCrc = hasCrc;
    }

    public void setStereo(boolean hasStereo) {
        this.hasStereo = hasStereo;
    }

    public void setOdd(boolean hasOdd) {
        this.hasOdd = hasOdd;
    }

    public void setExtended(boolean extended) {
        isExtended = extended;
    }
}
