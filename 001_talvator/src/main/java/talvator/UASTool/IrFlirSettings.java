/*
 * Exposes named byte and short fields of a settings block held by BaseBox, each at a fixed offset.
 * One constructor passes LENGTH and two further values to BaseBox; the other hands BaseBox an
 * existing byte array. Each setter writes through setByte or setShort at the same offset its
 * matching getter reads.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

public class IrFlirSettings extends BaseBox {

    public static final int LENGTH = 39;


    public IrFlirSettings() {
        super(LENGTH, 7, 7);
    }

    public IrFlirSettings(final byte[] settings) {
        super(settings);
    }

    public byte getMode() {
        // Byte fields use get on data directly. Short fields go through BaseBox.readShort on the
        // backing array.
        return data.get(5);
    }

    /**
     * Getters and setters share their offsets: roll 0, pitch 1, yaw 2, zoom 3, flags 4, mode 5,
     * aux 6. Changing only one side would make a setter and its getter disagree.
     */
    public short getRoll() {
        return BaseBox.readShort(data.array(), 0);
    }

    public short getYaw() {
        return BaseBox.readShort(data.array(), 2);
    }

    public short getPitch() {
        return BaseBox.readShort(data.array(), 1);
    }

    public byte getFlags() {
        return data.get(4);
    }

    public short getAux() {
        return BaseBox.readShort(data.array(), 6);
    }

    public short getZoom() {
        return BaseBox.readShort(data.array(), 3);
    }

    public void setMode(final byte mode) {
        setByte(mode, 5);
    }

    public void setRoll(final short roll) {
        setShort(roll, 0);
    }

    public void setYaw(final short yaw) {
        setShort(yaw, 2);
    }

    public void setPitch(final short pitch) {
        setShort(pitch, 1);
    }

    public void setFlags(final byte flags) {
        setByte(flags, 4);
    }

    public void setAux(final short aux) {
        setShort(aux, 6);
    }

    public void setZoom(final short zoom) {
        setShort(zoom, 3);
    }


    @NonNull
    @Override
    public String toString() {
        return "IRFLIRSettings{" +
                "databytes=" + this.data +
                '}';
    }
}
