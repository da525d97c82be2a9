package talvator.UASTool;

import java.io.IOException;
import java.io.InputStream;

/**
 * The constructor is package-private, so instances can only be created inside talvator.UASTool.
 */
public class StreamHandle {
    StreamHandle(int offset, InputStream inputStream) throws IOException {
    }
}
