package talvator.UASTool;

import java.io.IOException;

/**
 * Takes the samples of a stream and writes them out as a file format.
 */
public interface SampleSink {
    /** Writes samples as they arrive, until the stream is no longer active. */
    void writeSamples() throws IOException;

    void close() throws IOException;
}
