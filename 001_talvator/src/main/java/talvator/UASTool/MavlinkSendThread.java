/*
 * Sends MAVLink messages from one background thread that the constructor starts. Normal messages
 * added with enqueue go out one at a time, at least 20 ms apart. Urgent messages added with
 * enqueueUrgent interrupt the thread's wait and are drained first, without pacing. Each send packs
 * the message, addresses it to the context's remote, hands it to the transport, and then passes it
 * to dispatchRawMessage. stop clears running and interrupts the thread so the loop ends.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.coremap.log.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Thread for sending queued MAVLink messages.
 */
public class MavlinkSendThread implements Runnable {
    private static final String LOG_TAG = "SendMessageThread";
    /**
     * Minimum gap between normal sends; urgent sends ignore it.
     */
    private final static long minIntervalMs = 20L;
    public final BlockingQueue<MAVLinkMessage> queue = new LinkedBlockingQueue<>();
    public final ConcurrentLinkedQueue<MAVLinkMessage> urgentQueue = new ConcurrentLinkedQueue<>();
    public final Thread thread;
    private final ControllerContext channel;
    private AtomicLong lastSendTime = new AtomicLong(0);
    private volatile boolean running;
    /**
     * Copied onto each message just before packing, so a change affects the next message sent.
     */
    final AtomicBoolean useMavlink2 = new AtomicBoolean(true);

    public MavlinkSendThread(@NonNull ControllerContext channel) {
        this.channel = channel;
        thread = new Thread(this);
        running = true;
        thread.start();
    }

    public synchronized <T extends MAVLinkMessage> void enqueue(T message) {
        queue.add(message);
    }

    public <T extends MAVLinkMessage> void sendMessage(T message) throws IOException {

        if (channel != null) {

            message.isMavlink2 = useMavlink2.get();

            MavlinkTransport connection = channel.link;
            if (connection != null) {
                MAVLinkPacket mavlinkPacket = null;
                try {
                    mavlinkPacket = message.pack();
                } catch (IllegalArgumentException e) {
                    Log.e(LOG_TAG, "BAD message: " + message.toString());
                }
                if (mavlinkPacket != null) {
                    try {
                        InetSocketAddress remote = channel.getRemoteAddress();
                        mavlinkPacket.transportId = channel.getComponentIndex();
                        // Without a remote address, the packet's address and port are left as pack
                        // produced them.
                        if (remote != null) {
                            mavlinkPacket.address = remote.getAddress();
                            mavlinkPacket.port = remote.getPort();
                        }
                        connection.sendPacket(mavlinkPacket);
                    } catch (IOException e) {
                        Log.e(LOG_TAG, "Exception sending message", e);
                    }

                    // Dispatch still happens when sendPacket threw, because that catch only logs.
                    try {
                        channel.dispatchRawMessage(message);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "error", e);
                    }
                }
            }
        } else {
            Log.d(LOG_TAG, "Not sending message because channel is not connected: " + message);
        }

    }

    public synchronized <T extends MAVLinkMessage> void enqueueUrgent(T message) {
        urgentQueue.add(message);
        // The interrupt wakes take() or the pacing sleep, so an urgent message does not wait
        // behind an empty or throttled normal queue.
        thread.interrupt();
    }

    public void stop() {
        try {
            running = false;
            thread.interrupt();
        } catch (Exception e) {
            Log.d(LOG_TAG, "Could not interrupt sendMessageThread");
        }
    }

    @Override
    public void run() {
        Log.d(LOG_TAG, "Starting SendMessageThread");
        while (running) {
            try {
                while (running && !urgentQueue.isEmpty())
                    sendMessage(urgentQueue.remove());
                // For example, if the last normal send was 5 ms ago, the loop sleeps 15 ms. An
                // interrupt during the sleep or take skips the normal send and loops back to drain
                // the urgent queue. lastSendTime moves only after normal sends.
                long dt = System.currentTimeMillis() - lastSendTime.get();
                if (dt < minIntervalMs)
                    Thread.sleep(minIntervalMs - dt);
                sendMessage(queue.take());
                lastSendTime.set(System.currentTimeMillis());
            } catch (IOException e) {
                Log.d(LOG_TAG, "SendMessageThread could not send Message", e);
            } catch (InterruptedException ignored) {
            }
        }
        Log.d(LOG_TAG, "SendMessageThread interrupted");
    }
}
