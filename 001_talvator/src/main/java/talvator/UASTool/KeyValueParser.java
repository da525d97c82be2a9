/*
 * Splits comma-separated key=value text and passes each pair, in order, to a PairHandler;
 * double-quoted values may contain commas. It also clamps numeric text into int range.
 */
package talvator.UASTool;

final class KeyValueParser {
    /**
     * Null input gives no callbacks. For example, a=1, b="x,y", c gives (a,"1"), (b,"x,y"),
     * (c,null).
     */
    public static void parse(String data, PairHandler handler) {
        if (data == null) {
            return;
        }
        int index = 0;
        while (index < data.length()) {
            // Parse key
            int keyEnd = skipUntil(data, index, "=,");
            String key = data.substring(index, keyEnd).trim();
            index = keyEnd;
            // Key without a value
            if (index == data.length() || data.charAt(index) == ',') {
                index++;
                handler.onPair(key, null);
                continue;
            }
            index++; // Pass '='
            String value;
            // Parse value
            index = skipSpaces(data, index);
            if (index < data.length() && data.charAt(index) == '"') {
                // Parse quoted value
                index++;
                // Quoted values are not trimmed; an unclosed quote runs to the end of the input,
                // and text between the closing quote and the next comma is dropped.
                int valueEnd = skipUntil(data, index, "\"");
                value = data.substring(index, valueEnd);
                index = skipUntil(data, valueEnd + 1, ",") + 1;
            } else {
                // Parse unquoted value
                int valueEnd = skipUntil(data, index, ",");
                value = data.substring(index, valueEnd).trim();
                index = valueEnd + 1;
            }
            // Notify listener
            handler.onPair(key, value);
        }
    }

    /**
     * Returns -1 for null or non-numeric text, 0 for negatives and Integer.MAX_VALUE above it:
     * "3000000000" gives 2147483647, "-5" gives 0.
     */
    public static int parseIntSafe(String value) {
        long longValue;
        try {
            longValue = Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
        if (longValue > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else if (longValue < 0) {
            return 0;
        } else {
            return (int)longValue;
        }
    }

    /**
     * Returns the index of the first character found in terminatorChars, or data.length() if there
     * is none.
     */
    private static int skipUntil(String data, int index, String terminatorChars) {
        while (index < data.length() && terminatorChars.indexOf(data.charAt(index)) == -1) {
            index++;
        }
        return index;
    }

    private static int skipSpaces(String data, int index) {
        while (index < data.length()) {
            char c = data.charAt(index);
            if (c == ' ' || c == '\t') {
                index++;
            } else {
                break;
            }
        }
        return index;
    }

    public interface PairHandler {
        /**
         * @param key   nonnull
         * @param value nullable
         */
        void onPair(String key, String value);
    }
}
