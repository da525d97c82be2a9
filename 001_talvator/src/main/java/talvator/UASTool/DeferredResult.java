/*
 * Lets several listeners share one AsyncResult: setListener collects each non-null listener in a
 * list and registers one shared callback with the superclass, which takes the list under the lock
 * and notifies every listener outside it.
 */
package talvator.UASTool;

import java.util.ArrayList;

public class DeferredResult<T> extends AsyncResult<T> {
    private ArrayList<ResultListener<T>> listeners;
    private final AsyncResult.ResultListener<T> callback = (e, result, status) -> {
        ArrayList<ResultListener<T>> list;
        synchronized (DeferredResult.this) {
            list = listeners;
            // Swapping the field out under the lock gives each collected listener to at most one
            // firing, and later listeners start a fresh list.
            DeferredResult.this.listeners = null;
        }

        if(list != null) {
            for (AsyncResult.ResultListener<T> l : list) {
                l.onResult(e, result, status);
            }
        }
    };

    public DeferredResult() {}

    public DeferredResult(T result) {
        super(result);
    }

    public DeferredResult(Exception e) {
        super(e);
    }

    public DeferredResult(Future2<T> f) {
        super(f);
    }

    @Override
    protected void setListener(ResultStatus status, AsyncResult.ResultListener<T> l) {
        synchronized(this) {
            if(l != null) {
                if(listeners == null)
                    listeners = new ArrayList<>();
                listeners.add(l);
            }
        }

        // The shared callback is registered even when l is null, so the status still reaches the
        // superclass.
        super.setListener(status, callback);
    }
}
