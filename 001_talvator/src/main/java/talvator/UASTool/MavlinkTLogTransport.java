/*
 * Replays a MAVLink telemetry log file as a connection's input stream. The constructor reads the
 * first record. Each read hands out that packet's bytes, then parses the next record and sleeps
 * for the gap between the two recorded timestamps, so bytes arrive at the logged pace. Each record
 * is an 8-byte big-endian timestamp followed by one MAVLink frame. Writes go to a stream that
 * drops them.
 */
package talvator.UASTool;

import com.galdetix.coremap.log.Log;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

public class MavlinkTLogTransport extends MavlinkTransport {
    private final String TAG = "MAVLinkTLogTransport";
    private final String fileName;
    private final FileInputStream fileStream;
    private final long startTime;
    private long firstPacketTime;
    private TLogPacket currentPacket;
    private OutputStream outputStream;

    public MavlinkTLogTransport(String fileName) throws IOException {
        this.fileName = fileName;
        this.fileStream = new FileInputStream(fileName);
        // The first record is read here so its timestamp is the base for the first sleep; an empty
        // file gives a packet with no bytes.
        this.currentPacket = new TLogPacket(this.fileStream);
        this.startTime = System.currentTimeMillis();
        this.firstPacketTime = this.currentPacket.timestamp;
        Log.d(TAG, "File opened: ");
    }

    @Override
    public void connect() throws IOException {
        // Bytes written toward the vehicle are discarded; outputStream stays null until connect
        // runs.
        this.outputStream = new OutputStream() {@Override public void write(int b) {}};
        this.startSocketListener();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return inputStream;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return outputStream;
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    private final InputStream inputStream = new InputStream() {

        @Override
        public int read() throws IOException {
            if ((currentPacket == null ? 0 : currentPacket.remaining()) > 0) {
                // unsigned, as a stream's bytes are: a 0xff byte is no end of stream
                return currentPacket.nextByte() & 0xff;
            }
            TLogPacket nextPacket;

            // Skip packets whose component id is 190
            do {
                nextPacket = new TLogPacket(fileStream);
                if (nextPacket.remaining() == 0) {
                    // An empty packet means the file ended inside a record header, reported as end
                    // of stream.
                    return -1;
                }
            } while (nextPacket.componentId == 190);

            try {
                // The delay is the timestamp gap divided by 1000 and slept in milliseconds, e.g.
                // records at 1,000,000 and 1,250,000 wait 250 ms; a timestamp earlier than the
                // last makes the delay negative, which sleep rejects, and that surfaces as
                // InterruptedIOException.
                Thread.sleep((nextPacket.timestamp - currentPacket.timestamp) / 1000);
            } catch (InterruptedException|IllegalArgumentException e) {
                throw new InterruptedIOException();
            }

            currentPacket = nextPacket;
            return currentPacket.nextByte() & 0xff;
        }
    };

    private static class TLogPacket {
        int systemId;
        int componentId;
        byte[] buffer;
        int readIndex;
        long timestamp = 0;

        public TLogPacket(InputStream in) {
            int magic;
            int payloadLen;
            try {
                // Eight bytes are assembled most significant first, e.g. 00 00 00 00 00 00 01 00
                // gives 256.
                timestamp = ((long) readByte(in) & 0xff) << 56;
                timestamp |= ((long) readByte(in) & 0xff) << 48;
                timestamp |= ((long) readByte(in) & 0xff) << 40;
                timestamp |= ((long) readByte(in) & 0xff) << 32;
                timestamp |= ((long) readByte(in) & 0xff) << 24;
                timestamp |= ((long) readByte(in) & 0xff) << 16;
                timestamp |= ((long) readByte(in) & 0xff) << 8;
                timestamp |= ((long) readByte(in) & 0xff);

                magic = readByte(in) & 0xff;
                payloadLen = readByte(in) & 0xff;
                // 0xfe marks a MAVLink 1 frame, with 6 header bytes and a 2-byte checksum around
                // the payload; any other start byte is sized as MAVLink 2, with a 10-byte header.
                if (magic == 0xfe) {
                    this.buffer = new byte[payloadLen + 8];
                } else {
                    this.buffer = new byte[payloadLen + 12];
                }
                buffer[0] = (byte) magic;
                buffer[1] = (byte) payloadLen;

                in.read(buffer, 2, buffer.length - 2);

                // System and component ids sit at offsets 3 and 4 in the MAVLink 1 header and at 5
                // and 6 in the MAVLink 2 header.
                if (magic == 0xfe) {
                    systemId = buffer[3] & 0xFF;
                    componentId = buffer[4] & 0xFF;
                } else {
                    systemId = buffer[5] & 0xFF;
                    componentId = buffer[6] & 0xFF;
                }
            } catch (EOFException e) {
                // An empty buffer makes remaining() zero, which read() treats as end of stream.
                this.buffer = new byte[0];
            } catch (IOException e) {

            }

            this.readIndex = 0;
        }

        public byte nextByte() {
            return buffer[readIndex++];
        }

        private static int readByte(InputStream in) throws IOException {
            int b = in.read();
            if (b < 0) {
                throw new EOFException();
            }
            return b;
        }

        public int remaining() {
            return buffer.length - readIndex;
        }
    }
}
