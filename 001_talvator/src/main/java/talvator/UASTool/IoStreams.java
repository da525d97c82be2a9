/*
 * Holds one input stream and two output streams for a connection. Helpers read single bytes or
 * exact-length blocks, and write to either output with an immediate flush. Streams are supplied
 * through setters, and the Owned variants also set a per-stream flag that closeStreams and
 * closePrimaryOutput consult. Closing goes stream by stream and swallows exceptions, so one
 * failing close does not stop the rest.
 */
package talvator.UASTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

public class IoStreams {
    InputStream inputStream;
    OutputStream primaryOutput;
    OutputStream secondaryOutput;
    /**
     * A stream is closed only while its flag is false, so passing true to a setter's Owned form
     * makes close leave that stream open.
     */
    private boolean closeInputOnClose = false;
    private boolean closePrimaryOnClose = false;
    private boolean closeSecondaryOnClose = false;

    public void closeStreams() {
        try {
            if (inputStream != null && !closeInputOnClose) {
                inputStream.close();
            }
            // If close throws, this line is skipped and the field keeps its reference.
            inputStream = null;
        } catch (Exception ignored) {

        }

        closePrimaryOutput();

        try {
            if (secondaryOutput != null && !closeSecondaryOnClose) {
                secondaryOutput.close();;
            }
            secondaryOutput = null;
        } catch (Exception ignored) {

        }
    }

    int read() throws IOException {
        return inputStream.read();
    }

    void readFully(byte[] array) throws IOException {
        readBlock(array, 0, array.length);
    }

    /**
     * Loops because InputStream.read may return fewer bytes than asked; for totalSize 10, a read
     * of 4 then 6 ends the loop with pos at offset + 10.
     */
    void readBlock(byte[] array, int offset, int totalSize) throws IOException {
        int pos = offset;
        int bytesRemaining = totalSize;
        do {
            final int read = inputStream.read(array, pos, bytesRemaining);
            // End of stream before the block is full throws, so callers never get a partly filled
            // array without notice.
            if (read < 0) {
                throw new IOException("End of IO Stream Read");
            }
            pos += read;
            bytesRemaining -= read;
        } while (bytesRemaining > 0);
    }

    void closePrimaryOutput() {
        try {
            if (primaryOutput != null && !closePrimaryOnClose) {
                primaryOutput.close();;
            }
            primaryOutput = null;
        } catch (Exception ignored) {

        }
    }

    public void writePacket(final ChannelRequestData packet) throws IOException, SocketException {
        // Only bytes up to writePos are sent, so the buffer's unused tail is never written.
        primaryOutput.write(packet.packet.buf, 0, packet.packet.writePos);
        primaryOutput.flush();
    }

    void writePrimary(byte[] buffer, int offset, int length) throws IOException {
        primaryOutput.write(buffer, offset, length);
        primaryOutput.flush();
    }

    void writeSecondary(byte[] buffer, int offset, int length) throws IOException {
        secondaryOutput.write(buffer, offset, length);
        secondaryOutput.flush();
    }

    void setSecondaryOutput(OutputStream output) {
        secondaryOutput = output;
    }

    void setSecondaryOutputOwned(OutputStream output, boolean shouldClose) {
        closeSecondaryOnClose = shouldClose;
        setSecondaryOutput(output);
    }

    void setInputStream(InputStream input) {
        inputStream = input;
    }

    void setInputStreamOwned(InputStream input, boolean shouldClose) {
        closeInputOnClose = shouldClose;
        setInputStream(input);
    }

    void setPrimaryOutput(OutputStream output) {
        primaryOutput = output;
    }

    void setPrimaryOutputOwned(OutputStream output, boolean shouldClose) {
        closePrimaryOnClose = shouldClose;
        setPrimaryOutput(output);
    }
}
