/*
 * Wraps a replaceable Connection2 delegate and forwards reset, state, activity, readiness, start,
 * label and close calls to it. Received packets are handled here instead: each is passed to
 * BodyWriter.emit, and a running total of the bytes that call took out of the buffer is kept and
 * reported. The delegate must be set through setDelegate before any forwarding call, because it is
 * the step that links the delegate's packet and error callbacks back to this wrapper.
 */
package talvator.UASTool;

public class ConnectionWrapper extends AbstractConnection implements Connection2, MessageListener, ChainedRequest, AirLinkControl {

    private Connection2 delegate;

    @Override
    public void reset() {
        delegate.reset();
    }

    private AirLinkControl.IntCallback listener;
    private int byteCount;

    @Override
    public void setDelegate(Connection2 delegate) {
        // Clearing the old delegate's handler stops it from delivering packets to this wrapper
        // after the swap.
        if (this.delegate != null) {
            this.delegate.setHandler(null);
        }
        this.delegate = delegate;
        this.delegate.setHandler(this);
        // Errors the delegate reports are relayed to this wrapper's reportException.
        this.delegate.sendMessage(new ExceptionHandler() {
            @Override
            public void onError(Exception e) {
                ConnectionWrapper.this.reportException(e);
            }
        });
    }

    @Override
    public void setCallback(IntCallback listener) {
        this.listener = listener;
    }

    @Override
    public IntCallback getCallback() {
        return listener;
    }

    @Override
    public void onPacketReceived(Connection2 connection, ByteBufferQueue buffer) {
        // After close, incoming buffers are recycled and dropped without emitting or notifying the
        // listener.
        if (closed) {
            buffer.recycle();
            return;
        }
        if (buffer != null) {
            // Adding the remaining bytes before emit and subtracting what is left after it adds
            // only the consumed part: 10 remaining before and 4 after grows byteCount by 6.
            byteCount += buffer.remaining();
        }
        BodyWriter.emit(this, buffer);
        if (buffer != null) {
            byteCount -= buffer.remaining();
        }

        if (listener != null) {
            if (buffer != null) {
                listener.onValueChanged(byteCount);
            }
        }
    }


    @Override
    public Session getState2() {
        return delegate.getState2();
    }

    /**
     * Package-private flag set by close and checked at the start of onPacketReceived.
     */
    boolean closed;

    @Override
    public void close() {
        closed = true;
        if (delegate != null) {
            delegate.close();
        }
    }

    @Override
    public boolean isActive() {
        return delegate.isActive();
    }

    @Override
    public Connection2 getDelegate() {
        return delegate;
    }

    @Override
    public boolean isReady() {
        return delegate.isReady();
    }

    @Override
    public void start2() {
        delegate.start2();
    }

    @Override
    public String getLabel() {
        if (delegate == null) {
            return null;
        }
        return delegate.getLabel();
    }

    /**
     * Returns the running byte total kept by onPacketReceived.
     */
    @Override
    public int getVersion() {
        return this.byteCount;
    }
}
