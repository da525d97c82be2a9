/*
 * Wraps a raw payload as a bit field whose value prints scaled down by ten million.
 */
package talvator.UASTool;

public class GpsPosition extends BitField {

    public static final int PAYLOAD_SIZE = 2048;

    public GpsPosition(byte[] rawPayload) {
        super(rawPayload);
    }

    @Override
    public String toString() {
        // For example, a value of 473977000 prints as "gps: 47.397700".
        return String.format("gps: %f", value / 10000000.0);
    }
}
