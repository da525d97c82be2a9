package com.galdetix.android.uastool.PD100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import org.junit.Test;

/** PD100 frames built here and by the commands go through the project's framing and decode back. */
public class PD100ProtocolTest {
    private static final int TAKE_OFF = 3;


    static byte[] inertialStates(double latDeg, double lonDeg, float alt, float yawDeg) throws Exception {
        ByteBuffer body = ByteBuffer.allocate(8 + 4 + 4 + 8 + 8 + 4 + 1 + 13 * 4);
        body.putDouble(0).putInt(1).putInt(7).putDouble(Math.toRadians(latDeg)).putDouble(Math.toRadians(lonDeg))
                .putFloat(alt).put((byte) 0x19);
        for (int i = 0; i < 13; i++) {
            body.putFloat(i == 6 ? (float) Math.toRadians(yawDeg) : 0f);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PD100Protocol.writeHeader(out, 3, InertialStates.messageId, 0);
        out.write(body.array());
        return PD100Protocol.finishMessage(out);
    }

    @Test
    public void inertialStatesDecodeFromFrame() throws Exception {
        byte[] frame = inertialStates(51.5, -0.25, 42f, 270f);

        List<PD100Protocol.Frame> frames = PD100Protocol.parse(frame, frame.length);

        assertEquals(1, frames.size());
        PD100Protocol.Frame f = frames.get(0);
        assertEquals(InertialStates.messageId, f.messageId);
        assertEquals(PD100Protocol.localId, f.sourceId);
        InertialStates s = new InertialStates(f.sourceId, f.body);
        assertEquals(51.5, s.getLatitude(), 1e-4);
        assertEquals(-0.25, s.getLongitude(), 1e-4);
        assertEquals(42f, s.getAltitude(), 0f);
        assertEquals(270f, s.getYaw(), 1e-3);
        assertEquals(7, s.getSequenceNumber());
    }

    @Test
    public void commandCarriesCrcOverItsExtraByte() throws Exception {
        byte[] cmd = new VehicleOperatingModeCommand(PD100Protocol.localId, TAKE_OFF).encode();
        assertNotNull(cmd);
        int crc = PD100Protocol.crc(cmd, 1, cmd.length - 2, 0x11);
        assertEquals(crc & 0xFF, cmd[cmd.length - 2] & 0xFF);
        assertEquals(crc >> 8, cmd[cmd.length - 1] & 0xFF);

        PD100Protocol.Frame f = PD100Protocol.parse(cmd, cmd.length).get(0);
        assertEquals(VehicleOperatingModeCommand.MESSAGE_ID, f.messageId);
        assertEquals(17, f.body.length);
        assertEquals(TAKE_OFF, f.body[16]);
    }

    @Test
    public void truncatedFrameIsSkipped() throws Exception {
        byte[] frame = inertialStates(1, 2, 3, 4);
        assertEquals(0, PD100Protocol.parse(frame, frame.length - 1).size());
    }
}
