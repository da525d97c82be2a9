/*
 * Wraps another MediaTrack and forwards every call to it, multiplying time values by scale: the
 * entry offsets in getMediaInfo, the duration, the sample table's timescale and the chunk offsets.
 * Edits, sample sizes, groups and the remaining accessors pass through as they are. With scale 2,
 * a duration of 1000 becomes 2000 and a timescale of 600 becomes 1200.
 */
package talvator.UASTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TimeScaledTrack implements MediaTrack {
    MediaTrack source;
    private int scale;

    public TimeScaledTrack(MediaTrack source, int scale) {
        this.source = source;
        this.scale = scale;
    }

    /**
     * Keeps each entry's count and multiplies its offset, so (5, 30) at scale 3 becomes (5, 90); a
     * null list stays null and new entries are built rather than changing the input.
     */
    static List<EditListBox.Entry> scaleSamples(List<EditListBox.Entry> samples, int scale) {
        if (samples != null) {
            List<EditListBox.Entry> result = new ArrayList<EditListBox.Entry>(samples.size());

            for (EditListBox.Entry val : samples) {
                result.add(new EditListBox.Entry(
                        val.getCount(),
                        val.getOffset() * scale));
            }
            return result;
        } else {
            return null;
        }
    }

    @Override
    public List<SampleGroupInfo.Entry> getSampleGroups() {
        return source.getSampleGroups();
    }

    @Override
    public SampleDescriptionBox getMediaHeader() {
        return source.getMediaHeader();
    }

    //The edits have the same duration they had originally
    @Override
    public List<SampleEntryInfo> getEdits() {
        return source.getEdits();
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    @Override
    public List<MetadataEntry> getMetadataBoxes() {
        return source.getMetadataBoxes();
    }

    @Override
    public List<EditListBox.Entry> getMediaInfo() {
        return scaleSamples(source.getMediaInfo(), scale);
    }

    @Override
    public long getDuration() {
        return source.getDuration() * scale;
    }

    @Override
    public String getHandler() {
        return source.getHandler();
    }

    @Override
    public String getName() {
        // The name wraps the source's name, e.g. "video" becomes "timscale(video)".
        return "timscale(" + source.getName() + ")";
    }

    @Override
    public Map<SizedBuffer, long[]> getSampleOffsetsByEntry() {
        return source.getSampleOffsetsByEntry();
    }

    @Override
    public MediaHeaderInfo getSampleTable() {
        // a copy of the source's header with its timescale multiplied
        MediaHeaderInfo clone = (MediaHeaderInfo) source.getSampleTable().clone();
        clone.setTimescale(source.getSampleTable().getTimescale() * scale);
        return clone;
    }

    @Override
    public long[] getSampleSizes() {
        return source.getSampleSizes();
    }

    @Override
    public TrackInfo getDataReference() {
        return source.getDataReference();
    }

    @Override
    public String toString() {
        return "MultiplyTimeScaleTrack{" +
                "source=" + source +
                '}';
    }

    @Override
    public long[] getChunkOffsets() {
        // Builds a new array on each call; with scale 4, an offset of 100 becomes 400.
        long[] originalOffsets = source.getChunkOffsets();
        long[] newOffsets = new long[source.getChunkOffsets().length];

        for (int i = 0; i < originalOffsets.length; i++) {
            newOffsets[i] = originalOffsets[i] * scale;
        }
        return newOffsets;
    }
}
