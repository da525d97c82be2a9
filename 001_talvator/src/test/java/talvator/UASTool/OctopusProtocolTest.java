package talvator.UASTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Octopus gimbal messages and SLA board packets go through the project's parsers and decode back. */
@RunWith(RobolectricTestRunner.class)
public class OctopusProtocolTest {

    private static BaseBox parseOctopus(byte[] bytes) {
        OctopusMessageParser parser = new OctopusMessageParser();
        BaseBox last = null;
        for (byte b : bytes) {
            BaseBox m = parser.accept(b & 0xFF);
            if (m != null) {
                last = m;
            }
        }
        return last;
    }

    @Test
    public void ethernetSettingsRoundTrip() {
        VideoSettings sent = new VideoSettings();
        sent.setDestinationAddress("192.168.10.20");
        sent.setDestinationPort((short) 15004);
        sent.setCodec((short) EthernetConfigMessage.Codec.RTP_H264_METADATA.value);
        sent.setUdpPadding(true);

        BaseBox received = parseOctopus(sent.encode());

        assertTrue(received instanceof VideoSettings);
        assertEquals(-107, received.getType());
        VideoSettings v = (VideoSettings) received;
        assertFalse(v.shouldIgnore());
        assertEquals("192.168.10.20", v.getDestinationAddress());
        assertEquals(15004, v.getPort());
        assertEquals(EthernetConfigMessage.Codec.RTP_H264_METADATA,
                EthernetConfigMessage.Codec.fromCode(v.getCodecCode()));
        assertTrue(v.isUdpPadding());
    }

    @Test
    public void requestsAndDamagedFramesAreIgnored() {
        BaseBox request = parseOctopus(new DisplayConfigMessage().encodeRequest());
        assertTrue(request instanceof DisplayConfigMessage);
        assertTrue(request.shouldIgnore());

        byte[] frame = new TrackingStatusMessage().encode();
        frame[frame.length - 1] ^= 0x01;
        assertTrue(parseOctopus(frame).isInvalid());
    }

    @Test
    public void telemetryFieldsSurviveReencoding() {
        AircraftTelemetry t = new AircraftTelemetry(new byte[BaseBox.HEADER_LENGTH + 56 + BaseBox.TRAILER_LENGTH]);
        t.storeShort((short) 125, 10);
        BaseBox parsed = parseOctopus(t.encode());
        assertTrue(parsed instanceof AircraftTelemetry);
        assertEquals(12.5, ((AircraftTelemetry) parsed).getVelocityY(), 1e-9);
    }

    @Test
    public void slaPortConfigurationRoundTrip() {
        SetPortConfigurationMessage sent = new SetPortConfigurationMessage();
        sent.setPortIndex((short) 6);
        sent.setBaudRate((short) 5760);
        sent.setRetryCount(3);
        sent.setTimeout(500);

        SlaPacketParser parser = new SlaPacketParser();
        Checksum received = null;
        for (byte b : sent.toBytes()) {
            Checksum c = parser.pushByte(b & 0xFF);
            if (c != null) {
                received = c;
            }
        }

        SetPortConfigurationMessage m = (SetPortConfigurationMessage) received;
        assertEquals(MessageType.SET_PORT_CONFIGURATION.code, m.transactionId);
        assertEquals(6, m.getPortIndex());
        assertEquals(5760, m.getBaudRate());
        assertEquals(3, m.getRetryCount());
        assertEquals(500, m.getTimeout());
    }

    @Test
    public void slaPacketNeedsItsChecksumByte() {
        PortConfigRequest request = new PortConfigRequest();
        request.setPort((short) 12);
        byte[] packet = request.toBytes();
        assertEquals(Checksum.compute(new int[] {MessageType.GET_PORT_CONFIGURATION.code, 12, 0}),
                packet[packet.length - 1] & 0xFF);
        SlaPacketParser parser = new SlaPacketParser();
        Checksum c = null;
        for (int i = 0; i < packet.length - 1; i++) {
            c = parser.pushByte(packet[i] & 0xFF);
        }
        assertNull(c);
        assertTrue(parser.pushByte(packet[packet.length - 1] & 0xFF) instanceof PortConfigRequest);
    }
}
