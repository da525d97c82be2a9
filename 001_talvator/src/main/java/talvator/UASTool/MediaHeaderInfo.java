package talvator.UASTool;

/**
 * What identifies a track and sets its clock: the track id and the timescale (units per second)
 * of its sample tables.
 */
public class MediaHeaderInfo implements Cloneable {
    private long trackId = 1;
    private long timescale;

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public long getTimescale() {
        return timescale;
    }

    public void setTimescale(long timescale) {
        this.timescale = timescale;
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
