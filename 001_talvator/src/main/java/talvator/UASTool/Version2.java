/*
 * Represents a dotted version as an array of parts and orders versions part by part, numerically
 * where both parts are integers and by text otherwise. A singleton null version sorts after every
 * real version, equals only itself and cannot be advanced. nextVersion derives the following
 * version, and equals and hashCode follow compareTo.
 */
package talvator.UASTool;

import java.util.Arrays;

/**
 * Dotted version made of numeric or text parts.
 */
class Version2 implements Comparable<Version2> {
    static final Version2 NULL_VERSION = new NullVersion();

    private final String[] parts;

    Version2(String[] parts) {
        this.parts = parts;
    }

    /**
     * Stops at the first differing part among the shared ones; 0 means the common prefix matches.
     */
    private int compareParts(String[] otherParts) {
        int len = minLength(parts, otherParts);
        int result = 0;
        for (int i = 0; i < len; i++) {
            result = comparePart(parts[i], otherParts[i]);
            if(result != 0) break;
        }
        return result;
    }

    /**
     * For 1.10 against 1.9, the parts 10 and 9 compare as numbers, so 1.10 is greater; 2 against a
     * compares as text, and 01 equals 1.
     */
    private int comparePart(String p1, String p2) {
        // numerical compare - else alpha compare
        if(isNumeric(p1) && isNumeric(p2)) {
            return Integer.parseInt(p1) - Integer.parseInt(p2);
        }
        return p1.compareTo(p2);
    }

    private int minLength(String[] p1, String[] p2) {
        return p1.length <= p2.length ? p1.length : p2.length;
    }

    /**
     * Anything Integer.parseInt accepts counts, including a sign; values too large for an int fall
     * back to text comparison.
     */
    private boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public int compareTo(Version2 other) {
        // Every real version sorts before the null version.
        if(other == NULL_VERSION) return -1;
        int result = compareParts(other.parts);
        // With a matching common prefix the longer version is greater, so 1.2 is less than 1.2.0
        // and the two are not equal.
        return (result == 0) ? parts.length - other.parts.length : result;
    }

    /**
     * Works on a copy and leaves this version unchanged; 1.2.9 becomes 1.2.10 and 1.2.beta becomes
     * 1.2.beta.1. Needs at least one part.
     */
    Version2 nextVersion() {
        String[] nextVersion = parts.clone();
        String lastPart = nextVersion[nextVersion.length - 1];
        if(isNumeric(lastPart)) {
            int lastPartVal = Integer.parseInt(lastPart);
            nextVersion[nextVersion.length - 1] = String.valueOf(++lastPartVal);
        } else {
            nextVersion = Arrays.copyOf(nextVersion, nextVersion.length + 1);
            nextVersion[nextVersion.length - 1] = String.valueOf(1);

        }
        return new Version2(nextVersion);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Version2))
            return false;
        else
            return this.compareTo((Version2) obj) == 0;
    }

    @Override
    public int hashCode() {
        // Numeric parts hash by value so that versions equal by compareTo share a hash code.
        int result = 1;
        for (String part : parts) {
            result = 31 * result + (part == null ? 0 : isNumeric(part) ? Integer.parseInt(part) : part.hashCode());
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder version = new StringBuilder();
        for (String part : parts) {
            version.append(part).append(".");
        }
        // Joins the parts with dots and removes the trailing one; with no parts there is no dot,
        // and deleteCharAt throws.
        return version.deleteCharAt(version.lastIndexOf(".")).toString();
    }

    private static class NullVersion extends Version2 {
        public NullVersion() {
            super(null);
        }

        @Override
        public int compareTo(Version2 other) {
            // Equal only to the null version and greater than any other.
            return !equals(other) ? 1 : 0;
        }

        @Override
        Version2 nextVersion() {
            throw new NullPointerException("Metadata version is NULL");
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof NullVersion;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public String toString() {
            return "";
        }
    }
}
