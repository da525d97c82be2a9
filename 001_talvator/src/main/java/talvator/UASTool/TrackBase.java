package talvator.UASTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of tracks: a name, an edit list and sample groups kept here, the duration summed from the
 * sample durations, and no composition offsets, sync table, dependency or sub-sample information
 * unless a subclass has them.
 */
public abstract class TrackBase implements MediaTrack {
    private final String name;
    private final List<MetadataEntry> edits = new ArrayList<>();
    private final Map<SizedBuffer, long[]> sampleGroups = new HashMap<>();

    public TrackBase(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getDuration() {
        long duration = 0;
        for (long delta : getChunkOffsets()) {
            duration += delta;
        }
        return duration;
    }

    @Override
    public List<EditListBox.Entry> getMediaInfo() {
        return null;
    }

    @Override
    public long[] getSampleSizes() {
        return null;
    }

    @Override
    public List<SampleGroupInfo.Entry> getSampleGroups() {
        return null;
    }

    @Override
    public TrackInfo getDataReference() {
        return null;
    }

    @Override
    public List<MetadataEntry> getMetadataBoxes() {
        return edits;
    }

    @Override
    public Map<SizedBuffer, long[]> getSampleOffsetsByEntry() {
        return sampleGroups;
    }
}
