/*
 * Caps the bytes passed downstream at contentLength. Each packet moves at most the bytes still
 * owed into a private queue, passes that queue to super, counts only what the consumer took and
 * hands the rest back to the caller's queue. Reaching the count ends the stream through
 * fail(null).
 */
package talvator.UASTool;

// Passes on at most contentLength bytes, then reports the end of the data.
public class ContentLengthSource extends ConnectionWrapper {
    long contentLength;
    long bytesRead;
    ByteBufferQueue buffer = new ByteBufferQueue();

    public ContentLengthSource(long contentLength) {
        this.contentLength = contentLength;
    }

    @Override
    public void onPacketReceived(Connection2 connection, ByteBufferQueue data) {
        int original = data.remaining();
        // toRead is never above original, which is an int, so the cast on the next line cannot
        // truncate; 100 bytes owed and a 4096-byte packet moves 100.
        long toRead = Math.min(contentLength - bytesRead, original);
        data.transferTo(buffer, (int) toRead);
        int doRead = buffer.remaining();
        super.onPacketReceived(connection, buffer);
        bytesRead += doRead - buffer.remaining();
        // hand back whatever the consumer did not take
        buffer.transferAllTo(data);
        if (bytesRead == contentLength)
            fail(null);
    }

    @Override
    protected void fail(Exception e) {
        // A null exception means a normal end, and it becomes a PrematureEndException only when
        // fewer than contentLength bytes were counted.
        if (e == null) {
            if (bytesRead != contentLength) {
                e = new PrematureEndException("End of data reached before content length was read: " + bytesRead + "/" + contentLength + " Paused: " + isReady());
            }
        }
        super.fail(e);
    }
}
