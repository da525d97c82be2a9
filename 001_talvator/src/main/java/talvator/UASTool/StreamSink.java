package talvator.UASTool;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Writes the data it receives to an output stream.
 */
public class StreamSink implements Connection3 {

    ExceptionHandler listener;
    Session session;
    Handler3 writeHandler;
    Handler3 completionHandler;
    boolean finished;
    Exception error;

    OutputStream stream;

    /**
     * Create a stream sink connection
     */
    public StreamSink(Session session, OutputStream stream) {
        this.session = session;
        setStream(stream);
    }

    public StreamSink(Session session) {
        this(session, null);
    }

    /**
     * Returns the write handler.
     */
    @Override
    public Handler3 getStatus() {
        return writeHandler;
    }

    /**
     * Sets the write handler.
     * @param writeHandler the write handler
     */
    @Override
    public void setWriteHandler(Handler3 writeHandler) {
        this.writeHandler = writeHandler;
    }

    @Override
    public ExceptionHandler getConfig() {
        return listener;
    }

    @Override
    public Session getState2() {
        return session;
    }

    /**
     * Gracefully end the connection
     */
    @Override
    public void end() {
        try {
            if (stream != null)
                stream.close();
            fail(null);
        } catch (IOException ioe) {
            fail(ioe);
        }
    }

    /*
     * Get the stream that will be written to when data is available.
     * @return the stream of data, possibly null
     */
    public OutputStream getStream() throws IOException {
        return this.stream;
    }

    /**
     * fail the stream connection with an error
     */
    public void fail(Exception error) {
        if (!finished) {
            this.finished = true;
            this.error = error;
            if (listener != null)
                listener.onError(error);
        }
    }

    // reports whether the sink has not yet finished
    @Override
    public boolean isOpen() {
        return !finished;
    }

    public void setStream(OutputStream o) {
        this.stream = o;
    }

    @Override
    public void addListener(ByteBufferQueue q) {
        try {
            while (q.remaining() > 0) {
                ByteBuffer b = q.remove();
                getStream().write(b.array(), b.arrayOffset() + b.position(), b.remaining());
                ByteBufferQueue.reclaim(b);
            }
        } catch (IOException ioe) {
            fail(ioe);
        } finally {
            q.recycle();
        }
    }

    /**
     * Sets the listener notified when the connection ends or fails.
     */
    @Override
    public void setConfig(ExceptionHandler f) {
        this.listener = f;
    }

    /**
     * Sets the completion handler.
     *
     * @param f the completion handler
     */
    public void setCompletionHandler(Handler3 f) {
        this.completionHandler = f;
    }

}
