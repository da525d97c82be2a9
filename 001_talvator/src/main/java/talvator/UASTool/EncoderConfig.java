package talvator.UASTool;

/**
 * Options of the Delta filter: the distance, 1 to 256 bytes, between a byte and the byte it is
 * stored as a difference from.
 */
public class EncoderConfig implements Cloneable {
    public static final int DISTANCE_MIN = HistoryBuffer.MIN_DISTANCE;
    public static final int DISTANCE_MAX = HistoryBuffer.MAX_DISTANCE;

    private int distance = DISTANCE_MIN;

    public EncoderConfig() {
    }

    public EncoderConfig(int distance) {
        setDistance(distance);
    }

    public void setDistance(int distance) {
        if (distance < DISTANCE_MIN || distance > DISTANCE_MAX) {
            throw new IllegalArgumentException("Delta distance must be in the range [1, 256]: " + distance);
        }
        this.distance = distance;
    }

    public int getDistance() {
        return distance;
    }

    /**
     * Returns a stream that Delta-encodes what is written to it into {@code out}.
     */
    public DataBuffer apply(DataBuffer out, Context2 context) {
        return new ChunkedEncoderStream(out, this);
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
