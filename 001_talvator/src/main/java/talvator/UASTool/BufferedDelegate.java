package talvator.UASTool;

/**
 * A buffered decorator / proxy for {@link Connection3}.
 * It is used to buffer communication between multiple {@link Connection3}.
 * You can adjust the buffer size with {@link #setBufferLimit(int)}.
 * It can be paused with {@link #setSuspended(boolean)}. By default, {@link #bufferLimit} is Integer.MAX_VALUE.
 */
public class BufferedDelegate implements Connection3{


    final ByteBufferQueue buffer = new ByteBufferQueue();
    Connection3 delegate;
    /**
     * The maximal buffered bytes.
     */
    int bufferLimit = Integer.MAX_VALUE;
    /**
     * Whether transferring data is paused.
     */
    boolean suspended;
    Handler3 callback;
    boolean endRequested;
    /**
     * Does nothing while suspended; otherwise it lets the delegate take from the buffer, then runs
     * any deferred end before notifying the callback.
     */
    private void flushPending() {
        // nothing is written while suspended
        if(suspended) return;
        boolean ready;
        // Locked on buffer because addListener touches the same queue from other threads.
        synchronized (buffer) {
            delegate.addListener(buffer);
            ready = buffer.isReady();
        }
        if(ready && endRequested) {
            delegate.end();
        }
        if(ready && callback != null) {

            callback.onReady();
        }
    }

    /**
     * Wraps {@code other}
     */
    public BufferedDelegate(Connection3 other) {
        setDelegate(other);
    }


    @Override
    public Handler3 getStatus(){
        return callback;
    }
    @Override
    public void setCallback(Handler3 callback) {
        this.callback = callback;
    }
    @Override
    public ExceptionHandler getConfig() {
        return delegate.getConfig();
    }
    @Override
    public Session getState2() {
        return delegate.getState2();
    }

    @Override
    public void end() {
        Session st=getState2();
        // end always runs on the session thread; calls from other threads are reposted there.
        if(st.getThread() != Thread.currentThread()) {
             st.post(this::end);
             return;
        }
        synchronized(buffer) {
            // While the buffer is closed the end is deferred, and flushPending calls delegate.end
            // once the buffer is ready.
            if(buffer.isClosed()) {
                endRequested = true;
                return;
            }
        }
            delegate.end();
    }

    @Override
    public boolean isOpen() {
        return delegate.isOpen();
    }

    /**
     * Stop transferring data if {@code true}, else start transferring data and flush the internal buffer.
     */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
        if (!suspended) {
            flushPending();
        }
    }

    @Override
    public void addListener(final ByteBufferQueue dest) {
        Session st=getState2();
        // Off the session thread, nothing is queued when the buffer is at its limit, and the
        // caller is not told.
        if(st.getThread() != Thread.currentThread()) {
            synchronized (buffer) {
                if(buffer.bufferedSize() >= bufferLimit) {
                    return;
                }
                onFill(dest);
                dest.appendFrom(buffer);
            }
            st.post(() -> BufferedDelegate.this.flushPending());
            return;
        }
        onFill(dest);
        // isDone is true when the buffer is closed or transfer is suspended, and then the delegate
        // is skipped.
        if (!isDone()) {
            delegate.addListener(dest);
        }
        synchronized(buffer) {
            dest.appendFrom(buffer);
        }
    }

    @Override
    public void setConfig(ExceptionHandler config) {
        delegate.setConfig(config);
    }

    public Connection3 getDelegate() {
        return delegate;
    }

    public int getBufferLimit() {
        return bufferLimit;
    }

    public boolean hasSpace() {
        synchronized(buffer) {
            return buffer.bufferedSize()<bufferLimit;
        }
    }

    public boolean isDone() {
        return buffer.isClosed() || suspended;
    }

    /**
     * Hook run before data moves into a listener; empty here.
     */
    protected void onFill(ByteBufferQueue listener) {

    }
    /**
     * Returns the bytes currently buffered.
     */
    public int size() {
        return buffer.bufferedSize();
    }

    public void setDelegate(Connection3 delegate){
        this.delegate=delegate;
        // Each delegate callback retries the flush, so buffered data moves on as soon as the
        // delegate is ready.
        delegate.setCallback(()->{
            BufferedDelegate.this.flushPending();
        });
    }
    /**
     * Set the limit for buffered bytes.
     *
     * @param bufferLimit the limit
     */
    public void setBufferLimit(int bufferLimit) {
        this.bufferLimit = bufferLimit;
    }
}
