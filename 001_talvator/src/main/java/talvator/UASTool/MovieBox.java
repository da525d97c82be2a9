/*
 * Represents an MP4 moov container and reads its handler box and tracks from the child lists.
 */
package talvator.UASTool;

import java.util.List;

public class MovieBox extends Mp4Atom {

    public static final String BOX_TYPE = "moov";

    public MovieBox() {
        super(BOX_TYPE);
    }

    public HandlerBox getHandlerBox() {
        // Returns the first handler box found, or null if none.
        for (Box box : getMessages()) {
            if (box instanceof HandlerBox)
                return (HandlerBox) box;
        }
        return null;
    }

    public int getTrackCount() {
        return findMessages(TrackElement.class).size();
    }

    public long[] getTrackIds() {
        List<TrackElement> tracks = findMessages(TrackElement.class);
        long[] ids = new long[tracks.size()];
        for (int i = 0; i < tracks.size(); i++) {
            // Ids keep the order of the found tracks.
            ids[i] = tracks.get(i).findMarker().getTrackId();
        }
        return ids;
    }


}
