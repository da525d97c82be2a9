package talvator.UASTool;

/**
 * Decides where a track is cut into fragments.
 */
public interface CutPointFinder {
    /** The 1-based numbers of the samples that start a fragment, ascending; the first is 1. */
    long[] findCutPoints(MediaTrack track);
}
