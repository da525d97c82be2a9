package talvator.UASTool;

/**
 * One entry of a track's edit list: play mediaTime..mediaTime+segmentDuration of the media
 * (media timescale) at mediaRate; a mediaTime of -1 is an empty edit (a pause).
 */
public class MetadataEntry {
    private final long timeScale;
    private final long segmentDuration;
    private final long mediaTime;
    private final double mediaRate;

    /** segmentDuration is in timeScale units. */
    public MetadataEntry(long mediaTime, long timeScale, double mediaRate, long segmentDuration) {
        this.mediaTime = mediaTime;
        this.timeScale = timeScale;
        this.mediaRate = mediaRate;
        this.segmentDuration = segmentDuration;
    }

    public long getTimeScale() {
        return timeScale;
    }

    public long getSegmentDuration() {
        return segmentDuration;
    }

    public long getMediaTime() {
        return mediaTime;
    }

    public double getMediaRate() {
        return mediaRate;
    }
}
