/*
 * Consumes a zero-terminated gzip header field, folding its bytes into the header CRC when header
 * checksumming is on, then lets HeaderParser continue with the next header step.
 */
package talvator.UASTool;

import java.nio.ByteBuffer;

class ChecksumUpdater implements DataCallback
{
    final HeaderParser header;
    ChecksumUpdater(final HeaderParser header) {
        this.header = header;
    }

    @Override
    public void onDataAvailable(final Connection2 socket, final ByteBufferQueue buffer) {
        if (this.header.checksumEnabled) {
            while (buffer.remaining() > 0) {
                final ByteBuffer bb = buffer.remove();
                this.header.decoder.crc.update(bb.array(), bb.arrayOffset() + bb.position(), bb.remaining());
                ByteBufferQueue.reclaim(bb);
            }
        }
        // Runs whether or not the buffers were drained above, before control returns to
        // HeaderParser.
        buffer.recycle();
        this.header.finishHeader();
    }
}
