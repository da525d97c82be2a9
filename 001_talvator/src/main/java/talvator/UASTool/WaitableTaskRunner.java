/*
 * Blocks the calling thread until another thread releases a permit, running tasks from that
 * thread's own queue while it waits. Each wait marks this runner as the queue's owner and restores
 * the previous owner afterward, so waits can nest. releasePermit adds the permit and passes this
 * runner to wakeAllFor, and the timed variant also stops at a deadline.
 */
package talvator.UASTool;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class WaitableTaskRunner {

    /**
     * Starts with no permits, so a wait only succeeds after releasePermit, and each release lets
     * one wait succeed.
     */
    Semaphore gate = new Semaphore(0);

    public void runUntilAcquired() throws InterruptedException {
        ThreadTaskQueue queue = ThreadTaskQueue.forThread(Thread.currentThread());

        WaitableTaskRunner prevOwner = queue.owner;
        // Setting the owner before waiting ties this thread to wakeAllFor(this), and the finally
        // block restores the earlier owner for an outer wait.
        queue.owner = this;

        Semaphore sp = queue.available;

        try {
            if (gate.tryAcquire()) {
                return;
            }

            // Run queued tasks until the permit becomes available
            while (true) {
                Runnable r = queue.remove();

                if (r == null) {
                    // Takes every pending wake signal at once, or blocks for one if there are
                    // none, so several wakes collapse into a single recheck.
                    sp.acquire(Math.max(1, sp.availablePermits()));

                    if (gate.tryAcquire()) {
                        return;
                    }
                }
                else {
                    r.run();
                }
            }
        }
        finally {
            queue.owner = prevOwner;
        }
    }

    // Releases the permit and wakes the threads waiting on this runner
    public void releasePermit() {
        gate.release();
        ThreadTaskQueue.wakeAllFor(this);
    }

    public boolean tryRunUntilAcquired(long time, TimeUnit unit) throws InterruptedException {
        // For example, a 2 second timeout becomes 2000 ms, and after 1500 ms spent on tasks the
        // next wait gets 500.
        long mSeconds = TimeUnit.MILLISECONDS.convert(time, unit);
        ThreadTaskQueue taskQueue = ThreadTaskQueue.forThread(Thread.currentThread());

        WaitableTaskRunner prevOwner = taskQueue.owner;
        taskQueue.owner = this;

        Semaphore syncObj = taskQueue.available;
        try {
            if(gate.tryAcquire()) {
                return true;
            }

            long startTime = System.currentTimeMillis();

            // Run queued tasks until the permit becomes available or the timeout passes
            while (true) {
                Runnable r = taskQueue.remove();
                if (r == null) {
                    // Each wait gets only the time remaining, so the total time stays bounded.
                    long remaining = mSeconds - (System.currentTimeMillis() - startTime);
                    if (!syncObj.tryAcquire(Math.max(1, syncObj.availablePermits()), remaining,
                            TimeUnit.MILLISECONDS)) {
                        return false;
                    }
                    if (gate.tryAcquire()) {
                        return true;
                    }

                    long nowTime = System.currentTimeMillis();

                    // A wake may not bring this permit, so once the deadline has passed the call
                    // gives up.
                    if ((nowTime - startTime) >= mSeconds) {
                        return false;
                    }
                } else {
                    r.run();
                    // A long task can overrun the deadline, so one last non-blocking try on the
                    // gate decides the result instead of waiting again.
                    if ((System.currentTimeMillis() - startTime) >= mSeconds) {
                        return gate.tryAcquire();
                    }
                }
            }
        }
        finally {
            taskQueue.owner = prevOwner;
        }
    }
}
