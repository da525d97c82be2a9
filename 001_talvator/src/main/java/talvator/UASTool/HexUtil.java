/*
 * Converts between byte arrays and uppercase hex text, and can insert a dash between fixed-size
 * groups of bytes when formatting.
 */
package talvator.UASTool;

import java.io.ByteArrayOutputStream;

public class HexUtil {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    /**
     * Reads two characters per byte. An odd-length string makes substring throw, and a non-hex
     * pair makes parseInt throw NumberFormatException.
     */
    public static byte []hexToBytes(String hex){
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for(int i = 0; i<hex.length(); i += 2){
            String value = hex.substring(i, i+2);
            int b = Integer.parseInt(value, 16);
            bytes.write(b);
        }
        return bytes.toByteArray();
    }
    public static String toHex(byte[] bytes) {
        return toHex(bytes, 0);
    }

    /**
     * With dashGrp 2 and five bytes, dashCnt is 4/2 = 2 and the result looks like AABB-CCDD-EE. A
     * dashGrp of 0 or less adds no dashes.
     */
    public static String toHex(byte[] bytes, int dashGrp){
        final int hexChars = bytes.length<<1;
        // dashes only go between groups, never after the last one
        final int dashCnt = dashGrp>0 && bytes.length>0 ? (bytes.length-1)/dashGrp:0;
        final char[] hexBytes  = new char[hexChars + dashCnt];
        int j = 0;
        for(int i = 0; i<bytes.length; i++){
            if(dashGrp>0 && (i % dashGrp) == 0){
                if(j > 0){
                    hexBytes[j++] = '-';
                }
            }
            hexBytes[j++] = HEX_DIGITS[(bytes[i] & 0xF0)>>>4];
            hexBytes[j++] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(hexBytes);
    }
}
