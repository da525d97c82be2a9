/*
 * Builds the outgoing lights command. The constructor stores the target vehicle and the requested
 * state. encode writes a Stanag4586Server header, then an 18-byte body of timestamp, vehicle ID,
 * local ID and state, and returns the finished packet.
 */
package com.galdetix.android.uastool.PD100;

import com.galdetix.coremap.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Command used to request air vehicle lights state change.
 */
class AirVehicleLightsCommand {

    public final static int MESSAGE_ID = 0x0000002C;
    private final static int SUB_ID = 0x00000012;
    private final int vehicleId;
    private final int lightState;
    /**
     * Shared by every instance of this class and incremented before each encode, so the first
     * packet carries 1 and each later one the next number.
     */
    private static int sequenceCounter = 0;
    private static final String TAG = "AirVehicleLights";

   public AirVehicleLightsCommand(
           final int vehicleId,
           final int lightState) {
       this.vehicleId = vehicleId;
       this.lightState = lightState;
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

            // clear resets the position so the same 4-byte buffer can take the next int; without
            // it putInt would overflow the buffer.
            vehicleVal.clear();
            vehicleVal.putInt(Stanag4586Server.localId);
            bstream.write(vehicleVal.array());

            ByteBuffer stateVal = ByteBuffer.allocate(Short.BYTES);
            // Only the low 16 bits survive, so a state of 65537 is sent as 1.
            stateVal.putShort((short)lightState);
            bstream.write(stateVal.array());

            return Stanag4586Server.finishMessage(bstream);
        } catch (IOException ioe) {
            // Any IOException is logged here and encode returns null, so callers must check the
            // result.
            Log.d(TAG, "Error rendering command", ioe);
        }

        return null;
    }
}
