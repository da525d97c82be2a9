/*
 * Holds a playback mode and a list of media tracks, each identified by the track ID in its sample
 * table; adding a track whose ID is taken renumbers it, so with IDs 1 and 3 present a new track 3
 * becomes 4.
 */
package talvator.UASTool;

import java.util.LinkedList;
import java.util.List;

public class Movie {

    PlaybackMode playbackMode = PlaybackMode.DEFAULT;

    List<MediaTrack> tracks = new LinkedList();


    public Movie() {
    }

    public Movie(List<MediaTrack> tracks) {
        this.tracks = tracks;
    }

    /**
     * Euclid's algorithm by recursion: gcd(12, 8) calls gcd(8, 4), then gcd(4, 0), which returns
     * 4; a zero second argument returns the first.
     */
    public static long gcd(long p, long q) {
        if (q == 0) {
            return p;
        }
        return gcd(q, p % q);
    }


    public void addTrack(MediaTrack track) {
        if (findTrackById(track.getSampleTable().getTrackId()) != null) {
            track.getSampleTable().setTrackId(nextTrackId());
        }
        tracks.add(track);
    }

    public PlaybackMode getPlaybackMode() {
        return playbackMode;
    }

    /**
     * One above the largest ID present, so gaps are never reused; an empty movie yields 1.
     */
    public long nextTrackId() {
        long maxId = 0;

        for (MediaTrack mediaTrack : tracks) {
            if (maxId < mediaTrack.getSampleTable().getTrackId()) {
                maxId = mediaTrack.getSampleTable().getTrackId();
            }
        }

        return maxId + 1;
    }

    public long getGcd() {
        // Seeded from the first track, so an empty list throws NoSuchElementException; timescales
        // 600 and 90000 give 600.
        long gcd = getTracks().iterator().next().getSampleTable().getTimescale();
        for (MediaTrack mediaTrack : getTracks()) {
            gcd = gcd(mediaTrack.getSampleTable().getTimescale(), gcd);
        }
        return gcd;
    }

    public MediaTrack findTrackById(long trackId) {
        for (MediaTrack mediaTrack : tracks) {
            if (mediaTrack.getSampleTable().getTrackId() == trackId) {
                return mediaTrack;
            }
        }
        return null;
    }


    public List<MediaTrack> getTracks() {
        return tracks;
    }

    public void setPlaybackMode(PlaybackMode playbackMode) {
        this.playbackMode = playbackMode;
    }

    public void setTracks(List<MediaTrack> tracks) {
        this.tracks = tracks;
    }

    @Override
    public String toString() {
        String str = "Movie{ ";

        for (MediaTrack mediaTrack : tracks) {
            str += "track_" + mediaTrack.getSampleTable().getTrackId() + " (" + mediaTrack.getHandler() + ") ";
        }

        return str + '}';
    }


}
