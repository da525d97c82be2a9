package talvator.UASTool;

/**
 * Passthrough battery telemetry (0x5003 battery 1, 0x5008 battery 2): voltage in tenths of a volt
 * (bits 0-8), current in tenths of an amp (bits 9-16, 2 digits and 1 power bit), consumed mAh (bits
 * 17-31).
 */
public class CellVoltageMessage extends BitField {
    public int voltage;
    public int current;
    public int consumed;

    public CellVoltageMessage(byte[] data) {
        super(data);
        voltage = (int) getBits(0, 8);
        current = decode((int) getBits(9, 16), 2, 1);
        consumed = (int) getBits(17, 31);
    }

    @Override
    public String toString() {
        return String.format("battery: %.1fV %.1fA %dmAh", voltage / 10.0, current / 10.0, consumed);
    }
}
