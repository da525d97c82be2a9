/*
 * Presents a track limited to the index range startIndex..endIndex of a source media track.
 * Headers, handler, sample table, data reference and close are passed straight to the source, so
 * closing the crop closes the source. Sample groups and edits are subList views of the source
 * lists. The run-length media info is re-cut by cropEdits, which walks cumulative counts to keep
 * only the covered span. Sample sizes and chunk offsets are copied into new arrays.
 */
package talvator.UASTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class CroppedTrack
        extends TrackBase
{

    MediaTrack source;
    private int startIndex;
    private int endIndex;


    public CroppedTrack(MediaTrack source, long startIndex, long endIndex)
    {
        super("crop(" + source.getName() + ")");
        this.source = source;
        // The long bounds are narrowed to int, so values above Integer.MAX_VALUE wrap.
        this.startIndex = (int) startIndex;
        this.endIndex = (int) endIndex;
    }


    /**
     * Each entry covers getCount() consecutive units, and the result covers startTime..endTime
     * with the first and last pieces trimmed. For counts 5,5,5 and range 3..12, the first loop
     * stops at entry one (0+5>3), which does not reach 12, so the first piece is 5+0-3=2.
     * Cumulated becomes 5, and entry two (5+5=10<12) is copied whole. Cumulated becomes 10, and
     * entry three breaks the loop (15>=12), leaving a tail of 12-10=2. The total is 9, which
     * equals 12-3.
     */
    static List<EditListBox.Entry> cropEdits(List<EditListBox.Entry> mediaInfo, long startTime, long endTime)
    {
        if (mediaInfo != null && !mediaInfo.isEmpty())
        {
            ListIterator iterator = mediaInfo.listIterator();
            ArrayList r = new ArrayList();
            long cumulated = 0;
            EditListBox.Entry e;
            // If startTime is at or past the total count, next() runs off the end and throws
            // NoSuchElementException.
            while (true)
            {
                e = (EditListBox.Entry) iterator.next();
                if ((long) e.getCount() + cumulated > startTime)
                {
                    break;
                }
                cumulated += e.getCount();
            }


            // The whole range fits inside this one entry, so a single entry of length endTime -
            // startTime is emitted.
            if ((long) e.getCount() + cumulated >= endTime)
            {
                EditListBox.Entry e1 = new EditListBox.Entry((int) (endTime - startTime), e.getOffset());
                r.add(e1);
            }
            else
            {
                EditListBox.Entry e1 = new EditListBox.Entry((int) ((long) e.getCount() + cumulated - startTime), e.getOffset());
                r.add(e1);

                for (cumulated += e.getCount(); iterator.hasNext(); cumulated += e.getCount())
                {
                    e = (EditListBox.Entry) iterator.next();
                    if ((long) e.getCount() + cumulated >= endTime)
                    {
                        break;
                    }

                    r.add(e);
                }

                // If the list runs out before endTime, cumulated already includes the last entry,
                // so this tail gets endTime minus the total count and reuses the last entry's
                // offset.
                e1 = new EditListBox.Entry((int) (endTime - cumulated), e.getOffset());
                r.add(e1);
            }

            return r;
        }
        else
        {
            return null;
        }
    }


    /**
     * Performs the same walk as cropEdits over time-to-sample entries, keeping each piece's delta;
     * counts stay long, so nothing is narrowed to int.
     */
    static List<SampleTimeBox.Entry> cropEditEntries(List<SampleTimeBox.Entry> mediaInfo, long startTime, long endTime)
    {
        if (mediaInfo != null && !mediaInfo.isEmpty())
        {
            ListIterator iterator = mediaInfo.listIterator();
            LinkedList r = new LinkedList();
            long cumulated = 0;
            SampleTimeBox.Entry e;
            while (true)
            {
                e = (SampleTimeBox.Entry) iterator.next();
                if (e.getCount() + cumulated > startTime)
                {
                    break;
                }
                cumulated += e.getCount();
            }


            if (e.getCount() + cumulated >= endTime)
            {
                SampleTimeBox.Entry e1 = new SampleTimeBox.Entry(endTime - startTime, e.getDelta());
                r.add(e1);
            }
            else
            {
                SampleTimeBox.Entry e1 = new SampleTimeBox.Entry(e.getCount() + cumulated - startTime, e.getDelta());
                r.add(e1);

                for (cumulated += e.getCount(); iterator.hasNext(); cumulated += e.getCount())
                {
                    e = (SampleTimeBox.Entry) iterator.next();
                    if (e.getCount() + cumulated >= endTime)
                    {
                        break;
                    }

                    r.add(e);
                }

                e1 = new SampleTimeBox.Entry(endTime - cumulated, e.getDelta());
                r.add(e1);
            }

            return r;
        }
        else
        {
            return null;
        }
    }


    @Override
    public List<SampleGroupInfo.Entry> getSampleGroups()
    {
        // Returns null when the source has no sample groups; otherwise it returns a view over the
        // crop range.
        return source.getSampleGroups() != null && !source.getSampleGroups().isEmpty()
                ? source.getSampleGroups().subList(startIndex, endIndex)
                : null;
    }


    @Override
    public SampleDescriptionBox getMediaHeader()
    {
        return source.getMediaHeader();
    }


    @Override
    public List<SampleEntryInfo> getEdits()
    {
        // subList returns a view backed by the source list, so later changes to the source show
        // through; it throws if endIndex exceeds the list size.
        return source.getEdits().subList(startIndex, endIndex);
    }


    @Override
    public void close() throws IOException
    {
        source.close();
    }


    @Override
    public List<EditListBox.Entry> getMediaInfo()
    {
        // The crop indices serve as the start and end in the entries' count units.
        return cropEdits(source.getMediaInfo(), startIndex, endIndex);
    }


    @Override
    public String getHandler()
    {
        return source.getHandler();
    }


    @Override
    public MediaHeaderInfo getSampleTable()
    {
        return source.getSampleTable();
    }


    @Override
    public synchronized long[] getSampleSizes()
    {
        if (source.getSampleSizes() != null)
        {
            long sizes[] = source.getSampleSizes();

            int origL = sizes.length;
            int origLH;
            // Skips leading values below startIndex; this scan relies on the values being in
            // ascending order.
            for (origLH = 0; origLH < sizes.length && sizes[origLH] < startIndex; origLH++)
                ;

            // Drops trailing values greater than endIndex, so a value equal to endIndex is kept.
            for (; origL > 0 && endIndex < sizes[origL - 1]; origL--)
                ;

            int newL = origL - origLH;
            long newSizes[] = new long[newL];
            System.arraycopy(source.getSampleSizes(), origLH, newSizes, 0, newSizes.length);

            for (int i = 0; i < newSizes.length; i++)
            {
                // Rebases the kept values so that startIndex becomes 0; values 2,5,9,14 with range
                // 4..10 keep 5,9 and return 1,5.
                newSizes[i] -= startIndex;
            }

            return newSizes;

        }
        else
        {
            return null;
        }
    }


    @Override
    public TrackInfo getDataReference()
    {
        return source.getDataReference();
    }


    @Override
    public synchronized long[] getChunkOffsets()
    {
        // Copies source positions startIndex through endIndex-1; arraycopy throws if the source
        // array is shorter than endIndex.
        int l = endIndex - startIndex;
        long[] newDurations = new long[l];
        System.arraycopy(source.getChunkOffsets(), startIndex, newDurations, 0, l);
        return newDurations;
    }
}
