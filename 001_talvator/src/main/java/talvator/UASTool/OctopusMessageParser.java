/*
 * Reassembles framed messages from a stream fed one value at a time to accept. Until the last two
 * values seen are 0xAA then 0x55, values only slide through a two-slot header window; after that,
 * each value is stored in buffer from index 2, with index 3 taken as the message id and index 4 as
 * the payload length. A frame spans payloadLen + 8 bytes, counting the two header bytes, and once
 * it is complete it is copied out and built into a class chosen by the id, or into BaseBox for
 * other ids. clearState runs after each message or handled error, so every frame must begin with
 * the header again.
 */
package talvator.UASTool;

import com.galdetix.coremap.log.Log;

import java.util.Arrays;

public class OctopusMessageParser {
    private final String TAG = "OctopusMessageParser";
    byte[] buffer;
    int msgId;
    int payloadLen;
    int index;
    int[] header = new int[2];
    int headerCount;

    public OctopusMessageParser() {
        clearState();
    }

    private boolean hasHeader() {
        // Values are compared as ints, so callers must pass the header bytes as 170 and 85, not as
        // negative signed bytes.
        int[] expectedHeader = {0xAA, 0x55};
        return Arrays.equals(header, expectedHeader);
    }

    private BaseBox parseMessage() {
        BaseBox msg = null;
        if (payloadLen != -1) {
            // Example: payloadLen 10 fills indices 2 through 17, so the frame completes when index
            // is 17 and 18 bytes are copied.
            if (index == payloadLen + 8 - 1) {// -1 for index
                byte[] data = Arrays.copyOf(buffer, payloadLen + 8);
                try {
                    if (msgId == 128) {
                        msg = new AircraftTelemetry(data);
                    } else if (msgId == 18) {
                        msg = new NetworkConfig(data);
                    } else if (msgId == 149) {
                        msg = new VideoSettings(data);
                    } else if (msgId == 145) {
                        msg = new EOSettingsMessage(data);
                    } else if (msgId == 39) {
                        msg = new IrFlirSettings(data);
                    } else if (msgId == 129) {
                        msg = new PacketHeader(data);
                    } else if (msgId == 13) {
                        msg = new DisplayConfigMessage(data);
                    } else if (msgId == 26) {
                        msg = new ByteMessage(data);
                    } else if (msgId == 11) {
                        msg = new TrackingStatusMessage(data);
                    } else if (msgId == 151) {
                        msg = new VideoConfigMessage(data);
                    } else if (msgId == 30) {
                        msg = new ThermalSettings(data);
                    } else {
                        msg = new BaseBox(data);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    Log.d(TAG, "Msg: " + Arrays.toString(data), e);
                    clearState();
                    return null;
                }
            }
            if (index >= payloadLen + 8) {
                // msg not handled correctly
                Log.d(TAG, msgId + " " + payloadLen + " not handled " + Arrays.toString(buffer));
                clearState();
            }
        }
        index++;
        if (msg != null) {
            clearState();
        }
        return msg;
    }

    private void clearState() {
        msgId = -1;
        payloadLen = -1;
        index = 2;
        // Room for a payload of up to 255 bytes plus 8; the header bytes are placed here because
        // accept never stores them.
        buffer = new byte[255 + 8];
        buffer[0] = (byte) 0xAA;
        buffer[1] = (byte) 0x55;
        header = new int[2];
        headerCount = 0;
    }

    public BaseBox accept(int value) {
        BaseBox part = null;
        if (hasHeader()) {
            if (index < 0 || index >= buffer.length) {
                Log.d(TAG, msgId + " " + payloadLen + " exceeds buffer");
                clearState();
                return null;
            }
            buffer[index] = (byte) value;
            if (index == 3) {// msgID
                msgId = value;
            }
            if (index == 4) {// length
                payloadLen = value;
            }
            part = parseMessage();
        } else {
            if (headerCount > 1) {
                header[0] = header[1];
                header[1] = value;
            } else {
                header[headerCount] = value;
                headerCount++;
            }
        }
        return part;
    }
}
