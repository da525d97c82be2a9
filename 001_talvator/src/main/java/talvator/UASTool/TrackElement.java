/*
 * Models an MP4 "trak" box whose child boxes are scanned for a media box and a marker box. The
 * sample table reached through the media box is cached until the children are replaced.
 */
package talvator.UASTool;

import java.util.List;

public class TrackElement extends Mp4Atom {
    public static final String TYPE = "trak";
    private SampleTableBox cachedGroup;

    public TrackElement() {
        super("trak");
    }

    /**
     * The first matching child wins; later ones are ignored.
     */
    public MdiaAtom findTrackSource() {
        for (Box box : getMessages()) {
            if (box instanceof MdiaAtom) {
                return (MdiaAtom) box;
            }
        }
        return null;
    }

    /**
     * Returns null when either nested box is missing; a null result isn't cached, so the search
     * repeats on each such call.
     */
    public SampleTableBox getSampleTableBox() {
        if (this.cachedGroup != null) {
            return this.cachedGroup;
        }
        MdiaAtom mdia = findTrackSource();
        if (mdia != null) {
            MissionInfoItem minf = mdia.findStblBox();
            if (minf != null) {
                this.cachedGroup = minf.findFirstSampleTable();
                return this.cachedGroup;
            }
        }
        return null;
    }

    public ChannelStatus findMarker() {
        for (Box box : getMessages()) {
            if (box instanceof ChannelStatus) {
                return (ChannelStatus) box;
            }
        }
        return null;
    }

    @Override
    public void setMessages(List<Box> messageList) {
        super.setMessages(messageList);
        // Replacing the children drops the cached table so the next lookup searches the new list.
        this.cachedGroup = null;
    }
}
