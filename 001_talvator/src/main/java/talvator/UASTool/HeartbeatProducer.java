/*
 * Runs a task repeatedly on its own background thread, sleeping a fixed interval after each run.
 * The thread starts inside the constructor, so the task begins as soon as the object is built.
 * stop() interrupts the thread and waits for the loop to end.
 */
package talvator.UASTool;

import com.galdetix.coremap.log.Log;

public class HeartbeatProducer implements Runnable {
    private static final String TAG = "HeartBeatProducer";

    // The task run on every heartbeat, before each sleep
    private Runnable task;

    // The thread within which this task is running.
    private Thread thread;

    // Specifies the interval between tasks
    private int intervalMs;

    public HeartbeatProducer(Runnable target) {
        // The interval defaults to 1000 ms.
        this(target, 1000);
    }

    public HeartbeatProducer(Runnable target, int intervalMs) {
        this.task = target;
        this.intervalMs = intervalMs;
        // Passing this makes the new thread execute run() below.
        this.thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        try {
            this.thread.interrupt();
            // join blocks the caller until run() returns, so no task runs after stop() completes
            // normally.
            this.thread.join();
        } catch (Exception e) {
            Log.d(TAG, "Could not interrupt heartbeatproducer");
        }
    }

    @Override
    public void run() {
        Log.d(TAG, "Starting the Mavlink Heartbeat producer");
        try {
            // Thread.interrupted() clears the flag as it reads it. An interrupt that lands while
            // the task runs ends the loop here, and one that lands during sleep ends it through
            // the catch.
            while (!Thread.interrupted()) {
                // A null task is allowed, and the thread then only sleeps each interval.
                if (task != null) {
                    task.run();
                }
                Thread.sleep(intervalMs);
            }
        } catch (InterruptedException e) {
            Log.d(TAG, "Hearbeat thread interrupted");
        }
    }
}
