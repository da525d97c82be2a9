package talvator.UASTool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * MAVLink extended parameter values (PARAM_EXT_*) and constant names, as the core encodes and
 * shows them.
 */
public class NumberUtilsTest {

    /** Constants in the shape of the generated MAVLink enums. */
    public static class FAKE_ENUM {
        public static final int FAKE_ENUM_ALPHA = 1;
        public static final int FAKE_ENUM_BRAVO_TWO = 2;
    }

    @Test
    public void encodesValuesLittleEndianInTheirType() {
        byte[] int32 = NumberUtils.parseParamValue("258", NumberUtils.parseParamType("INT32"));
        assertEquals(NumberUtils.PARAM_EXT_LENGTH, int32.length);
        assertArrayEquals(new byte[]{2, 1, 0, 0}, java.util.Arrays.copyOf(int32, 4));
        assertEquals("258", NumberUtils.formatParamValue(int32, (short) 6));
        assertEquals("255", NumberUtils.formatParamValue(
                NumberUtils.parseParamValue("-1", 1), (short) 1));
        assertEquals("-1", NumberUtils.formatParamValue(
                NumberUtils.parseParamValue("-1", 2), (short) 2));
        assertEquals("1.5", NumberUtils.formatParamValue(
                NumberUtils.parseParamValue("1.5", 9), (short) 9));
    }

    @Test
    public void typeNamesNumbersAndUnknownTypes() {
        assertEquals(9, NumberUtils.parseParamType("MAV_PARAM_EXT_TYPE_REAL32"));
        assertEquals(10, NumberUtils.parseParamType("real64"));
        assertEquals(4, NumberUtils.parseParamType("4"));
        assertEquals(11, NumberUtils.parseParamType("BOGUS"));
        assertEquals("hello", NumberUtils.formatParamValue(
                NumberUtils.parseParamValue("hello", 11), (short) 11));
        // a number that does not parse is stored as 0
        assertEquals("0", NumberUtils.formatParamValue(
                NumberUtils.parseParamValue("abc", 6), (short) 6));
    }

    @Test
    public void constantNamesAndDisplayNames() {
        assertEquals("BRAVO_TWO", NumberParser.getEnumName(FAKE_ENUM.class, "FAKE_ENUM_", 2));
        assertEquals("Bravo Two", NumberParser.toDisplayName(
                NumberParser.getEnumName(FAKE_ENUM.class, "FAKE_ENUM_", 2)));
        // a value no constant has is shown as the number
        assertEquals("7", NumberParser.getEnumName(FAKE_ENUM.class, "FAKE_ENUM_", 7));
    }

    @Test
    public void headingsWrapAndSmoothTheShortWay() {
        assertEquals("005°T", NumberParser.formatHeading("T", 365.2));
        assertEquals(350.0, NumberParser.normalizeAngle(-10), 1e-9);
        // from 350 toward 10 the short way passes 0
        assertEquals(0.0, NumberParser.smooth(350, 10, 0.5), 1e-9);
        assertEquals(0.9f, NumberParser.interpolate(0.8f, 0.5f, 0, 1), 1e-6);
    }
}
