/*
 * Turns a completion callback into a DeferredResult: an incoming error, or an exception thrown by
 * transform, completes it as failed, and callbacks are ignored once it is cancelled.
 */
package talvator.UASTool;

public abstract class TransformFuture<T, F> extends DeferredResult<T> implements CompletionListener<F> {
    protected abstract void transform(F value) throws Exception;

    protected void fail(Exception e) {
        setComplete(e);
    }

    @Override
    public void onCompleted(Exception e, F value) {
        if (isCancelled())
            return;
        if (e != null) {
            fail(e);
            return;
        }
        try {
            transform(value);
        }
        catch (Exception ee) {
            fail(ee);
        }
    }
}
