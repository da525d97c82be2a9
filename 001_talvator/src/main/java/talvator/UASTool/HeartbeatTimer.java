package talvator.UASTool;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the ground-station heartbeat task once a second from start until stop.
 */
public class HeartbeatTimer {
    public static final long PERIOD_MS = 1000L;
    private final Runnable task;
    private ScheduledExecutorService executor;

    public HeartbeatTimer(Runnable task) {
        this.task = task;
    }

    /**
     * A second call while running does nothing.
     */
    public synchronized void start() {
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "MavlinkHeartbeat");
            t.setDaemon(true);
            return t;
        });
        executor.scheduleAtFixedRate(() -> {
            try {
                task.run();
            } catch (RuntimeException ignored) {
                // one failed beat must not end the schedule
            }
        }, 0, PERIOD_MS, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public synchronized boolean isRunning() {
        return executor != null;
    }
}
