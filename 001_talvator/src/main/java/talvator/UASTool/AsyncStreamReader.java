package talvator.UASTool;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AsyncStreamReader implements Connection2 {
    int chunkSize = 0;
    ByteBufferQueue buffer = new ByteBufferQueue();
    Runnable readerTask = new Runnable() {
        @Override
        public void run() {
            try {

                if (!buffer.isEmpty()) {
                    getState2().post(new Runnable() {
                        @Override
                        public void run() {
                            BodyWriter.write(AsyncStreamReader.this, buffer);
                        }
                    });
                    if (!buffer.isEmpty())
                        return;
                }

                do {
                    int toAlloc = Math.min(Math.max(chunkSize, 4096), 256 * 1024);
                    ByteBuffer b = ByteBufferQueue.allocate(toAlloc);
                    int read = input.read(b.array());
                    if (-1 == read) {
                        closeWithError(null);
                        return;
                    }
                    chunkSize = read * 2;
                    ((Buffer) b).limit(read);
                    buffer.add(b);
                    getState2().post(new Runnable() {
                        @Override
                        public void run() {
                            BodyWriter.write(AsyncStreamReader.this, buffer);
                        }
                    });
                } while (buffer.size() == 0 && !isReady());
            } catch (Exception e) {
                closeWithError(e);
            }
        }
    };

    private void startThread() {
        Thread thread = new Thread(readerTask);
        thread.start();
    }

    private void closeWithError(Exception e) {
        final Exception ex = e;
        getState2().postTask(new Runnable() {
            @Override
            public void run() {
                Exception finalEx = ex;
                try {
                    input.close();
                } catch (Exception ex2) {
                    finalEx = ex2;
                }
                ErrorListener callback = listener;
                if (null != callback)
                    callback.onError(finalEx);
            }
        });
    }

    InputStream input;
    EventLoop looper;
    ErrorListener listener;

    public AsyncStreamReader(EventLoop looper, InputStream input) {
        this.looper = looper;
        this.input = input;
        startThread();
    }

    boolean paused;

    @Override
    public void reset() {
        paused = true;
    }

    @Override
    public EventLoop getState2() {
        return looper;
    }

    @Override
    public void close() {
        closeWithError(null);
        try {
            input.close();
        } catch (Exception ex) {}
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public ErrorListener getSession() {
        return listener;
    }

    @Override
    public boolean isReady() {
        return paused;
    }

    DataReceiver dataCallback;

    @Override
    public void setHandler(DataReceiver dataCallback) {
        this.dataCallback = dataCallback;
    }

    @Override
    public void start2() {
        paused = false;
        startThread();
    }

    @Override
    public DataReceiver getHandler() {
        return dataCallback;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public void sendMessage(ErrorListener handler) {
        this.listener = handler;
    }

}
