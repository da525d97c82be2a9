package talvator.UASTool;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class BufferedCollector<T> extends DelayedTimer {

    public enum CollectMode {
        Collect, // send current batch after a delayed amount of time from latest event, collect multiple events into one batch
        Meter // send current batch at steady interval, combine extra events into separate batch, no more than one batch in queue
    }

    ResultCallback<List<T>> callback; // what to do with collected data
    ArrayList<T> buffer = new ArrayList<>();
    Object pendingTask;
    CollectMode mode = CollectMode.Collect;

    public BufferedCollector(Session scheduler, long delay, ResultCallback<List<T>> callback) {
        super(scheduler, delay);
        this.callback = callback;
    }

    public BufferedCollector(Handler scheduler, long delay, ResultCallback<List<T>> callback) {
        super(scheduler, delay);
        this.callback = callback;
    }

    private void flush() {
        pendingTask = null;
        // The callback receives a copy, which later adds to buffer do not change.
        ArrayList<T> batch = new ArrayList<>(buffer);
        buffer.clear();
        callback.onResult(batch);
    }

    public synchronized void add(final T obj) {
        // buffer and pendingTask are changed only inside tasks run by the scheduler. synchronized
        // covers only the post.
        scheduler.post(()-> {
            buffer.add(obj);
            if(mode == CollectMode.Collect) {
                // Collect: each event restarts the delay, so a flush happens only after delay
                // passes with no new events.
                scheduler.cancel(pendingTask);
                pendingTask = scheduler.postDelayed(()-> BufferedCollector.this.flush(), delay);
            } else if(pendingTask == null) {
                flush();
                pendingTask = scheduler.postDelayed(()-> BufferedCollector.this.flush(), delay);
            }
        });
    }

    public void setCallback(ResultCallback<List<T>> callback) {
        this.callback = callback;
    }

    public void setMode(CollectMode mode) {
        this.mode = mode;
    }
}
