package talvator.UASTool;

/**
 * Keeps the last distance bytes of earlier calls as history.
 */
public class DeltaEncoder extends HistoryBuffer {
    public DeltaEncoder(int distance) {
        super(distance);
    }

    /**
     * output[i] = (input[i] - input[i-distance]) % 256
     *
     * Bytes before the start of the input are taken from the history
     * kept from earlier calls.
     */
    public void encodeDelta(byte[] input, int offset, int length, byte[] output) {
        // output is written from index 0 whatever offset is. Example with distance 2, history
        // [h0,h1] and input [5,7,10]: output is [5-h0, 7-h1, 5] and the history becomes [7,10].
        int i = 0;

        for (; i < Math.min(length, distance); i += 1) {
            output[i] = (byte)(input[offset+i] - buffer[i]);
        }

        // Keep the last distance bytes as history for the next call.
        if (length >= distance) {
            // History comes entirely from the input array
            System.arraycopy(input, offset+length-distance, buffer, 0, distance);
        } else {
            // History is the rest of the old history followed by the input
            System.arraycopy(buffer, i, buffer, 0, distance-i);
            // Example with distance 4 and length 1: old history bytes 1 to 3 shift down, and the
            // input byte goes last.
            System.arraycopy(input, offset, buffer, distance-i, length);
        }

        // Apply subtraction one at a time.
        for (; i < length; i += 1) {
            output[i] = (byte)(input[offset+i] - input[offset+i-distance]);
        }

    }
}
