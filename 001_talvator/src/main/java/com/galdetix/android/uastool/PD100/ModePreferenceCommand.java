/*
 * Builds the outgoing mode preference command. The constructor stores vehicle, mode, preference
 * and option. encode writes a Stanag4586Server header, then a 19-byte body of timestamp, vehicle
 * ID, local ID and the three values as single bytes, and returns the finished packet, or null if
 * an IOException occurs.
 */
package com.galdetix.android.uastool.PD100;

import com.galdetix.coremap.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ModePreferenceCommand {

    public final static int MESSAGE_ID = 0x00000030;
    private final static int SUB_ID = 0x00000013;
    private final int vehicleId;
    private final int mode;
    private final int preference;
    private final int option;
    /**
     * Shared by all instances and pre-incremented in encode, so the first packet is numbered 1.
     */
    private static int sequenceCounter = 0;
    private static final String TAG = "ModePreferenceCommand";

   public ModePreferenceCommand(
           final int vehicleId,
           final int mode,
           final int preference,
           final int option) {
       this.vehicleId = vehicleId;
       this.mode = mode;
       this.preference = preference;
       this.option = option;
   }

    public byte[] encode() {
        try {
            final ByteArrayOutputStream bstream = new ByteArrayOutputStream();
            Stanag4586Server.writeHeader(bstream,
                    ++sequenceCounter,
                    MESSAGE_ID,
                    SUB_ID);
            // Milliseconds since the epoch, sent as an 8-byte big-endian double.
            final double timestamp = System.currentTimeMillis();
            ByteBuffer dte = ByteBuffer.allocate(Double.BYTES);
            dte.putDouble(timestamp);
            bstream.write(dte.array());

            ByteBuffer vehicleVal = ByteBuffer.allocate(Integer.BYTES);
            vehicleVal.putInt(vehicleId);
            bstream.write(vehicleVal.array());

            // Clearing resets the position so the 4-byte buffer can be reused for the local ID
            // without overflowing.
            vehicleVal.clear();
            vehicleVal.putInt(Stanag4586Server.localId);
            bstream.write(vehicleVal.array());

            // Only the low 8 bits of each value are written, so 256 would go out as 0.
            bstream.write((byte) mode);
            bstream.write((byte) preference);
            bstream.write((byte) option);

            return Stanag4586Server.finishMessage(bstream);
        } catch (IOException ioe) {
            // The error is logged and execution falls through to return null.
            Log.d(TAG, "Error rendering command", ioe);
        }

        return null;
    }
}
