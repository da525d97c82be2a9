package talvator.UASTool;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Passes reads on to the wrapped stream; closing it leaves the wrapped stream open, so a codec
 * can read one part of a stream and hand the rest on.
 */
class FilteredInputStream extends FilterInputStream {

    FilteredInputStream(InputStream in) {
        super(in);
    }

    @Override
    public void close() {
    }
}
