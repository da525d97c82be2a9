package talvator.UASTool;

import java.io.Closeable;
import java.util.List;
import java.util.Map;

/**
 * A track of a movie: its samples and the tables that describe them, in the track's timescale
 * (see {@link #getSampleTable()}). Lists and arrays that a track does not have are null.
 */
public interface MediaTrack extends Closeable {
    /** The sample descriptions (codec set-up) of the track. */
    SampleDescriptionBox getMediaHeader();

    /** The samples, in decoding order. */
    List<SampleEntryInfo> getEdits();

    /** The duration of each sample, in timescale units. */
    long[] getChunkOffsets();

    /** The sum of the sample durations, in timescale units. */
    long getDuration();

    /** Composition time offsets as runs of samples; null when decoding and composition order agree. */
    List<EditListBox.Entry> getMediaInfo();

    /** The 1-based numbers of the sync samples; null when every sample is one. */
    long[] getSampleSizes();

    /** Dependency information per sample; null when not known. */
    List<SampleGroupInfo.Entry> getSampleGroups();

    /** Id, timescale, language and size of the track. */
    MediaHeaderInfo getSampleTable();

    /** The handler type, such as "vide" or "soun". */
    String getHandler();

    /** The edit list; empty when the track plays as it is. */
    List<MetadataEntry> getMetadataBoxes();

    /** For each sample group description, the numbers of the samples in the group. */
    Map<SizedBuffer, long[]> getSampleOffsetsByEntry();

    /** Sub-sample information; null when there is none. */
    TrackInfo getDataReference();

    String getName();
}
