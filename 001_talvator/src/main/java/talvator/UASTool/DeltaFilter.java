/*
 * Stream transform that wraps input in a BufferedTeeInputStream sized from a single property byte,
 * reporting priority 1.
 */
package talvator.UASTool;

import java.io.InputStream;

class DeltaFilter extends FilterBase implements StreamTransform {
    
    private final int distance;

    DeltaFilter(byte[] properties) throws UnsupportedPropertiesException {
        if (properties.length != 1)
            throw new UnsupportedPropertiesException("Unsupported Delta filter properties");
        // Unsigned byte plus one, so distance ranges from 1 to 256; for example 0x00 gives 1 and
        // 0xFF gives 256.
        distance = (0xFF & properties[0]) + 1;
    }

    @Override
    public InputStream transform(InputStream inputStream, Context2 context) {
        return new BufferedTeeInputStream(inputStream, distance);
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
