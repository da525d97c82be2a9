package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;

import java.util.ArrayDeque;

/**
 * Counts the messages a vehicle delivers and reports them as a rate over the last few seconds.
 */
public class DataTracker {
    static final long WINDOW_MS = 5000L;
    private final ControllerContext context;
    private final ArrayDeque<Long> arrivals = new ArrayDeque<>();
    private boolean stopped;

    final ControllerContext.MessageListener counter = new ControllerContext.MessageListener(MAVLinkMessage.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            record(System.currentTimeMillis());
        }
    };

    public DataTracker(ControllerContext context) {
        this.context = context;
        context.addMessageListener(counter);
    }

    synchronized void record(long now) {
        if (stopped) {
            return;
        }
        arrivals.addLast(now);
        trim(now);
    }

    private void trim(long now) {
        while (!arrivals.isEmpty() && now - arrivals.peekFirst() > WINDOW_MS) {
            arrivals.removeFirst();
        }
    }

    /**
     * Messages per second over the last five seconds.
     */
    public synchronized double getRate() {
        trim(System.currentTimeMillis());
        return arrivals.size() * 1000.0 / WINDOW_MS;
    }

    /**
     * The listener is removed outside this lock: the vehicle's dispatch holds its listener lock
     * while it calls record.
     */
    public void stop() {
        context.removeMessageListener(counter);
        synchronized (this) {
            stopped = true;
            arrivals.clear();
        }
    }
}
