/*
 * Streams a file to a data sink in 8 KB chunks on the owning session's thread and stops reading
 * whenever the sink leaves data unaccepted. Reading starts at construction if the session is
 * ready, otherwise on resume. Each run of readTask opens the channel lazily and flushes any
 * leftover data first. It then loops reading, appending and flushing until data is left over,
 * pause is set, or end of file finishes the source.
 */
package talvator.UASTool;

import java.io.File;
import java.io.FileInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Stream source that reads a file through a java.nio FileChannel.
 */
public class FileChannelSource extends StreamSource {
   /**
    * Holds bytes already read from the file that the sink has not yet accepted.
    */
   ByteBufferQueue pending = new ByteBufferQueue();
    Session owner;
    File file;
    DataSink sink;
    FileChannel channel;
    boolean paused;

    public FileChannelSource(Session owner, File file) {
        this.owner = owner;
        this.file = file;

        // A session that is not ready starts the source paused, so nothing is read until resume.
        paused = !this.owner.isReady();
        if (!paused)
            startReading();
    }

    private Runnable readTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (channel == null)
                    channel = new FileInputStream(file).getChannel();

                // Leftovers are flushed before any new read so that bytes reach the sink in file
                // order.
                if (!pending.hasData()) {
                    BodyWriter.fill(FileChannelSource.this, pending);
                    if (!pending.hasData())
                        // Sink can't handle it, wait for resume().
                        return;
                }

                do {
                    ByteBuffer resultBuffer = ByteBufferQueue.allocate(8192);
                    int bytesRead = channel.read(resultBuffer);
                    // End of file completes the source normally; finish also closes the channel.
                    if (-1 == bytesRead) {
                        FileChannelSource.this.finish(null);
                        return;
                    }

                    ((Buffer) resultBuffer).flip();  // now in read mode
                    pending.append(resultBuffer);

                    // Keep reading only while everything pending was delivered.
                    BodyWriter.fill(FileChannelSource.this, pending);
                    if (pending.available() != 0)
                        return;
                }
                while(!isPaused());
            }
            catch(java.lang.Exception ex) {
                // Any failure, whether opening, reading or delivering, ends the source with that
                // exception.
                finish(ex);
            }
        }
    };

    private void startReading() {
        // Posting rather than running inline keeps all reads on the session's thread.
        owner.post(readTask);
    }

    @Override
    public Session getOwner() { return owner; }

    @Override
    public boolean isSeekable() { return false; }

    @Override
    public void setSink(DataSink sink) {
        this.sink = sink;
    }

    @Override
    public DataSink getSink() { return sink; }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void pause() {
        // Takes effect only at the loop check after the current chunk is delivered.
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
        // Resuming posts a new read task, which first retries the pending leftovers.
        startReading();
    }

    @Override
    public void close() {
        try {
            channel.close();
        }
        catch(Exception ignored) {}
    }

    @Override
    protected void finish(Exception ex) {
        // The channel is closed before the base class reports completion.
        CloseUtil.closeQuietly(channel);
        super.finish(ex);
    }
}
