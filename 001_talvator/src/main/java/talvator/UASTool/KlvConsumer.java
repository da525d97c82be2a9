package talvator.UASTool;

import android.graphics.RectF;

import com.galdetix.android.uastool.ControllerConfig;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.tflite.detector.Detector;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.ralvaza.pgscmedia.frameaccess.DecodedMetadataItem.MetadataItemIDs;
import com.ralvaza.pgscmedia.frameaccess.KLVData;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Consumes the KLV metadata of a video stream: MISB ST 0601 UAS local sets (with their ST 0102
 * security set and ST 0903 VMTI set). Each packet updates the platform and sensor angles, fields of
 * view, sensor and frame-center locations and the footprint, tells the listener, and, when an item
 * is set, gives the item its fields of view and target (frame center).
 */
public class KlvConsumer {

    private static final String TAG = "KlvConsumer";

    /** Universal key of the ST 0601 UAS Datalink local set (byte 5, the registry version, varies). */
    public static final byte[] UAS_LOCAL_SET_KEY = Asn1Constants.KEY_020B01010E01030101;

    /** Corner rays above the horizon are cut at this ground distance, metres. */
    private static final double MAX_FOOTPRINT_RANGE = 20000;

    /** What a packet held, as it is decoded. All methods default to doing nothing. */
    public interface KlvListener extends ControllerConfig.StreamListener {
        default void onKlvPacket(byte[] key, byte[] value) {
        }

        default void onMetadataItem(MetadataItemIDs itemId, Object data) {
        }

        /** Platform roll, pitch, heading in degrees. */
        default void onAttitude(double roll, double pitch, double yaw) {
        }

        default void onPlatformOrientation(double heading, double pitch, double roll) {
        }

        /** Sensor roll, elevation and azimuth relative to the platform, degrees. */
        default void onSensorRelative(double roll, double pitch, double yaw) {
        }

        default void onFov(double hfov, double vfov) {
        }

        /** Sensor location (altitude MSL) and platform tail number. */
        default void onLocation(double lat, double lon, double alt, String tail) {
        }

        /** Sensor point of interest (frame center): height above ellipsoid and elevation MSL. */
        default void onSpi(double lat, double lon, double hae, double ele) {
        }

        /** Footprint corners, top-left first, clockwise: latitude, longitude pairs. */
        default void onCornerCoords(double c1lat, double c1lon, double c2lat, double c2lon,
                                    double c3lat, double c3lon, double c4lat, double c4lon) {
        }

        default void onVmtiReport(VmtiPacket packet) {
        }
    }

    // Values of the last packet
    /** Platform roll, pitch, heading (degrees). */
    public final double[] platformAngles = new double[3];
    /** Sensor roll, elevation, azimuth relative to the platform (degrees). */
    public final double[] sensorAngles = new double[3];
    /** Sensor latitude, longitude, altitude MSL. */
    public final double[] sensorOffsets = {Double.NaN, Double.NaN, Double.NaN};
    public double horizontalFov;
    public double verticalFov;
    /** UNIX time stamp of the last packet, microseconds. */
    public long timestamp;
    /** Local time the last packet arrived, ms. */
    public long missionTime;
    public String missionId;
    public String tailNumber;
    public String sourceSensor;
    protected double slantRange = Double.NaN;
    /** Platform ground speed, m/s. */
    public double groundSpeed;
    public GeoPoint targetPoint;
    public final FieldOfView fieldOfView = new FieldOfView();
    public volatile List<Detector.Recognition> recognitions = new ArrayList<>();

    private KlvListener listener;
    private UASItem item;
    private ExpiringBufferPool bufferPool;
    private volatile boolean stopped;
    private long packetCount;
    private long rejectedCount;

    public void setListener(KlvListener listener) {
        this.listener = listener;
    }

    /** The item the decoded fields of view and target go to (null for none). */
    public void setItem(UASItem item) {
        this.item = item;
    }

    public UASItem getItem() {
        return item;
    }

    /** Same as setItem. */
    public void attach(UASItem item) {
        setItem(item);
    }

    /** Same as stop. */
    public void release() {
        stop();
    }

    /** Raw packets are also kept here for re-muxing (null for none). */
    public void setBufferPool(ExpiringBufferPool pool) {
        this.bufferPool = pool;
    }

    public double getSlantRange() {
        return slantRange;
    }

    public long getPacketCount() {
        return packetCount;
    }

    /** Packets dropped: unknown key, bad checksum, malformed. */
    public long getRejectedCount() {
        return rejectedCount;
    }

    /** Stops consuming; later packets are ignored. */
    public void stop() {
        stopped = true;
        listener = null;
    }

    /** One KLV packet from the stream. */
    public void mediaKLVData(KLVData data) {
        if (stopped || data == null)
            return;
        consume(data.getKey(), data.getValue());
    }

    /**
     * Decodes one packet. Returns false when it is not a UAS local set, fails its checksum or is
     * malformed; nothing is updated then.
     */
    public boolean consume(byte[] key, byte[] value) {
        if (stopped || key == null || value == null)
            return false;
        KlvListener l = listener;
        if (l != null)
            l.onKlvPacket(key, value);
        if (bufferPool != null)
            bufferPool.put(key, value);
        if (!isUasLocalSet(key)) {
            rejectedCount++;
            return false;
        }
        if (!checksumOk(key, value)) {
            rejectedCount++;
            Log.w(TAG, "KLV checksum mismatch, packet dropped");
            return false;
        }
        try {
            decode(value, l);
        } catch (RuntimeException e) {
            rejectedCount++;
            Log.w(TAG, "Malformed KLV packet: " + e);
            return false;
        }
        packetCount++;
        return true;
    }

    static boolean isUasLocalSet(byte[] key) {
        if (key.length != 16)
            return false;
        for (int i = 0; i < 16; i++)
            if (i != 7 && key[i] != UAS_LOCAL_SET_KEY[i])
                return false;
        return true;
    }

    /**
     * ST 0601 checksum (KlvEncoding.checksum) over the key, the BER length and the value up to the
     * checksum. The set carries no length bytes of its own, so each form a sender may have used
     * (shortest, or long form with 1, 2 or 4 bytes) is tried. The checksum item (tag 1, length 2)
     * ends the set; a set without one is accepted.
     */
    static boolean checksumOk(byte[] key, byte[] value) {
        int n = value.length;
        if (n < 4 || value[n - 4] != 1 || value[n - 3] != 2)
            return true;
        int expected = ((value[n - 2] & 0xFF) << 8) | (value[n - 1] & 0xFF);
        for (byte[] length : lengthForms(n)) {
            byte[] all = new byte[key.length + length.length + n - 2];
            System.arraycopy(key, 0, all, 0, key.length);
            System.arraycopy(length, 0, all, key.length, length.length);
            System.arraycopy(value, 0, all, key.length + length.length, n - 2);
            if (KlvEncoding.checksum(all, all.length) == expected)
                return true;
        }
        return false;
    }

    /** The BER encodings of a length: short form (below 128) and long forms of 1, 2 and 4 bytes. */
    static byte[][] lengthForms(int length) {
        byte[] l1 = {(byte) 0x81, (byte) length};
        byte[] l2 = {(byte) 0x82, (byte) (length >> 8), (byte) length};
        byte[] l4 = {(byte) 0x84, (byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8), (byte) length};
        if (length < 128)
            return new byte[][]{{(byte) length}, l1, l2, l4};
        if (length < 256)
            return new byte[][]{l1, l2, l4};
        return new byte[][]{l2, l4};
    }

    private void decode(byte[] value, KlvListener l) {
        double heading = Double.NaN, pitch = Double.NaN, roll = Double.NaN;
        double relAz = Double.NaN, relEl = Double.NaN, relRoll = Double.NaN;
        double lat = Double.NaN, lon = Double.NaN, alt = Double.NaN;
        double hfov = Double.NaN, vfov = Double.NaN;
        double cLat = Double.NaN, cLon = Double.NaN, cEle = Double.NaN;
        double[] offsets = null, corners = null;
        VmtiPacket vmti = null;
        Long ts = null;
        String mission = null, tail = null, source = null;
        double slant = Double.NaN, speed = Double.NaN;

        ByteBuffer buf = ByteBuffer.wrap(value);
        while (buf.hasRemaining()) {
            int tag = (int) BerLengthReader.readTag(buf);
            long len = BerLengthReader.readLength(buf);
            if (len < 0 || len > buf.remaining())
                throw new IllegalArgumentException("length " + len + " of tag " + tag + " past the end");
            byte[] v = new byte[(int) len];
            buf.get(v);
            Object decoded = null;
            switch (tag) {
                case 2: ts = BerLengthReader.bytesToLong(v); decoded = ts; break;
                case 3: mission = text(v); decoded = mission; break;
                case 4: tail = text(v); decoded = tail; break;
                case 5: heading = decoded(v, 0, 360); decoded = heading; break;
                case 6: pitch = signed(v, 20); decoded = pitch; break;
                case 7: roll = signed(v, 50); decoded = roll; break;
                case 11: source = text(v); decoded = source; break;
                case 13: lat = signed(v, 90); decoded = lat; break;
                case 14: lon = signed(v, 180); decoded = lon; break;
                case 15: alt = decoded(v, -900, 19000); decoded = alt; break;
                case 16: hfov = decoded(v, 0, 180); decoded = hfov; break;
                case 17: vfov = decoded(v, 0, 180); decoded = vfov; break;
                case 18: relAz = decoded(v, 0, 360); decoded = relAz; break;
                case 19: relEl = signed(v, 180); decoded = relEl; break;
                case 20: relRoll = decoded(v, 0, 360); decoded = relRoll; break;
                case 21: slant = decoded(v, 0, 5000000); decoded = slant; break;
                case 23: cLat = signed(v, 90); decoded = cLat; break;
                case 24: cLon = signed(v, 180); decoded = cLon; break;
                case 25: cEle = decoded(v, -900, 19000); decoded = cEle; break;
                case 56: speed = decoded(v, 0, 255); decoded = speed; break;
                case 48: decodeSecuritySet(v, l); break;
                case 74:
                    vmti = new VmtiPacket();
                    vmti.parseBuffer(ByteBuffer.wrap(v));
                    decoded = v;
                    break;
                default:
                    if (tag >= 26 && tag <= 33) {
                        if (offsets == null)
                            offsets = new double[8];
                        offsets[tag - 26] = signed(v, 0.075);
                        decoded = offsets[tag - 26];
                    } else if (tag >= 82 && tag <= 89) {
                        if (corners == null)
                            corners = new double[8];
                        corners[tag - 82] = signed(v, (tag - 82) % 2 == 0 ? 90 : 180);
                        decoded = corners[tag - 82];
                    } else {
                        decoded = v;
                    }
            }
            if (l != null && decoded != null) {
                MetadataItemIDs id = MetadataItemIDs.forTag(601, tag);
                if (id != null)
                    l.onMetadataItem(id, decoded);
            }
        }
        missionTime = System.currentTimeMillis();
        if (ts != null) timestamp = ts;
        if (mission != null) missionId = mission;
        if (tail != null) tailNumber = tail;
        if (source != null) sourceSensor = source;
        if (!Double.isNaN(slant)) slantRange = slant;
        if (!Double.isNaN(speed)) groundSpeed = speed;

        if (!Double.isNaN(roll)) platformAngles[0] = roll;
        if (!Double.isNaN(pitch)) platformAngles[1] = pitch;
        if (!Double.isNaN(heading)) platformAngles[2] = heading;
        if (!Double.isNaN(relRoll)) sensorAngles[0] = relRoll;
        if (!Double.isNaN(relEl)) sensorAngles[1] = relEl;
        if (!Double.isNaN(relAz)) sensorAngles[2] = relAz;
        if (!Double.isNaN(lat)) sensorOffsets[0] = lat;
        if (!Double.isNaN(lon)) sensorOffsets[1] = lon;
        if (!Double.isNaN(alt)) sensorOffsets[2] = alt;
        if (!Double.isNaN(hfov)) horizontalFov = hfov;
        if (!Double.isNaN(vfov)) verticalFov = vfov;
        if (!Double.isNaN(cLat) && !Double.isNaN(cLon))
            targetPoint = new GeoPoint(cLat, cLon, Double.isNaN(cEle) ? 0 : cEle);

        updateFootprint(corners, offsets, cEle);
        updateRecognitions(vmti);

        if (l != null) {
            if (!Double.isNaN(heading) || !Double.isNaN(pitch) || !Double.isNaN(roll)) {
                l.onAttitude(platformAngles[0], platformAngles[1], platformAngles[2]);
                l.onPlatformOrientation(platformAngles[2], platformAngles[1], platformAngles[0]);
            }
            if (!Double.isNaN(relAz) || !Double.isNaN(relEl) || !Double.isNaN(relRoll))
                l.onSensorRelative(sensorAngles[0], sensorAngles[1], sensorAngles[2]);
            if (!Double.isNaN(hfov) || !Double.isNaN(vfov))
                l.onFov(horizontalFov, verticalFov);
            if (!Double.isNaN(lat) && !Double.isNaN(lon))
                l.onLocation(sensorOffsets[0], sensorOffsets[1], sensorOffsets[2], tailNumber);
            if (targetPoint != null && !Double.isNaN(cLat))
                l.onSpi(targetPoint.getLatitude(), targetPoint.getLongitude(),
                        EGM96.getHAE(cLat, cLon, targetPoint.getAltitude()), targetPoint.getAltitude());
            if (fieldOfView.isValid()) {
                List<GeoPoint> c = fieldOfView.getCorners();
                l.onCornerCoords(c.get(0).getLatitude(), c.get(0).getLongitude(), c.get(1).getLatitude(), c.get(1).getLongitude(),
                        c.get(2).getLatitude(), c.get(2).getLongitude(), c.get(3).getLatitude(), c.get(3).getLongitude());
            }
            if (vmti != null)
                l.onVmtiReport(vmti);
        }

        UASItem it = item;
        if (it != null) {
            if (horizontalFov > 0 && verticalFov > 0)
                it.setFieldOfView(horizontalFov, verticalFov);
            if (targetPoint != null)
                it.setTargetPoint(targetPoint);
        }
    }

    /**
     * Footprint from the full corners (tags 82-89) when present, else from the corner offsets
     * (26-33) around the frame center, else projected from the sensor pose.
     */
    private void updateFootprint(double[] corners, double[] offsets, double centerElevation) {
        if (corners != null) {
            for (int i = 0; i < 4; i++)
                fieldOfView.setCorner(i, corners[2 * i], corners[2 * i + 1]);
            setFootprintState();
        } else if (offsets != null && targetPoint != null) {
            for (int i = 0; i < 4; i++)
                fieldOfView.setCorner(i, targetPoint.getLatitude() + offsets[2 * i],
                        targetPoint.getLongitude() + offsets[2 * i + 1]);
            setFootprintState();
        } else if (!Double.isNaN(sensorOffsets[0]) && !Double.isNaN(sensorOffsets[2])
                && horizontalFov > 0 && verticalFov > 0) {
            GeoPoint sensor = new GeoPoint(sensorOffsets[0], sensorOffsets[1], sensorOffsets[2]);
            double ground = Double.isNaN(centerElevation) ? 0 : centerElevation;
            fieldOfView.compute(sensor, platformAngles[2] + sensorAngles[2],
                    platformAngles[1] + sensorAngles[1], platformAngles[0] + sensorAngles[0],
                    horizontalFov, verticalFov, ground, MAX_FOOTPRINT_RANGE);
            if (!Double.isNaN(slantRange))
                fieldOfView.slantRange = slantRange;
        }
    }

    private void setFootprintState() {
        fieldOfView.timestamp = System.currentTimeMillis();
        fieldOfView.horizontalFov = horizontalFov;
        fieldOfView.verticalFov = verticalFov;
        fieldOfView.slantRange = slantRange;
        fieldOfView.center.set(targetPoint);
        if (!Double.isNaN(sensorOffsets[0]))
            fieldOfView.location.set(new GeoPoint(sensorOffsets[0], sensorOffsets[1], sensorOffsets[2]));
    }

    private void updateRecognitions(VmtiPacket vmti) {
        if (vmti == null)
            return;
        List<Detector.Recognition> list = new ArrayList<>();
        int width = vmti.frameWidth;
        if (width > 0) {
            for (VmtiPacket.TrackedTarget t : vmti.targets) {
                float x = t.pixelX(width), y = t.pixelY(width);
                // the aircraft's own targets, at full confidence (VmtiPacket reads none)
                list.add(new Detector.Recognition(String.valueOf(t.targetId), "VMTI", 1f,
                        new RectF(x, y, x + t.pixelWidth(width), y + t.pixelHeight(width))));
            }
        }
        recognitions = list;
    }

    /** ST 0102 security local set nested in tag 48: one-byte tags, BER lengths. */
    private void decodeSecuritySet(byte[] set, KlvListener l) {
        ByteBuffer buf = ByteBuffer.wrap(set);
        while (buf.hasRemaining()) {
            int tag = buf.get() & 0xFF;
            long len = BerLengthReader.readLength(buf);
            if (len < 0 || len > buf.remaining())
                throw new IllegalArgumentException("security set length past the end");
            byte[] v = new byte[(int) len];
            buf.get(v);
            MetadataItemIDs id = MetadataItemIDs.forTag(102, tag);
            if (l != null && id != null)
                l.onMetadataItem(id, tag == 22 || tag == 1 || tag == 2 || tag == 12 ? (Object) (int) BerLengthReader.bytesToLong(v)
                        : (tag >= 15 && tag <= 20 ? (Object) v : text(v)));
        }
    }

    private static String text(byte[] v) {
        return new String(v, StandardCharsets.UTF_8).trim();
    }

    /** Unsigned integer of v mapped linearly from [0, 2^n - 1] onto [min, max]. */
    static double decoded(byte[] v, double min, double max) {
        double range = Math.pow(2, 8 * v.length) - 1;
        return min + BerLengthReader.bytesToLong(v) * (max - min) / range;
    }

    /**
     * Two's-complement integer of v mapped from [-(2^(n-1) - 1), 2^(n-1) - 1] onto [-limit, limit];
     * the most negative value marks "out of range" and gives NaN.
     */
    static double signed(byte[] v, double limit) {
        long raw = BerLengthReader.bytesToLong(v);
        int bits = 8 * v.length;
        long min = 1L << (bits - 1);
        if (raw == min)
            return Double.NaN;
        if (raw >= min)
            raw -= 1L << bits;
        return raw * limit / (double) (min - 1);
    }

    // Drawing callbacks for graphic overlays carried in the metadata (used by PathAdapter).
    public void onPoint(double x, double y, double z) {
    }

    public void onCurve(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
    }

    public void onText(double x, double y, double z, String txt) {
    }

    public void onQuad(double x1, double y1, double x2, double y2) {
    }
}
