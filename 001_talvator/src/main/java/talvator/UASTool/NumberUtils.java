package talvator.UASTool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Values of MAVLink extended parameters (PARAM_EXT_*): a 128-byte field holding the value in
 * little-endian order, typed by MAV_PARAM_EXT_TYPE (1 UINT8, 2 INT8, 3 UINT16, 4 INT16,
 * 5 UINT32, 6 INT32, 7 UINT64, 8 INT64, 9 REAL32, 10 REAL64, 11 CUSTOM text).
 */
public class NumberUtils {

    public static final int PARAM_EXT_LENGTH = 128;

    private static final String[] TYPE_NAMES = {null, "UINT8", "INT8", "UINT16", "INT16",
            "UINT32", "INT32", "UINT64", "INT64", "REAL32", "REAL64", "CUSTOM"};

    /**
     * The type number of a name ("INT32", "MAV_PARAM_EXT_TYPE_REAL32", any case) or of a
     * number in text; 11 (CUSTOM) for anything else.
     */
    public static int parseParamType(String type) {
        if (type == null)
            return 11;
        String t = type.trim().toUpperCase(Locale.US).replace("MAV_PARAM_EXT_TYPE_", "");
        for (int i = 1; i < TYPE_NAMES.length; i++)
            if (TYPE_NAMES[i].equals(t))
                return i;
        int n = NumberParser.parseInt(t, 11);
        return n >= 1 && n <= 11 ? n : 11;
    }

    /**
     * The text value encoded for the type. Numbers that do not parse encode as 0.
     */
    public static byte[] parseParamValue(String value, int type) {
        ByteBuffer b = ByteBuffer.allocate(PARAM_EXT_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
        String v = value == null ? "" : value.trim();
        switch (type) {
            case 1:
            case 2:
                b.put((byte) parseLong(v));
                break;
            case 3:
            case 4:
                b.putShort((short) parseLong(v));
                break;
            case 5:
            case 6:
                b.putInt((int) parseLong(v));
                break;
            case 7:
            case 8:
                b.putLong(parseLong(v));
                break;
            case 9:
                b.putFloat((float) NumberParser.parseDouble(v, 0));
                break;
            case 10:
                b.putDouble(NumberParser.parseDouble(v, 0));
                break;
            default:
                byte[] text = v.getBytes(StandardCharsets.UTF_8);
                b.put(text, 0, Math.min(text.length, PARAM_EXT_LENGTH));
        }
        return b.array();
    }

    /** The value of the field as text, as parseParamValue reads it back. */
    public static String formatParamValue(byte[] value, short type) {
        if (value == null)
            return "";
        ByteBuffer b = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
        try {
            switch (type) {
                case 1:
                    return String.valueOf(b.get() & 0xff);
                case 2:
                    return String.valueOf(b.get());
                case 3:
                    return String.valueOf(b.getShort() & 0xffff);
                case 4:
                    return String.valueOf(b.getShort());
                case 5:
                    return String.valueOf(b.getInt() & 0xffffffffL);
                case 6:
                    return String.valueOf(b.getInt());
                case 7:
                    return Long.toUnsignedString(b.getLong());
                case 8:
                    return String.valueOf(b.getLong());
                case 9:
                    return String.valueOf(b.getFloat());
                case 10:
                    return String.valueOf(b.getDouble());
                default:
                    int n = 0;
                    while (n < value.length && value[n] != 0)
                        n++;
                    return new String(value, 0, n, StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static long parseLong(String v) {
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            try {
                return Long.parseUnsignedLong(v);
            } catch (NumberFormatException e2) {
                return (long) NumberParser.parseDouble(v, 0);
            }
        }
    }
}
