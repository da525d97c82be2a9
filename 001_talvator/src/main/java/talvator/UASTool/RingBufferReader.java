/*
 * Serves packets from an ExpiringBufferPool, copying each pooled buffer into the caller's Packet
 * and handing the buffer back to the pool. lastPosition keeps the last requested maxCacheAge so
 * that a later, larger request skips buffers stamped before it. The return value is the packet's
 * timestamp, or -1 when no buffer is available.
 */
package talvator.UASTool;

import com.ralvaza.mobilevid.Packet;
import com.ralvaza.mobilevid.PacketSource;

public class RingBufferReader implements PacketSource {

    private final ExpiringBufferPool buffer;
    private long lastPosition = 0;

    public RingBufferReader(ExpiringBufferPool buffer) {
        this.buffer = buffer;
    }

    @Override
    public long readPacket(long maxCacheAge, Packet p) {
        ExpiringBufferPool.PooledBuffer b;
        do {
            // A null pool behaves like an empty one, so the call returns -1.
            b = this.buffer == null ? null : this.buffer.takeExpired(maxCacheAge);
            if (b == null) {
                // buffer is empty
                lastPosition = maxCacheAge;
                return -1;
            }

            // never go backward
            if (maxCacheAge > lastPosition && b.timestamp < lastPosition) {
                this.buffer.release(b);
            } else {
                break;
            }
        } while (true);

        // The caller's array is reused when big enough and replaced only when shorter, so p.data
        // may be longer than p.length.
        if (p.data == null || p.data.length < b.size) {
            p.data = new byte[b.size];
        }
        System.arraycopy(b.data, 0, p.data, 0, b.size);
        p.length = b.size;
        // the data has been copied out, so the pooled buffer can go back
        this.buffer.release(b);

        lastPosition = maxCacheAge;
        return b.timestamp;
    }
}
