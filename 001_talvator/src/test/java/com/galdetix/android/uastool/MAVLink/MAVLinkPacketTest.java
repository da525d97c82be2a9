package com.galdetix.android.uastool.MAVLink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkRawMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_statustext;
import com.galdetix.android.uastool.MAVLink.lmcdl_northstar.msg_northstar_estimated_vehicle_position;
import com.galdetix.android.uastool.MAVLink.minimal.msg_heartbeat;

import org.junit.Test;

public class MAVLinkPacketTest {

    /** Feeds the bytes to a parser and returns the last packet it completed. */
    private static MAVLinkPacket parse(Parser parser, byte[] bytes) {
        MAVLinkPacket last = null;
        for (byte b : bytes) {
            MAVLinkPacket packet = parser.mavlink_parse_char(b);
            if (packet != null) {
                last = packet;
            }
        }
        return last;
    }

    private static msg_statustext statustext(boolean mavlink2) {
        msg_statustext msg = new msg_statustext();
        msg.sysid = 7;
        msg.compid = 1;
        msg.isMavlink2 = mavlink2;
        msg.severity = 4;
        msg.setText("Low battery");
        msg.id = 513;
        msg.chunk_seq = 2;
        return msg;
    }

    @Test
    public void mavlink2RoundTripKeepsExtensionsAndCutsTrailingZeros() {
        msg_statustext sent = statustext(true);
        byte[] frame = sent.pack().encodePacket();
        assertEquals(0xFD, frame[0] & 0xff);
        // The 54-byte payload ends in extension fields that are not zero, so nothing is cut.
        assertEquals(54, frame[1] & 0xff);

        MAVLinkPacket packet = parse(new Parser(), frame);
        assertNotNull(packet);
        MAVLinkMessage received = packet.unpack();
        assertTrue(received instanceof msg_statustext);
        assertEquals(sent.toString(), received.toString());
        assertEquals("Low battery", ((msg_statustext) received).getText());

        // Without the extensions the text padding is the payload's tail and is dropped.
        sent.id = 0;
        sent.chunk_seq = 0;
        frame = sent.pack().encodePacket();
        assertEquals(1 + "Low battery".length(), frame[1] & 0xff);
        assertEquals(sent.toString(), parse(new Parser(), frame).unpack().toString());
    }

    @Test
    public void mavlink1RoundTripLeavesOutExtensions() {
        msg_statustext sent = statustext(false);
        byte[] frame = sent.pack().encodePacket();
        assertEquals(0xFE, frame[0] & 0xff);
        assertEquals(51, frame[1] & 0xff);

        msg_statustext received = (msg_statustext) parse(new Parser(), frame).unpack();
        assertEquals("Low battery", received.getText());
        assertEquals(0, received.id);
        assertEquals(sent.severity, received.severity);

        msg_heartbeat heartbeat = new msg_heartbeat();
        heartbeat.type = 2;
        heartbeat.autopilot = 3;
        heartbeat.custom_mode = 0xFFFFFFF0L;
        heartbeat.mavlink_version = 3;
        byte[] heartbeatFrame = heartbeat.pack().encodePacket();
        assertEquals(6 + 9 + 2, heartbeatFrame.length);
        assertEquals(heartbeat.toString(), parse(new Parser(), heartbeatFrame).unpack().toString());
    }

    @Test
    public void corruptedChecksumIsRejectedAndNextFrameStillParses() {
        byte[] good = statustext(true).pack().encodePacket();
        byte[] bad = good.clone();
        bad[bad.length - 1] ^= 0x55;

        Parser parser = new Parser();
        assertNull(parse(parser, bad));
        byte[] noise = {0x00, 0x12};
        assertNull(parse(parser, noise));
        MAVLinkPacket packet = parse(parser, good);
        assertNotNull(packet);
        assertArrayEquals(good, packet.encodePacket());
    }

    @Test
    public void dialectMessageParsesThroughTheSamePath() {
        msg_northstar_estimated_vehicle_position sent = new msg_northstar_estimated_vehicle_position(
                1L, 2L, 3L, 375000000, -1220000000, 120500, 1, 2, 3, 4, 5, 6, (short) 1, 42, 190, true);
        byte[] frame = sent.pack().encodePacket();

        MAVLinkPacket packet = parse(new Parser(), frame);
        assertNotNull(packet);
        assertEquals(156100, packet.msgid);
        MAVLinkMessage received = packet.unpack();
        assertTrue(received instanceof msg_northstar_estimated_vehicle_position);
        assertEquals(sent.toString(), received.toString());
    }

    @Test
    public void knownIdWithoutMessageClassComesBackRaw() {
        // SCALED_IMU (26) is in common's CRC table but has no message class here.
        MAVLinkPacket sent = new MAVLinkPacket(22, true);
        sent.msgid = 26;
        sent.sysid = 1;
        for (int i = 1; i <= 22; i++) {
            sent.payload.putByte((byte) i);
        }
        byte[] frame = sent.encodePacket();

        MAVLinkMessage received = parse(new Parser(), frame).unpack();
        assertTrue(received instanceof MAVLinkRawMessage);
        assertArrayEquals(frame, received.pack().encodePacket());
    }

    @Test
    public void escStatusOfCommonParsesAndKeepsItsChecksum() {
        // ESC_STATUS (291), 57 bytes, as a PX4 vehicle streams it; common.xml gives it CRC extra 10.
        byte[] frame = new byte[10 + 57 + 2];
        byte[] header = {(byte) 0xFD, 57, 0, 0, 0, 1, 1, 0x23, 0x01, 0x00};
        System.arraycopy(header, 0, frame, 0, header.length);
        for (int i = 0; i < 57; i++) {
            frame[10 + i] = (byte) (i + 1);
        }
        int crc = 0xffff;
        for (int i = 1; i < 10 + 57; i++) {
            crc = MAVLinkCRC.update(crc, frame[i]);
        }
        crc = MAVLinkCRC.update(crc, 10);
        frame[67] = (byte) crc;
        frame[68] = (byte) (crc >> 8);

        MAVLinkPacket packet = parse(new Parser(), frame);
        assertNotNull(packet);
        assertEquals(291, packet.msgid);
        assertArrayEquals(frame, packet.unpack().pack().encodePacket());
    }
}
