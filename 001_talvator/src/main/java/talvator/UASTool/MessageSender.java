/*
 * Sends encoded MAVLink packets to a MavlinkTransport in batches, using one sender thread. enqueue
 * adds packets to a queue of at most 50; start launches the thread and stop ends it. The thread
 * stamps each packet with the next sequence number and packs packets into a 1280-byte buffer. The
 * buffer is written when the next packet would not fit, when more than 50 ms have passed since the
 * last write, when a 50 ms poll finds nothing while bytes are waiting, and once when the thread
 * exits.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.coremap.log.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MessageSender {
    private MavlinkTransport sender;
    private static final String TAG = "MessageSender";

    /**
     * The queue is bounded, so enqueue blocks the caller while 50 packets are waiting.
     */
    BlockingQueue<MAVLinkPacket> packetQueue = new LinkedBlockingQueue<>(50);
    Thread sendThread;
    boolean running;
    int sequence = 0;
    long lastSendTime = 0;


    public MessageSender(MavlinkTransport sender) {
        this.sender = sender;
    }


    public void enqueue(MAVLinkPacket packet) {
        try {
            packetQueue.put(packet);
        } catch (InterruptedException e) {
            Log.e(TAG,"interruption occurred",e);
        }
    }

    public void start() {
        running = true;
        sendThread = new Thread(broadcastRunnable);
        sendThread.start();
    }

    public void stop() {
        // Packets still in the queue at stop are not sent. Only the partly filled buffer is
        // written on exit.
        running = false;
        if (sendThread != null) {
            // Interrupting unblocks poll(), which exits the loop via InterruptedException.
            sendThread.interrupt();
        }
    }

    private final Runnable broadcastRunnable = new Runnable() {
        @Override
        public void run() {
            byte[] buf = new byte[1280];
            ByteBuffer buffer = ByteBuffer.wrap(buf);
            try {
                Log.d(TAG,"Broadcast Thread Started");
                ((Buffer) buffer).clear();
                // Setting the time here keeps the first packet from being sent alone: with
                // lastSendTime at 0, the 50 ms test would flush at once.
                lastSendTime = System.currentTimeMillis();
                while (running) {
                    MAVLinkPacket packet = packetQueue.poll(50, TimeUnit.MILLISECONDS);
                    long now = System.currentTimeMillis();
                    if (packet == null) {
                        if (buffer.position() > 0) {
                            flush(buf, buffer, now);
                        }
                        continue;
                    }
                    // Sequence numbers are assigned on the sender thread, so they follow send
                    // order rather than enqueue order.
                    packet.seq =  sequence++;
                    byte[] payload = packet.encodePacket();
                    // Flush the batch first if this packet would not fit
                    if (buffer.position() + payload.length > buffer.capacity()) {
                        flush(buf, buffer, now);
                    }
                    buffer.put(payload);
                    // A partial batch left here is written when poll() times out without a
                    // further packet.
                    if (now - lastSendTime > 50) {
                        flush(buf, buffer, now);
                    }
                }
            } catch (InterruptedException e) {
                Log.d(TAG,"Broadcast Thread Interrupted");
            }
            if (buffer.position() > 0) {
                flush(buf, buffer, System.currentTimeMillis());
            }
        }

        private void flush(byte[] buf, ByteBuffer buffer, long now) {
            // The time is updated even when the write fails. A failed batch is logged and dropped,
            // not retried.
            lastSendTime = now;
            try {
                sender.writeBytes(buf, buffer.position());
            } catch (IOException e) {
                Log.e(TAG, "Error:", e);
            }
            ((Buffer) buffer).rewind();
        }
    };

}
