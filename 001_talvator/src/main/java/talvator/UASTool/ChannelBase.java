package talvator.UASTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * A session channel (shell, exec): what it receives goes to its output stream, what its input
 * stream gives is sent as channel data by {@link #run()} on the channel's thread.
 */
public abstract class ChannelBase extends BaseConnection {
    private static final int MSG_CHANNEL_DATA = 94;

    /** Whether a pseudo-terminal is asked for before the command or shell starts. */
    boolean usePty = false;

    /** Asks the server for the command or shell and starts the channel's thread. */
    public abstract void execute() throws ChannelException;

    /** Sets the channel's streams up; called before the requests are sent. */
    void writeHeaders() throws ChannelException {
    }

    /** Sets the streams up, then asks for a pseudo-terminal when one is wanted. */
    void sendRequests() throws Exception {
        writeHeaders();
        if (usePty) {
            new PtyChannel().setup(getSession(), this);
        }
    }

    /** A stream of what the server sends on this channel. */
    InputStream openInputStream() throws IOException {
        PipedInputStream in = new PipedInputStream(32 * 1024);
        io.setPrimaryOutputOwned(new PipedOutputStream(in), false);
        return in;
    }

    /** Where the server's extended data (stderr) goes; the stream is closed with the channel. */
    void setExtOutput(OutputStream out) {
        io.setSecondaryOutput(out);
    }

    /** As {@link #setExtOutput(OutputStream)}; dontClose keeps the stream open. */
    void setExtOutput(OutputStream out, boolean dontClose) {
        io.setSecondaryOutputOwned(out, dontClose);
    }

    @Override
    void onData(byte[] data, int start, int length) throws IOException {
        io.writePrimary(data, start, length);
    }

    /** Sends what the input stream gives until it ends, then end of file, and closes. */
    @Override
    public void run() {
        PacketBuffer buffer = new PacketBuffer(remotePacketSize + 128);
        ChannelRequestData packet = new ChannelRequestData(buffer);
        try {
            while (thread != null && io != null && io.inputStream != null) {
                int n = io.inputStream.read(buffer.buf, 14, buffer.buf.length - 14 - 84);
                if (n <= 0) {
                    sendEof();
                    break;
                }
                if (closed) {
                    break;
                }
                packet.reset();
                buffer.writeByte((byte) MSG_CHANNEL_DATA);
                buffer.writeInt(recipient);
                buffer.writeInt(n);
                buffer.advanceWritePos(n);
                getSession().write(packet, this, n);
            }
        } catch (Exception e) {
            // the channel ends with its input
        }
        disconnect();
    }
}
