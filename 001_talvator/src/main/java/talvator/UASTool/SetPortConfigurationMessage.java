/*
 * A fixed-layout port configuration message, built empty with the SET_PORT_CONFIGURATION type code
 * and size 22, or wrapped around received bytes. Each accessor pair reads or writes one field at a
 * fixed byte offset. One-byte fields sit at offsets 4–11, two-byte fields at 12, 18 and 20, and
 * offset 14 holds the device name.
 */
package talvator.UASTool;

public class SetPortConfigurationMessage extends Checksum {
    public SetPortConfigurationMessage() {
        super(MessageType.SET_PORT_CONFIGURATION.code, 22);
    }

    public SetPortConfigurationMessage(byte[] data) {
        super(data);
    }


    /**
     * Retry count takes bytes 18–19 and timeout bytes 20–21, ending exactly at the size 22 given
     * in the constructor.
     */
    public void setRetryCount(int value) {
        writeUnsignedShort(value, 18);
    }

    public int getRetryCount() {
        return readUnsignedShort(buffer.array(), 18);
    }

    public void setTimeout(int value) {
        writeUnsignedShort(value, 20);
    }

    public int getTimeout() {
        return readUnsignedShort(buffer.array(), 20);
    }

    /**
     * The one-byte fields take and return short so the full unsigned range 0–255 holds without
     * sign problems.
     */
    public void setTargetSystem(short value) {
        writeUnsignedByte(value, 5);
    }

    public short getTargetSystem() {
        return readUnsignedByte(buffer.array(), 5);
    }

    public void setTargetComponent(short value) {
        writeUnsignedByte(value, 6);
    }

    public short getTargetComponent() {
        return readUnsignedByte(buffer.array(), 6);
    }

    public void setBaudFlags(short value) {
        writeUnsignedByte(value, 7);
    }

    public short getBaudFlags() {
        return readUnsignedByte(buffer.array(), 7);
    }

    public void setParity(short value) {
        writeUnsignedByte(value, 8);
    }

    public short getParity() {
        return readUnsignedByte(buffer.array(), 8);
    }

    public void setStopBits(short value) {
        writeUnsignedByte(value, 9);
    }

    public short getStopBits() {
        return readUnsignedByte(buffer.array(), 9);
    }

    public void setDataBits(short value) {
        writeUnsignedByte(value, 10);
    }

    public short getDataBits() {
        return readUnsignedByte(buffer.array(), 10);
    }

    public void setFlowControl(short value) {
        writeUnsignedByte(value, 11);
    }

    public short getFlowControl() {
        return readUnsignedByte(buffer.array(), 11);
    }

    public void setPortIndex(short value) {
        writeUnsignedByte(value, 4);
    }

    public short getPortIndex() {
        return readUnsignedByte(buffer.array(), 4);
    }

    public void setBaudRate(short value) {
        writeUnsignedShort(value, 12);
    }

    /**
     * The value is returned as an int, so a stored rate up to 65535 reads back positive.
     */
    public int getBaudRate() {
        return readUnsignedShort(buffer.array(), 12);
    }

    public void setDeviceName(String name) {
        writeString(name, 14);
    }

    public long getTimestamp() {
        return readUnsignedInt(buffer.array(), 14);
    }

}
