/*
 * Records MAVLink traffic to a file. The constructor registers one listener as both a message and
 * a raw listener on the connection, and each message it receives is re-packed and appended to the
 * stream. Packets are dropped until open creates the file, and after close removes the listeners
 * and closes it. Each record is an 8-byte timestamp followed directly by the encoded packet, with
 * no separator or length field.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.coremap.log.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Instant;

public class TelemetryLogger {
    private final static String TAG = "TLogger";

    private FileOutputStream logStream = null;
    private ControllerContext connection;

    public TelemetryLogger(ControllerContext connection) {
        this.connection = connection;

        connection.addMessageListener(packetListener);
        connection.addRawListener(packetListener);
    }

    public void close() {
        try {
            connection.removeMessageListener(packetListener);
            connection.removeRawListener(packetListener);
            // Locks on this like write does, so the stream cannot be closed while a record is
            // being written.
            synchronized (this) {
                if (logStream != null) {
                    logStream.close();
                    logStream = null;
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "Could not close log file");
        }
    }

    public void open(String filePath) {
        try {
            logStream = new FileOutputStream(filePath);
        } catch (FileNotFoundException e) {
            Log.e(TAG,"Unable to initialize logger:" + e.getMessage());
        }
    }

    public synchronized void write(MAVLinkPacket packet){
        if (logStream != null) {
            Instant instant = Instant.now();
            // Microseconds since the epoch: 2 s plus 500,000,000 ns gives 2,500,000.
            long timestamp_us = instant.getEpochSecond() * 1000000 + instant.getNano()/1000;

            // ByteBuffer defaults to big-endian, so the timestamp's most significant byte is
            // written first.
            byte[] timeBuffer = ByteBuffer.allocate(8).putLong(timestamp_us).array();
            byte[] packetBuffer = packet.encodePacket();

            ByteBuffer shortBuffer = ByteBuffer.wrap(new byte[timeBuffer.length + packetBuffer.length]);
            shortBuffer.put(timeBuffer);
            shortBuffer.put(packetBuffer);

            try {
                logStream.write(shortBuffer.array());
            } catch (IOException e) {
                Log.e(TAG, "Exception:", e);
            }
        }
    }

    ControllerContext.MessageListener packetListener = new ControllerContext.MessageListener(MAVLinkMessage.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            write(message.pack());
        }
    };

}
