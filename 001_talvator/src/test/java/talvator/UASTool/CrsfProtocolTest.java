package talvator.UASTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** CRSF frames built here go through the project's parser and decode to the right messages. */
public class CrsfProtocolTest {

    /** sync, length (type + payload + crc), type, payload, CRC-8 (poly 0xD5) of type and payload. */
    private static byte[] frame(int type, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xC8);
        out.write(payload.length + 2);
        out.write(type);
        out.write(payload, 0, payload.length);
        int crc = MavFrame.crcAccumulate(0, type, 0xD5);
        for (byte b : payload) {
            crc = MavFrame.crcAccumulate(crc, b, 0xD5);
        }
        out.write(crc);
        return out.toByteArray();
    }

    private static FrameProcessor parse(byte[] bytes) {
        CrsfParser parser = new CrsfParser();
        for (byte b : bytes) {
            MavFrame f = parser.parseByte(b);
            if (f != null) {
                return f.createMessage();
            }
        }
        return null;
    }

    @Test
    public void gpsFrameDecodes() {
        java.nio.ByteBuffer p = java.nio.ByteBuffer.allocate(15);
        p.putInt(473977418).putInt(85455940).putShort((short) 360).putShort((short) 4500)
                .putShort((short) 1250).put((byte) 9);
        GpsPosition2 gps = (GpsPosition2) parse(frame(0x02, p.array()));

        assertNotNull(gps);
        assertEquals(473977418, gps.latitude);
        assertEquals(85455940, gps.longitude);
        assertEquals(250, gps.altitude);
        assertEquals(9, gps.satellites);
    }

    @Test
    public void badCrcIsCountedAsError() {
        byte[] bytes = frame(0x1E, new byte[] {0, 10, 0, 20, 0, 30});
        bytes[bytes.length - 1] ^= 0x55;
        CrsfParser parser = new CrsfParser();
        for (byte b : bytes) {
            parser.parseByte(b);
        }
        assertEquals(1, parser.errorCount);
    }

    @Test
    public void flightModeAndBatteryFramesDecode() {
        FlightModeMessage mode = (FlightModeMessage) parse(frame(0x21, "LOIT\0".getBytes()));
        assertEquals("LOIT", mode.getMode());

        byte[] battery = {0, 126, 0, 15, 0, 3, (byte) 0xE8, 75};
        FrameMessage8 b = (FrameMessage8) parse(frame(0x08, battery));
        assertEquals(126, b.voltage);
        assertEquals(15, b.current);
        assertEquals(1000, b.capacity);
        assertEquals(75, b.remaining);
    }

    @Test
    public void passthroughValuesDecodeByAppId() {
        // battery 1 (0x5003): 12.6 V, 5.0 A (50 dA, 2 digits, no x10), 1234 mAh
        int battery = 126 | (BitField.encode(50, 2, 1) << 9) | (1234 << 17);
        // GPS status (0x5002): 12 satellites, 3D fix
        int gps = 12 | (3 << 4);
        java.nio.ByteBuffer p = java.nio.ByteBuffer.allocate(1 + 1 + 12);
        p.put((byte) CrsfPassthroughMessage.TYPE_MULTI_PARAM).put((byte) 3);
        p.putShort((short) 0x5003).put(le(battery));
        p.putShort((short) 0x5002).put(le(gps));

        CrsfPassthroughMessage msg = (CrsfPassthroughMessage) parse(frame(0x80, p.array()));

        assertEquals(2, msg.parameters.length);
        CellVoltageMessage cells = (CellVoltageMessage) msg.parameters[0];
        assertEquals(20483, cells.id);
        assertEquals(126, cells.voltage);
        assertEquals(50, cells.current);
        assertEquals(1234, cells.consumed);
        GpsStatusMessage status = (GpsStatusMessage) msg.parameters[1];
        assertEquals(12, status.sats);
        assertEquals(3, status.status);
    }

    @Test
    public void passthroughNumbersUsePowerOfTen() {
        assertEquals(1230, BitField.decode(BitField.encode(1230, 2, 1), 2, 1));
        assertEquals(-45, BitField.decode(BitField.encode(-45, 2, 1), 2, 1));
        assertEquals(95000, BitField.decode(BitField.encode(95000, 3, 2), 3, 2));
        assertNull(parse(new byte[] {0x00, 0x01}));
        assertTrue(BitField.decode(0xFF, 2, 1) == 1270);
    }

    private static byte[] le(int v) {
        return new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }
}
