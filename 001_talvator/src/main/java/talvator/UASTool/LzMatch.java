package talvator.UASTool;

final class LzMatch {
    // Counts how many bytes from left + offset repeat the bytes "right" positions earlier, up to left + maxLength.
    static int matchLength(byte[] input, int left, int right, int offset, int maxLength) {
        // The result is never below offset. The caller must keep end within input and left +
        // offset at or above right.
        int end = left + maxLength;
        int nextInput = left + offset;
        while (nextInput < end && input[nextInput] == input[nextInput - right]) nextInput++;
        return nextInput - left;
    }

    static int zero() {
        return 0;
    }
}
