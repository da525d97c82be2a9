/*
 * Moves bytes from each incoming queue into its own until limit is reached, then passes that queue
 * to next, clearing next first; reset installs a new limit and listener and empties the queue.
 */
package talvator.UASTool;

/**
 * Collects incoming data until {@code limit} bytes are buffered, then hands
 * the buffer to the next listener once.
 */
public class BufferedPipe implements MessageListener {
    MessageListener next;
    int limit;
    ByteBufferQueue buffer = new ByteBufferQueue();

    private boolean forwardIfFull(Connection2 conn) {
        if (limit > buffer.remaining()) {
            return false;
        }

        MessageListener tmpnext = next;
        next = null;
        tmpnext.onDataAvailable(conn, buffer);
        return true;
    }

    @Override
    public void onDataAvailable(Connection2 source, ByteBufferQueue msg) {
        do {
            // Example: limit 10, 4 buffered, 20 incoming: takes min(20, 6) = 6, then forwards; the
            // loop repeats only if that callback set next again.
            int takeCount = Math.min(msg.remaining(), limit - buffer.remaining());

            msg.transferTo(buffer, takeCount);
            msg.remaining();
        } while (forwardIfFull(source) && next != null);

        msg.remaining();
    }

    public void reset(int limit, MessageListener next) {
        this.limit = limit;
        this.next = next;
        buffer.clear();
    }
}
