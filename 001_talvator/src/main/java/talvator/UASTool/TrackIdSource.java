package talvator.UASTool;

/**
 * The track id a stream is written under.
 */
public class TrackIdSource implements PluginMarker2 {
    private final long trackId;

    public TrackIdSource(long trackId) {
        this.trackId = trackId;
    }

    public long getTrackId() {
        return trackId;
    }
}
