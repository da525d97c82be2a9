package talvator.UASTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.ralvaza.pgscmedia.frameaccess.DecodedMetadataItem;
import com.ralvaza.pgscmedia.frameaccess.KLVData;

import android.content.Intent;
import android.graphics.RectF;
import android.preference.PreferenceManager;

import com.galdetix.android.ipc.AtakBroadcast;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.app.ATAKActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A UAS local set built here is decoded into angles, fields of view, a footprint and the item. */
@RunWith(RobolectricTestRunner.class)
public class KlvConsumerTest {

    static class Item extends UASItem {
        Item() {
            super("a-f-A", "klv-test", "klv-test", "test", false);
        }
    }

    private static void item(ByteArrayOutputStream out, int tag, byte[] value) {
        out.write(tag);
        if (value.length < 128) {
            out.write(value.length);
        } else {
            out.write(0x81);
            out.write(value.length);
        }
        out.write(value, 0, value.length);
    }

    private static byte[] i16(int v) {
        return ByteBuffer.allocate(2).putShort((short) v).array();
    }

    private static byte[] i32(long v) {
        return ByteBuffer.allocate(4).putInt((int) v).array();
    }

    /** 130 characters: its own length and the set's take the long BER form. */
    static final String MISSION_ID = new String(new char[130]).replace('\0', 'M');

    /** A set with the mission id, sensor, footprint, a VMTI report and checksum. */
    static byte[][] packet(boolean goodChecksum) {
        ByteArrayOutputStream set = new ByteArrayOutputStream();
        item(set, 2, ByteBuffer.allocate(8).putLong(1_700_000_000_000_000L).array());
        item(set, 3, MISSION_ID.getBytes());
        item(set, 5, i16(KlvEncoding.encodeHeading(90)));
        item(set, 13, i32(KlvEncoding.encodeLatitude(45.0)));
        item(set, 14, i32(KlvEncoding.encodeLongitude(-75.0)));
        item(set, 15, i16(KlvEncoding.encodeAltitude(500)));
        item(set, 16, i16(KlvEncoding.encodeFov(40)));
        item(set, 17, i16(KlvEncoding.encodeFov(30)));
        item(set, 23, i32(KlvEncoding.encodeLatitude(45.001)));
        item(set, 24, i32(KlvEncoding.encodeLongitude(-74.999)));
        item(set, 25, i16(KlvEncoding.encodeAltitude(120)));
        double[] corners = {45.002, -75.001, 45.002, -74.997, 45.0, -74.997, 45.0, -75.001};
        for (int i = 0; i < 8; i++)
            item(set, 82 + i, i32(i % 2 == 0 ? KlvEncoding.encodeLatitude(corners[i]) : KlvEncoding.encodeLongitude(corners[i])));
        VmtiPacket vmti = new VmtiPacket();
        vmti.frameWidth = 640;
        // thirteen targets along row 2: the target series is long enough for a long-form BER length
        for (int i = 0; i < 13; i++) {
            vmti.addTarget(new VmtiPacket.TrackedTarget(7 + i));
            vmti.targets.get(i).setPosition(640, 20 + 40 * i, 2, 10, 5);
        }
        item(set, 74, vmti.encodeBody());
        set.write(1);
        set.write(2);
        byte[] body = set.toByteArray();
        int length = body.length + 2;
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(KlvConsumer.UAS_LOCAL_SET_KEY, 0, 16);
        all.write(0x82);
        all.write(length >> 8);
        all.write(length);
        all.write(body, 0, body.length);
        byte[] covered = all.toByteArray();
        int sum = KlvEncoding.checksum(covered, covered.length) + (goodChecksum ? 0 : 1);
        byte[] value = Arrays.copyOf(body, length);
        value[length - 2] = (byte) (sum >> 8);
        value[length - 1] = (byte) sum;
        return new byte[][]{KlvConsumer.UAS_LOCAL_SET_KEY.clone(), value};
    }

    @Test
    public void berLengthsAndTags() {
        assertEquals(5, BerLengthReader.readLength(ByteBuffer.wrap(new byte[]{5})));
        assertEquals(256, BerLengthReader.readLength(ByteBuffer.wrap(new byte[]{(byte) 0x82, 1, 0})));
        assertEquals(130, BerLengthReader.readLength(ByteBuffer.wrap(new byte[]{(byte) 0x81, (byte) 130})));
        assertEquals(-1, BerLengthReader.readLength(ByteBuffer.wrap(new byte[]{(byte) 0x80})));
        assertEquals(129, BerLengthReader.readTag(ByteBuffer.wrap(new byte[]{(byte) 0x81, 0x01})));
    }

    @Test
    public void packetReachesValuesListenerAndItem() {
        byte[][] p = packet(true);

        final List<DecodedMetadataItem.MetadataItemIDs> seen = new ArrayList<>();
        final double[] fov = new double[2];
        final double[] spi = new double[2];
        KlvConsumer consumer = new KlvConsumer();
        consumer.setListener(new KlvConsumer.KlvListener() {
            @Override
            public void onMetadataItem(DecodedMetadataItem.MetadataItemIDs itemId, Object data) {
                seen.add(itemId);
            }

            @Override
            public void onFov(double h, double v) {
                fov[0] = h;
                fov[1] = v;
            }

            @Override
            public void onSpi(double lat, double lon, double hae, double ele) {
                spi[0] = hae;
                spi[1] = ele;
            }
        });
        Item item = new Item();
        consumer.setItem(item);
        // where the geoid lies 30 m below the ellipsoid
        EGM96.setGeoidHeight(-30);
        consumer.mediaKLVData(new KLVData(p[0], p[1], 0));
        EGM96.setGeoidHeight(0);

        assertEquals(1, consumer.getPacketCount());
        assertEquals(MISSION_ID, consumer.missionId);
        assertEquals(1_700_000_000_000_000L, consumer.timestamp);
        assertEquals(90, consumer.platformAngles[2], 0.01);
        assertEquals(40, fov[0], 0.01);
        assertEquals(30, fov[1], 0.01);
        // the frame center, 120 m above sea level, is 90 m above the ellipsoid
        assertEquals(90, spi[0], 0.5);
        assertEquals(120, spi[1], 0.5);
        assertTrue(seen.contains(DecodedMetadataItem.MetadataItemIDs.METADATA_ITEMID_UNIX_TIME_STAMP));
        assertTrue(seen.contains(DecodedMetadataItem.MetadataItemIDs.METADATA_ITEMID_MISSION_ID));

        FieldOfView footprint = consumer.fieldOfView;
        assertTrue(footprint.isValid());
        List<GeoPoint> c = footprint.getCorners();
        assertEquals(45.002, c.get(0).getLatitude(), 1e-6);
        assertEquals(-74.997, c.get(1).getLongitude(), 1e-6);

        assertEquals(40, item.getHorizontalFov(), 0.01);
        assertEquals(30, item.getVerticalFov(), 0.01);
        GeoPoint target = item.getTargetLocation();
        assertNotNull(target);
        assertEquals(45.001, target.getLatitude(), 1e-6);
        assertEquals(-74.999, target.getLongitude(), 1e-6);

        // the VMTI targets' boxes, the first at columns 20 to 30, rows 2 to 7 of the frame
        assertEquals(13, consumer.recognitions.size());
        RectF box = consumer.recognitions.get(0).getLocation();
        assertEquals(30, box.right, 0);
        assertEquals(7, box.bottom, 0);
    }

    @Test
    public void badChecksumIsDropped() {
        byte[][] p = packet(false);
        KlvConsumer consumer = new KlvConsumer();
        assertFalse(consumer.consume(p[0], p[1]));
        assertEquals(1, consumer.getRejectedCount());
        assertEquals(null, consumer.missionId);
        assertFalse(consumer.fieldOfView.isValid());
    }

    @Test
    public void otherKeyIsDropped() {
        byte[][] p = packet(true);
        p[0][4] = 0x7F;
        KlvConsumer consumer = new KlvConsumer();
        assertFalse(consumer.consume(p[0], p[1]));
        assertEquals(0, consumer.getPacketCount());
    }

    /**
     * The plug-in started with the Generic (payload-only) platform chosen: its item is selected,
     * its KLV camera gives it a video source, and the once-a-second publisher gives it the
     * position (here the manual one of its settings) and sends it as an aircraft event; its video
     * plays from a UDP sender and is recorded on this device.
     */
    @Test
    @Config(sdk = 35, qualifiers = "w960dp-h600dp-land-mdpi")
    public void theGenericItemIsSelectedAndPublishesItsPosition() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("uastool.pref_platform_detect", GenericUasTool.TYPE_NAME)
                .putString("uastool.generic.pref_location_source", "MANUAL")
                .putString("uastool.generic.pref_location", "47.25,8.5").commit();
        java.net.DatagramSocket sender = new java.net.DatagramSocket(0, java.net.InetAddress.getLoopbackAddress());
        int videoPort;
        try (java.net.DatagramSocket probe = new java.net.DatagramSocket(0)) {
            videoPort = probe.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("uastool.generic.pref_src_uri", "udp://127.0.0.1:" + videoPort).commit();
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        try {
            UASItem item = UASToolDropDownReceiver.getInstance().getSelectedItem();
            assertTrue(String.valueOf(item), item instanceof GenericUasTool);
            // the user opens the plug-in: its video UI takes the item's video source
            AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
            ShadowLooper.idleMainLooper();
            long end = System.currentTimeMillis() + 10000;
            while (item.getLocation() == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(47.25, item.getLocation().getLatitude(), 1e-9);
            assertEquals(8.5, item.getLocation().getLongitude(), 1e-9);

            // its video plays from a UDP sender on this machine; having no recorder of its own,
            // the record button records the video on this device, and stops it
            android.view.View ui = UASToolDropDownReceiver.getInstance().getVideoUI();
            assertTrue(ui.findViewById(com.galdetix.android.uastool.plugin.PluginResources.ViewIds.bottom_video_function).performClick());
            byte[] ts = new byte[188];
            ts[0] = 0x47;
            android.view.View record = ui.findViewById(com.galdetix.android.uastool.plugin.PluginResources.ViewIds.record_animate);
            for (end = System.currentTimeMillis() + 10000; !item.isRecordingOnEud() && System.currentTimeMillis() < end; ) {
                sender.send(new java.net.DatagramPacket(ts, ts.length, java.net.InetAddress.getLoopbackAddress(), videoPort));
                ShadowLooper.idleMainLooper();
                if (item.getReflector().getStreamState() == com.galdetix.android.uastool.Reflector.StreamState.VIDEO
                        && record.isShown())
                    assertTrue(record.performClick());
                Thread.sleep(50);
            }
            assertTrue("not recording on this device", item.isRecordingOnEud() && item.isRecording() && !item.isRecordingOnUas());
            assertTrue(record.performClick());
            assertFalse(item.isRecordingOnEud());
        } finally {
            sender.close();
            controller.pause().stop().destroy();
        }
    }
}
