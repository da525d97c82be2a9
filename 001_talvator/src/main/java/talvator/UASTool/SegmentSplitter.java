package talvator.UASTool;

import java.util.Arrays;

public class SegmentSplitter implements CutPointFinder {
    private Movie source;
    //In seconds
    private int threshold;

    public SegmentSplitter(Movie source, int threshold){
        this.source = source;
        this.threshold = threshold;
    }

    @Override
    public long[] findCutPoints(MediaTrack track) {
        // Cut points are 1-based sample numbers, and sample 1 is always first. Each getChunkOffsets
        // value is summed as a duration in timescale units.
        long[] cuts = new long[]{1}, cts = track.getChunkOffsets();
        long[] ss = track.getSampleSizes();
        long ts = track.getSampleTable().getTimescale();
        long lamount = 0;
        double currentTime = 0;
        for(int i = 0; i < cts.length; i++) {
            lamount = cts[i];
            currentTime += (double) lamount / ts;
            // Once the threshold is passed, the cut waits for the next sample listed in ss. For
            // example, at timescale 90000, steps of 3000 and threshold 2, that is sample 61 or
            // later. Binary search needs ss sorted.
            if (currentTime >= threshold && (ss == null || Arrays.binarySearch(ss, i + 1) >= 0)) {
                // Skips index 0, which would repeat the initial 1.
                if(i > 0) {
                    cuts = SampleArrays.append(cuts, i + 1);
                }
                currentTime = 0;
            }
        }
        return cuts;
    }
}
