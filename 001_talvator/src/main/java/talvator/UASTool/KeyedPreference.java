package talvator.UASTool;

/**
 * A metadata item holding a signed big-endian integer (type code 21), written in the fewest of
 * 1, 2, 4 or 8 bytes that hold it.
 */
public class KeyedPreference extends BaseAtom {
    public KeyedPreference(String type) {
        super(type, 21);
    }

    public long getLongValue() {
        long value = data.length == 0 ? 0 : data[0];
        for (int i = 1; i < data.length; i++) {
            value = (value << 8) | (data[i] & 0xff);
        }
        return value;
    }

    public void setLongValue(long value) {
        int length = value == (byte) value ? 1 : value == (short) value ? 2 : value == (int) value ? 4 : 8;
        data = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            data[i] = (byte) value;
            value >>= 8;
        }
    }

    @Override
    public String getValue() {
        return Long.toString(getLongValue());
    }

    @Override
    public void setValue(String value) {
        setLongValue(Long.parseLong(value));
    }
}
