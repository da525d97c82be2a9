package talvator.UASTool;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

/**
 * One sample (a frame, say) of a track: its bytes as they go into the file.
 */
public interface SampleEntryInfo {
    long getSize();

    void writeTo(WritableByteChannel channel) throws IOException;

    /** The bytes in one buffer (copied when the sample is made of several). */
    ByteBuffer asByteBuffer();
}
