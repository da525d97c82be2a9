/*
 * Shuts an executor down and blocks until it has finished, leaving the shared common pool
 * untouched. Once shutdown has been requested, close waits in one-day slices, so it returns only
 * after the executor has terminated.
 */
package talvator.UASTool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public final class ExecutorUtils {
    // Shuts the executor down and waits until it has terminated; the common pool is left alone.
    public static void close(ExecutorService exec) {
        if (exec == ForkJoinPool.commonPool()) {
            return;
        }
        boolean terminated = exec.isTerminated();
        if (terminated) {
            return;
        }
        exec.shutdown();
        boolean interrupted = false;
        while (!terminated) {
            try {
                terminated = exec.awaitTermination(1L, TimeUnit.DAYS);
            } catch (InterruptedException ex) {
                // Only the first interrupt escalates to shutdownNow; later interrupts are absorbed
                // while waiting continues. The interrupt status is restored after the loop, so
                // callers still see that an interrupt happened.
                if (!interrupted) {
                    exec.shutdownNow();
                    interrupted = true;
                }
            }
        }

        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
