/*
 * Holds fixed byte sequences and sizes as shared public constants, plus one helper that turns a
 * string into bounded UTF-8 bytes. The KEY_ arrays all start with the same four bytes, and each
 * TAG_ array is a single byte. The class never combines them itself. toUtf8Truncated is its only
 * method and keeps no state.
 */
package talvator.UASTool;

import java.nio.charset.StandardCharsets;

public class Asn1Constants {
    /**
     * Plain int sizes named after the tags below, which this class never reads; two are 127,
     * TAG_2_LENGTH is 8, and the rest are 2 or 4.
     */
    public static final int TAG_16_LENGTH = 2;
    public static final int TAG_17_LENGTH = 4;
    public static final int TAG_18_LENGTH = 4;
    public static final int TAG_19_LENGTH = 4;
    public static final int TAG_20_LENGTH = 2;
    public static final int TAG_59_LENGTH = 127;
    public static final int TAG_23_LENGTH = 4;
    public static final int TAG_24_LENGTH = 4;
    public static final int TAG_25_LENGTH = 4;
    public static final int TAG_1_LENGTH = 2;
    public static final int TAG_2_LENGTH = 8;
    public static final int TAG_65_LENGTH = 4;
    public static final int TAG_13_LENGTH = 4;
    public static final int TAG_15_LENGTH = 2;
    public static final int TAG_5_LENGTH = 2;
    public static final int TAG_6_LENGTH = 2;
    public static final int TAG_7_LENGTH = 2;
    public static final int TAG_11_LENGTH = 127;

    // 16-byte keys, named by their bytes after the common 06 0E 2B 34 prefix
    public static final byte[] KEY_020B01010E01030101 = {6, 14, 43, 52, 2, 11, 1, 1, 14, 1, 3, 1, 1, 0, 0, 0};
    /**
     * After the bytes its name lists, every key is filled with zeros to a length of 16, as in this
     * one, which ends with three zeros; a new key needs the same padding.
     */
    public static final byte[] KEY_010101010E01020301 = {6, 14, 43, 52, 1, 1, 1, 1, 14, 1, 2, 3, 1, 0, 0, 0};
    /**
     * Each TAG_ array holds exactly one byte, and those with a number in their name hold that
     * number.
     */
    public static final byte[] TAG_BOOLEAN = {1};
    public static final byte[] KEY_01010103070201010105 = {6, 14, 43, 52, 1, 1, 1, 3, 7, 2, 1, 1, 1, 5, 0, 0};
    public static final byte[] TAG_INTEGER = {2};
    /**
     * A zero-length array, unlike toUtf8Truncated, which returns a single zero byte for empty
     * input.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final byte[] TAG_APPLICATION_A = {65};
    public static final byte[] KEY_0101010307010201020402 = {6, 14, 43, 52, 1, 1, 1, 3, 7, 1, 2, 1, 2, 4, 2, 0};
    public static final byte[] TAG_RELATIVE_OID = {13};
    public static final byte[] KEY_0101010307010201020602 = {6, 14, 43, 52, 1, 1, 1, 3, 7, 1, 2, 1, 2, 6, 2, 0};
    public static final byte[] TAG_OCTET_STRING_E = {14};
    public static final byte[] KEY_01010101070102010202 = {6, 14, 43, 52, 1, 1, 1, 1, 7, 1, 2, 1, 2, 2, 0, 0};
    public static final byte[] TAG_15 = {15};
    public static final byte[] TAG_5 = {5};
    public static final byte[] TAG_OID_6 = {6};
    public static final byte[] TAG_7 = {7};
    public static final byte[] TAG_11 = {11};
    public static final byte[] TAG_16 = {16};
    public static final byte[] TAG_17 = {17};
    public static final byte[] TAG_18 = {18};
    public static final byte[] TAG_19 = {19};
    public static final byte[] TAG_20 = {20};
    public static final byte[] TAG_59 = {59};
    public static final byte[] TAG_23 = {23};
    public static final byte[] KEY_01010101070102010302 = {6, 14, 43, 52, 1, 1, 1, 1, 7, 1, 2, 1, 3, 2, 0, 0};
    public static final byte[] TAG_24 = {24};
    public static final byte[] KEY_01010101070102010304 = {6, 14, 43, 52, 1, 1, 1, 1, 7, 1, 2, 1, 3, 4, 0, 0};
    public static final byte[] KEY_010101010E01020348 = {6, 14, 43, 52, 1, 1, 1, 1, 14, 1, 2, 3, 72, 0, 0, 0};
    public static final byte[] TAG_25 = {25};
    public static final byte[] KEY_0101010A070102010316 = {6, 14, 43, 52, 1, 1, 1, 10, 7, 1, 2, 1, 3, 22, 0, 0};
    /**
     * The name shows 82 47, and 0x82 does not fit in a signed Java byte, so it is written here as
     * -126.
     */
    public static final byte[] KEY_010101010E0102018247 = {6, 14, 43, 52, 1, 1, 1, 1, 14, 1, 2, 1, -126, 71, 0, 0};
    public static final byte[] KEY_01010102042002010108 = {6, 14, 43, 52, 1, 1, 1, 2, 4, 32, 2, 1, 1, 8, 0, 0};
    public static final byte[] KEY_010101010E01010206 = {6, 14, 43, 52, 1, 1, 1, 1, 14, 1, 1, 2, 6, 0, 0, 0};
    public static final byte[] KEY_0101010101012001 = {6, 14, 43, 52, 1, 1, 1, 1, 1, 1, 32, 1, 0, 0, 0, 0};
    public static final byte[] TAG_56 = {56};
    public static final byte[] KEY_010101010E01040102 = {6, 14, 43, 52, 1, 1, 1, 1, 14, 1, 4, 1, 2, 0, 0, 0};
    public static final byte[] KEY_0101010307010201030701 = {6, 14, 43, 52, 1, 1, 1, 3, 7, 1, 2, 1, 3, 7, 1, 0};
    public static final byte[] KEY_0101010307010201030B01 = {6, 14, 43, 52, 1, 1, 1, 3, 7, 1, 2, 1, 3, 11, 1, 0};
    public static final byte[] KEY_0101010307010201030801 = {6, 14, 43, 52, 1, 1, 1, 3, 7, 1, 2, 1, 3, 8, 1, 0};
    public static final byte[] KEY_0101010307010201030C01 = {6, 14, 43, 52, 1, 1, 1, 3, 7, 1, 2, 1, 3, 12, 1, 0};
    public static final byte[] KEY_0101010307010201030901 = {6, 14, 43, 52, 1, 1, 1, 3, 7, 1, 2, 1, 3, 9, 1, 0};
    public static final byte[] KEY_0101010307010201030D01 = {6, 14, 43, 52, 1, 1, 1, 3, 7, 1, 2, 1, 3, 13, 1, 0};
    public static final byte[] KEY_0101010307010201030A01 = {6, 14, 43, 52, 1, 1, 1, 3, 7, 1, 2, 1, 3, 10, 1, 0};
    public static final byte[] KEY_0101010307010201030E01 = {6, 14, 43, 52, 1, 1, 1, 3, 7, 1, 2, 1, 3, 14, 1, 0};
    public static final byte[] TAG_82 = {82};
    public static final byte[] TAG_83 = {83};
    public static final byte[] TAG_84 = {84};
    public static final byte[] TAG_85 = {85};
    public static final byte[] TAG_86 = {86};
    public static final byte[] TAG_87 = {87};
    public static final byte[] TAG_88 = {88};
    public static final byte[] TAG_89 = {89};
    public static final byte[] TAG_110 = {110};

    // UTF-8 bytes of value cut to maxLength chars; a single zero byte for null or empty
    public static byte[] toUtf8Truncated(String value, int maxLength) {
        // Null and empty input both yield a new one-byte array holding zero, so the result is
        // never empty.
        if (value == null || value.isEmpty()) {
            return new byte[]{0};
        }

        // Cuts by UTF-16 chars, not bytes, so the result can be longer than maxLength bytes:
        // "héllo" with maxLength 4 keeps "héll", which is 5 bytes. A negative maxLength makes
        // substring throw.
        String truncated = value.length() > maxLength ? value.substring(0, maxLength) : value;
        return truncated.getBytes(StandardCharsets.UTF_8);
    }

}
