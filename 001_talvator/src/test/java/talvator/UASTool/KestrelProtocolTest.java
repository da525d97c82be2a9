package talvator.UASTool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Kestrel frames built by the messages go through the project's parser and decode back. */
public class KestrelProtocolTest {

    private static MessageFrame parseAll(byte[] bytes) {
        KestrelParser parser = new KestrelParser();
        MessageFrame last = null;
        for (byte b : bytes) {
            MessageFrame f = parser.parse(b);
            if (f != null) {
                last = f;
            }
        }
        return last;
    }

    @Test
    public void failsafeConfigRoundTripsThroughParser() {
        FailsafeConfigMessage sent = new FailsafeConfigMessage();
        sent.setRtlBatteryLevel(2.5);
        sent.setLowBatteryVoltage(0.07);
        sent.setSpeed(14.0);
        sent.setLostCommsFailsafe(false);
        MessageFrame frame = sent.newEmptyMessage();
        frame.setSourceId(MessageFrame.Direction.KESTREL_TO_GROUND.getCode());

        KestrelMessage decoded = parseAll(frame.encode(true)).toPacket();

        assertTrue(decoded instanceof FailsafeConfig);
        FailsafeConfig f = (FailsafeConfig) decoded;
        assertEquals(2.5, f.getRtlTime(), 1e-9);
        assertEquals(0.07, f.getCellGap(), 1e-9);
        assertEquals(14.0, f.getPackVoltage(), 1e-6);
        assertEquals(false, f.isCommLossFailsafeEnabled());
        assertEquals(true, f.isLowBatteryFailsafeEnabled());
    }

    @Test
    public void reservedBytesAreEscapedAndRestored() {
        HomePositionMessage home = new HomePositionMessage();
        home.latitude = 0x00FFFEFD;  // 0xFD, 0xFE, 0xFF must be escaped on the wire
        home.longitude = 0xCC;
        home.altitudeMsl = 123;
        byte[] wire = home.newEmptyMessage().encode(true);
        byte[] plain = home.newEmptyMessage().encode(false);
        assertTrue(wire.length > plain.length);

        MessageFrame parsed = parseAll(wire);
        assertEquals(HomePositionMessage.TYPE, parsed.getType());
        assertEquals(0x00FFFEFD, parsed.payload.getInt());
        assertEquals(0xCC, parsed.payload.getInt());
        assertEquals(123, parsed.payload.getShort());
    }

    @Test
    public void corruptedFrameIsDropped() {
        byte[] wire = new StatusRequestMessage().newEmptyMessage().encode(false);
        assertArrayEquals(wire, new StatusRequestMessage().newEmptyMessage().encode(false));
        wire[wire.length - 2] ^= 0x01; // even checksum
        assertNull(parseAll(wire));
    }

    @Test
    public void configReplyCarriesTypedValues() {
        MessageFrame frame = new MessageFrame(ConfigRequestMessage.TYPE);
        frame.setLength(2 + 2 * 6);
        frame.payload.putUInt8(2);
        frame.payload.putUInt8(2);
        frame.payload.putInt16(KestrelSettings.MAX_AGL);
        frame.payload.putFloat(120.5f);
        frame.payload.putInt16(KestrelSettings.ALTITUDE_LIMIT);
        frame.payload.putInt32(400);

        ConfigRequestMessage reply = (ConfigRequestMessage) parseAll(frame.encode(true)).toPacket();

        assertEquals(120.5f, (Float) reply.params.get((short) KestrelSettings.MAX_AGL), 0f);
        assertEquals(400, reply.paramValues.get((short) KestrelSettings.ALTITUDE_LIMIT));
    }

    @Test
    public void lostRcAndLostGpsFailsafesTurnOffFromTheDefaults() {
        FailsafeConfigMessage rc = new FailsafeConfigMessage();
        rc.setLostRcCommsFailsafe(false);
        FailsafeConfigMessage gps = new FailsafeConfigMessage();
        gps.setLostGpsFailsafe(false);
        MessageFrame frame = rc.newEmptyMessage();
        frame.setSourceId(MessageFrame.Direction.KESTREL_TO_GROUND.getCode());

        FailsafeConfig f = (FailsafeConfig) parseAll(frame.encode(true)).toPacket();

        assertEquals(false, f.isLostRcCommsFailsafe());
        assertEquals(true, f.isLostGpsFailsafe() && f.isCommLossFailsafeEnabled());
        assertEquals(false, gps.isLostGpsFailsafe());
    }
}
