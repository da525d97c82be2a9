package talvator.UASTool;

/**
 * Undoes {@link DeltaEncoder}: each byte gets back the byte {@code distance} places before it,
 * taken from the history for the first bytes of a call.
 */
class RunningHash extends HistoryBuffer {

    RunningHash(int distance) {
        super(distance);
    }

    /**
     * Decodes {@code len} bytes of {@code buf} from {@code off} in place and keeps the last
     * {@code distance} decoded bytes as history for the next call.
     */
    void update(byte[] buf, int off, int len) {
        int i = 0;
        for (; i < Math.min(len, distance); i++) {
            buf[off + i] += buffer[i];
        }
        for (; i < len; i++) {
            buf[off + i] += buf[off + i - distance];
        }
        if (len >= distance) {
            System.arraycopy(buf, off + len - distance, buffer, 0, distance);
        } else {
            System.arraycopy(buffer, len, buffer, 0, distance - len);
            System.arraycopy(buf, off, buffer, distance - len, len);
        }
    }
}
