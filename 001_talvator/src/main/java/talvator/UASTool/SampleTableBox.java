/*
 * MP4 sample-table container ("stbl") that finds its child boxes by type. Each getter scans
 * getMessages in order and returns the first child of the requested class, or null when none
 * matches. Only the sample-to-chunk lookup is cached.
 */
package talvator.UASTool;

public class SampleTableBox extends Mp4Atom {
    public static final String TYPE = "stbl";

    /**
     * Set by the first successful getSampleToChunkBox and kept afterwards, so later calls return
     * that same box even if the children change.
     */
    private SampleToChunkBox cachedSampleToChunkBox;

    public SampleTableBox() {
        super("stbl");
    }

    public ChunkOffsetBox getChunkOffsetBox() {
        // Linear scan; when several children match, the first wins.
        for (Box box : this.getMessages()) {
            if (box instanceof ChunkOffsetBox) {
               return (ChunkOffsetBox)box;
            }
        }
        return null;
    }
    public EditListBox getEditListChild() {
        for (Box box : this.getMessages()) {
            if (box instanceof EditListBox) {
               return (EditListBox)box;
            }
        }
        return null;
    }
    public SampleGroupInfo getSampleGroupInfo() {
        for (Box box : this.getMessages()) {
            if (box instanceof SampleGroupInfo) {
               return (SampleGroupInfo)box;
            }
        }
        return null;
    }
    public SampleSizeBox getSampleSizeBox() {
        for (Box box : this.getMessages()) {
            if (box instanceof SampleSizeBox) {
               return (SampleSizeBox)box;
            }
        }
        return null;
    }
    public SampleToChunkBox getSampleToChunkBox() {

        // A null result is not cached, so a missing box is searched for again on every call.
        if(this.cachedSampleToChunkBox != null) {
            return this.cachedSampleToChunkBox;
        }

        for (Box box : this.getMessages()) {
            if (box instanceof SampleToChunkBox) {
               // Stores the found box in the cache and returns it in one step.
               return this.cachedSampleToChunkBox = (SampleToChunkBox)box;
            }
        }
        return null;
    }

    /**
     * Same first-match scan; null means this table has no such child.
     */
    public SyncSampleBox getSyncSampleBox() {
        for (Box box : this.getMessages()) {
            if (box instanceof SyncSampleBox) {
                return (SyncSampleBox)box;
            }
        }
        return null;
    }

    public SampleTimeBox getSampleTimeBox() {
        for (Box box : this.getMessages()) {
            if (box instanceof SampleTimeBox) {
               return (SampleTimeBox)box;
            }
        }
        return null;
    }
    public SampleDescriptionBox getSampleDescriptionBox() {
        for (Box box : this.getMessages()) {
            if (box instanceof SampleDescriptionBox) {
               return (SampleDescriptionBox)box;
            }
        }
        return null;
    }
}
