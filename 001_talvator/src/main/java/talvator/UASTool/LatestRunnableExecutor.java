/*
 * Runs submitted tasks on one background thread and keeps at most one task waiting, so a newer
 * submission replaces an older one that has not started. The worker starts on the first submit and
 * loops, taking tasks until it is interrupted, then clears its field on exit. cancel interrupts
 * the worker, and the next submit starts a fresh thread.
 */
package talvator.UASTool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class LatestRunnableExecutor {

    private final static boolean DEBUG = false;

    private String threadName = "DelayedUpdater";
    private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(1);

    protected Thread workerThread = null;

    public LatestRunnableExecutor(String name) {
        this.threadName = name;
    }

    public void submit(Runnable r) {
        startWorker();
        // Dropping the waiting task leaves room in the one-slot queue for r.
        if (queue.size() != 0)
            queue.clear();

        queue.offer(r);
    }

    public synchronized void cancel() {
        if (workerThread != null) {
            workerThread.interrupt();
            workerThread = null;
        }
    }

    protected synchronized void startWorker() {
        if (workerThread == null) {
            workerThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        while (true) {
                            Runnable r = queue.take();
                            try {
                                r.run();
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (InterruptedException ie) {
                        // this is expected when canceling.
                    } finally {
                        synchronized (LatestRunnableExecutor.this) {
                            // Only clears the field if no newer worker has replaced this one after
                            // a cancel.
                            if (workerThread == Thread.currentThread())
                                workerThread = null;
                        }
                    }
                }
            });
            workerThread.start();
        }
    }
}
