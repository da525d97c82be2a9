package talvator.UASTool;

/**
 * Hands out a long array per track (sample numbers or offsets, say).
 */
public interface LongArraySource {
    /** Null for a track it has nothing for. */
    long[] getValues(MediaTrack track);
}
