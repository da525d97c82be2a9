/*
 * Media box whose finders walk the child boxes returned by getMessages in order. Each finder
 * returns the first child that is an instance of the requested class, or null when there is none.
 */
package talvator.UASTool;

/**
 * 'mdia' media box
 */
public class MdiaAtom extends Mp4Atom {
    public static final String TYPE = "mdia";

    public MdiaAtom() {
        super(TYPE);
    }

    public VideoBox findVideoBox() {
        for (Box box : getMessages()) {
            if (box instanceof VideoBox) {
                return (VideoBox) box;
            }
        }
        return null;
    }

    public MediaInfoBox findMediaInfoBox() {
        for (Box box : getMessages()) {
            if (box instanceof MediaInfoBox) {
                return (MediaInfoBox) box;
            }
        }
        return null;
    }

    /**
     * Matching is by class alone: this returns the first MissionInfoItem child, or null when there
     * is none.
     */
    public MissionInfoItem findStblBox() {
        for (Box box : getMessages()) {
            if (box instanceof MissionInfoItem) {
                return (MissionInfoItem) box;
            }
        }
        return null;
    }
}
