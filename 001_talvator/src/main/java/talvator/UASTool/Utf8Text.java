package talvator.UASTool;

import java.nio.charset.StandardCharsets;

/**
 * UTF-8 encoding and decoding of the text that boxes hold.
 */
final class Utf8Text {
    private Utf8Text() {
    }

    static byte[] toBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    /** The text of UTF-8 bytes; null gives null. */
    static String decode(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    static int byteLength(String text) {
        return toBytes(text).length;
    }
}
