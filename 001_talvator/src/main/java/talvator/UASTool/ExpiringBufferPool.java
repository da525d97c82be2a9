package talvator.UASTool;

import java.util.LinkedList;

/**
 * A pool of reusable byte buffers, each holding a packet head, the
 * encoded body length and the packet body, stamped with the time it
 * was stored.
 */
public class ExpiringBufferPool {
    /**
     * A buffer holding one stored packet. Instances are created only by
     * the pool; buffers handed out by the pool can be returned to it
     * via release.
     */
    public static class PooledBuffer {
        /**
         * Largest length prefix: one marker byte plus four value bytes.
         */
        private final static int HEADER_SIZE = 5;
        public long timestamp;
        public int size;
        public byte[] data;

        private static final int DEFAULT_CAPACITY = 64;

        PooledBuffer(){
            data = new byte[DEFAULT_CAPACITY];
        }

        /** Grows the data array to at least the given capacity.
         * The array never shrinks.
         * @param capacity Capacity to ensure
         */
        private void ensureCapacity(int capacity){
            if (data.length < capacity){
                // Old contents are not copied, because store rewrites everything it keeps.
                data = new byte[capacity];
            }
        }

        /** Writes the head, body length and body of
         * a packet into the pool data structure
         * @param timestamp Time the packet is stored at
         * @param head Packet head to write
         * @param body Packet body to write
         */
        void store(long timestamp, byte[] head, byte[] body){
            this.timestamp = timestamp;

            // Reserving all five prefix bytes covers any body length before the real prefix size
            // is known.
            ensureCapacity(head.length + body.length + HEADER_SIZE);
            System.arraycopy(head, 0, data, 0, head.length);
            // The length prefix sits directly after the head, at offset head.length.
            int varBodyHeadSize = writeVarLength(head.length, body.length);
            System.arraycopy(body, 0, data, head.length + varBodyHeadSize, body.length);

            // Example: a 10-byte head and a 200-byte body give the 2-byte prefix 0x81 0xC8, so
            // size is 212.
            this.size = head.length + body.length + varBodyHeadSize;
        }

        /** Writes a varying length integer at a specified offset of data
         * @param offset The offset within the array
         * @param value The value to write
         * @return Number of bytes written
         */
        private int writeVarLength(int offset, int value){
            // Values up to 127 take one byte with no marker. For example, 300 is written as 0x82
            // 0x01 0x2C.
            if (value <= 0x7F) { // single byte
                data[offset] = (byte) value;
                return 1;
            } else if (value <= 0xFF) { // marker + 1 byte
                data[offset] = (byte) 0x81;
                data[offset + 1] = (byte) value;
                return 2;
            } else if (value <= 0xFFFF) { // marker + 2 bytes
                data[offset] = (byte) 0x82;
                data[offset + 1] = (byte) (value >> 8);
                data[offset + 2] = (byte) value;
                return 3;
            } else if (value <= 0xFFFFFF) { // marker + 3 bytes
                data[offset] = (byte) 0x83;
                data[offset + 1] = (byte) (value >> 16);
                data[offset + 2] = (byte) (value >> 8);
                data[offset + 3] = (byte) value;
                return 4;
            } else { // marker + 4 bytes
                data[offset] = (byte) 0x84;
                data[offset + 1] = (byte) (value >> 24);
                data[offset + 2] = (byte) (value >> 16);
                data[offset + 3] = (byte) (value >> 8);
                data[offset + 4] = (byte) value;
                return 5;
            }
        }
    }

    private final LinkedList<PooledBuffer> inUse;
    private final LinkedList<PooledBuffer> free;
    private final long timeoutMs;

    /**
     * Create an ExpiringBufferPool with default timeout of 2 seconds.
     */
    public ExpiringBufferPool(){
        this(2000L);
    }

    /**
     * Constructs the pool with inUse and free lists.
     * @param timeoutMs Timeout in milliseconds.
     */
    public ExpiringBufferPool(long timeoutMs){
        this.inUse = new LinkedList<>();
        this.free = new LinkedList<>();
        this.timeoutMs = timeoutMs;
    }

    /**
     * Atomically examines the first/head of the list of in use buffers. If
     * the timestamp is older than timestampBefore then the buffer is
     * removed and returned as a PooledBuffer instance. Otherwise null is returned.
     *
     * @param timestampBefore Timestamp in milliseconds to be considered expired.
     *            Returns first in use buffer in the list if timestamp < timestampBefore
     * @return First PooledBuffer on the in use list or <code>null</code>
     */
    public PooledBuffer takeExpired(long timestampBefore){
        synchronized (this) {
            if (inUse.isEmpty()) {
                return null;
            }

            PooledBuffer pkt = inUse.getFirst();
            // The comparison is strict, so a buffer stamped exactly at timestampBefore is not
            // taken.
            if (pkt.timestamp < timestampBefore) {
                // The removed buffer is on neither list until it is passed to release.
                return inUse.removeFirst();
            }
            return null;
        }
    }

    /**
     * Moves in use buffers from the head of the list to the free list
     * until one not older than the timeout is found, then stores the packet
     * in a free or new buffer at the tail of the inUse list.
     *
     * @param head The parsed packet head
     * @param body The parsed packet body
     */
    public void put(byte[] head, byte[] body){
        long curTimestamp = System.currentTimeMillis();
        synchronized (this) {
            while (!inUse.isEmpty()) {
                PooledBuffer first = inUse.getFirst();
                // The loop stops at the first buffer whose timestamp plus timeout is not earlier
                // than now. Buffers ahead of it move to the free list.
                if ((first.timestamp + timeoutMs) >= curTimestamp) {
                    break;
                }
                inUse.removeFirst();
                free.add(first);
            }
            PooledBuffer pkt;
            if (!free.isEmpty()) {
                // A reused buffer keeps its largest earlier array, so repeated puts of similar
                // size stop allocating.
                pkt = free.removeFirst();
            } else {
                pkt = new PooledBuffer();
            }
            pkt.store(curTimestamp, head, body);
            // Buffers are appended in the order they are stored. takeExpired looks only at the
            // head of this list.
            inUse.addLast(pkt);
        }
    }

    /**
     * Releases a PooledBuffer instance back to the pool
     * @param pkt PooledBuffer entry to release
     */
    public void release(PooledBuffer pkt){
        synchronized (this){
            // The buffer is handed out again by a later put, and its old contents are overwritten
            // then.
            free.add(pkt);
        }
    }
}
