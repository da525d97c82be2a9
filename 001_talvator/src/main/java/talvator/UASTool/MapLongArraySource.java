/*
 * Looks up per-track long arrays in the map passed to the constructor, which is kept by reference.
 */
package talvator.UASTool;

import java.util.Map;

public class MapLongArraySource implements LongArraySource{

    Map<MediaTrack, long[]> values;
    public MapLongArraySource(Map<MediaTrack, long[]> values){
        this.values = values;
    }

    @Override
    public long[] getValues(MediaTrack track) {
        return this.values.get(track);
    }
}
