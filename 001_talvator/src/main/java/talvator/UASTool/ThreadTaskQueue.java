/*
 * Per-thread task list kept in a weak map keyed by Thread, so a queue can be dropped once its
 * thread is otherwise unreachable. add and both remove methods lock on the queue itself. The
 * semaphore starts with zero permits, and wakeAllFor releases one permit on every queue whose
 * owner matches.
 */
package talvator.UASTool;

import java.util.LinkedList;
import java.util.WeakHashMap;
import java.util.concurrent.Semaphore;

class ThreadTaskQueue extends LinkedList<Runnable> {
    WaitableTaskRunner owner;
    Semaphore available = new Semaphore(0);

    @Override
    public boolean remove(Object o) {
        synchronized (this) {
            return super.remove(o);
        }
    }

    private static final WeakHashMap<Thread, ThreadTaskQueue> queuesByThread = new WeakHashMap<>();
    static ThreadTaskQueue forThread(Thread t) {
        synchronized (queuesByThread) {
            ThreadTaskQueue queue = queuesByThread.get(t);
            if (queue == null) {
                queue = new ThreadTaskQueue();
                queuesByThread.put(t, queue);
            }
            return queue;
        }
    }
    static void wakeAllFor(WaitableTaskRunner owner) {
        synchronized (queuesByThread) {
            for (ThreadTaskQueue q : queuesByThread.values()) {
                if (q.owner == owner) {
                    q.available.release();
                }
            }
        }
    }

    @Override
    public boolean add(Runnable runnable) {
        synchronized (this) {
            return super.add(runnable);
        }
    }

    /**
     * Returns null on an empty queue instead of throwing NoSuchElementException as
     * LinkedList.remove does.
     */
    @Override
    public Runnable remove() {
        synchronized (this) {
            if(!isEmpty())
                return super.remove();
        }
        return null;
    }
}
