/*
 * Builds one KLV metadata packet for a UAS item per call to a(long, f), no more often than
 * klvUpdateInterval allows. It gathers attitude, fields of view, sensor and target locations,
 * footprint corners and detections from buildVmtiPayload. The payload length is worked out before
 * anything is written. Then the key, a BER length, tagged values, the item id, the camera name and
 * a checksum go into a reused byte stream. The bytes are copied into an array kept between calls
 * and placed in the callback's a and b fields.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.tflite.detector.Detector;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class UasItemMuxCallback implements com.ralvaza.mobilevid.g {
    final static private String TAG = "UASItemMuxCallback";
    /**
     * Both bases are taken once at class load, so uptimeAdjMicros is wall-clock time that advances
     * with the monotonic nanoTime clock.
     */
    final private static long baseWallClockMicros = System.currentTimeMillis() * 1000L;
    final private static long baseNanoMicros = System.nanoTime() / 1000L;

    /**
     * Cleared and refilled on every call instead of being allocated anew.
     */
    final private ReusableByteStream buffer = new ReusableByteStream();
    /**
     * Output array reused between calls; byteBufferSize tracks its length.
     */
    private byte[] byteBuffer = null;
    private int byteBufferSize = 0;
    /**
     * The tIn of the last packet built, used to throttle a().
     */
    private long lastTimestamp = 0;


    /**
     * Returns an empty array when there are no detections, no owner, no reflector or no frame
     * size, so the caller can always add its length. Otherwise each recognition becomes a target,
     * with ids counting up from 1.
     */
    private byte[] buildVmtiPayload(){
        final List<Detector.Recognition> data = UASToolDropDownReceiver.getInstance().getDetectionManager().getActiveDetector().getMappedRecognitionsList();
        if (data==null || data.isEmpty())
            return new byte[0];

        final UASItem item = owner;
        if(item ==null )
            return new byte[0];

        final Reflector sdkReflection = item.getReflector();
        if (sdkReflection == null)
            return new byte[0];

        if (sdkReflection.getFrameSize() == null)
            return new byte[0];
        final int videoWidth = sdkReflection.getFrameSize().a;
        final int videoHeight = sdkReflection.getFrameSize().b;

        VmtiPacket vp = new VmtiPacket();

        vp.setTagValue(3, "UASCustomTestMux");
        vp.setTagValue(8, videoWidth);
        vp.setTagValue(9, videoHeight);

        int trackID=1;
        for (Detector.Recognition entry : data){
            VmtiPacket.TrackedTarget trackedTarget = new VmtiPacket.TrackedTarget(trackID++);

            int left = (int) entry.getLocation().left;
            int top = (int) entry.getLocation().top;
            int right = (int) entry.getLocation().right;
            int bottom = (int) entry.getLocation().bottom;

            // Boxes are clamped to the frame; for example, on a 640-wide frame left -5 and right
            // 700 become 0 and 640, giving width 640.
            left = Math.max(0, Math.min(videoWidth, left));
            top = Math.max(0, Math.min(videoHeight, top));
            right = Math.max(0, Math.min(videoWidth, right));
            bottom = Math.max(0, Math.min(videoHeight, bottom));
            int width = right - left;
            int height = bottom - top;
            trackedTarget.setPosition(videoWidth, left, top, width, height);
            Log.e(TAG, "Adding detection: x:"+left+" y:"+top + " width:" + width + " height:"+height);
            vp.addTarget(trackedTarget);
        }

        byte[] ret = vp.encodeEnvelope();
        Log.e(TAG, "VMTI data length: " + ret.length);
        return ret;
    }

    @Override
    public long a(long tIn, com.ralvaza.mobilevid.f callback) {
        // Returns -1 without writing when no more than klvUpdateInterval has passed since the last
        // packet, when there is no owner, or on an IOException. On success it returns tIn - 1.
        if ((tIn - lastTimestamp) <= UiPrefManager.klvUpdateInterval)
            return -1;

        final UASItem owner = this.owner;
        if (owner == null)
            return -1;
        try {
            Reflector reflection = owner.getReflector();

            // With no reflector, age is the whole current time in milliseconds; the branch below
            // also tests for null directly.
            long age = System.currentTimeMillis() - (reflection == null ? 0 : reflection.getLastUpdateTime());

            double[] rot = reflection == null ? new double[3] : reflection.getSensorAttitude();
            double[] position = reflection == null ? new double[3] : reflection.getPlatformAttitude();

            double HFOVs = reflection == null ? 0 : reflection.getHorizontalFov();
            double VFOVs = reflection == null ? 0 : reflection.getVerticalFov();

            // When the reflector is missing or its data is older than 5000 ms, the item's own
            // roll, pitch, heading and fields of view are used instead. The sensor elevation comes
            // from a look vector built from the gimbal angles, and the sensor roll is set to 0.
            if (reflection == null || age > 5000) {
                position[0] = owner.getRoll();
                position[1] = owner.getPitch();
                position[2] = owner.getHeading();

                Vector3D v = OrientationMath.toLookVector(owner.getRoll(),
                        owner.getPitch(),
                        owner.getGimbalPitch(),
                        owner.getGimbalYaw(),
                        owner.getGimbalRoll());

                rot[0] = 0;
                rot[1] = v.getElevation();
                rot[2] = owner.getCameraAzimuth();

                HFOVs = owner.getHorizontalFov();
                VFOVs = owner.getVerticalFov();
            }

            // Capped at 127 bytes so its length fits the single length byte written after TAG_11.
            final byte[] cameraName = Asn1Constants.toUtf8Truncated(owner.getCameraName(), 127);

            GeoPoint sensorLocation = owner.getSensorLocation();
            GeoPoint targetLocation = owner.getTargetLocation();

            // Footprint corners are written only when at least four are present.
            List<GeoPoint> footprint = owner.getFootprint() == null ? null : owner.getFootprint().getCorners();

            final long uptimeMicros = (System.nanoTime() / 1000L) - baseNanoMicros;
            final long uptimeAdjMicros = uptimeMicros + baseWallClockMicros;

            buffer.clear();

            DataOutputStream clientStream = new DataOutputStream(buffer);


            // blockA must equal the bytes actually written for each optional group, because the
            // length goes out before the values. The base 13 is the timestamp (tag, length, 8
            // bytes) plus the version item (tag, length, value). Sensor location adds 16, the FOV
            // group 38, target location 16, the footprint 48 and the item id 6.
            int blockA = 13; // timestamp and version
            if (sensorLocation != null) {
                blockA += 2 + 4 + 2 + 4 + 2 + 2; // locationLLat, locationLLon, locationLAlt
            }

            if (HFOVs != 0 && VFOVs != 0) {
                blockA += 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 4 + 2 + 4 + 2 + 4; // fov (8), angles (12) and rotation (18)
            }

            if (targetLocation != null) {
                blockA += 2 + 4 + 2 + 4 + 2 + 2; // targetLocationLLat, targetLocationLLon, targetLocationLAlt
            }

            if (footprint != null && footprint.size() >= 4) {
                blockA += 8 * (2 + 4); // locations
            }

            blockA += 2 + 4; // identifier

            // payloadLength counts everything after the length field, including the camera name,
            // the detection bytes and the trailing checksum item.
            int payloadLength = blockA + cameraName.length + 4; // camera name and checksum

            final byte[] vmtiData = buildVmtiPayload();
            payloadLength += vmtiData.length + 2;

            // KLV key
            clientStream.write(Asn1Constants.KEY_020B01010E01030101, 0, Asn1Constants.KEY_020B01010E01030101.length);

            // Lengths up to 127 use the one-byte short form; larger ones use 0x82 plus two bytes,
            // so 200 is written as 82 00 C8.
            if (payloadLength <= 127) {
                clientStream.write((byte) payloadLength);
            } else {
                clientStream.write(0x82);
                clientStream.writeShort((short) payloadLength);
            }

            // Timestamp
            clientStream.write(Asn1Constants.TAG_INTEGER);
            clientStream.write(8);
            clientStream.writeLong(uptimeAdjMicros);

            clientStream.write(Asn1Constants.TAG_APPLICATION_A);
            clientStream.write(1);
            clientStream.write(13); // 0D

            if (sensorLocation != null) {
                //
                // LLat and LLon
                //

                clientStream.write(Asn1Constants.TAG_RELATIVE_OID);
                clientStream.write(4);
                clientStream.writeInt(KlvEncoding.encodeLatitude(sensorLocation.getLatitude()));
                clientStream.write(Asn1Constants.TAG_OCTET_STRING_E);
                clientStream.write(4);
                clientStream.writeInt(KlvEncoding.encodeLongitude(sensorLocation.getLongitude()));

                //
                // LAlt
                //
                clientStream.write(Asn1Constants.TAG_15);
                clientStream.write(2);

                // The altitude is converted to mean sea level with the EGM96 geoid before
                // encoding.
                double msl = EGM96.getMSL(sensorLocation);

                clientStream.writeShort(KlvEncoding.encodeAltitude(msl));
            }

            // Heading, pitch, roll and the sensor rotation are written only inside this FOV group,
            // which matches the 38 bytes counted for it.
            if (HFOVs != 0 && VFOVs != 0) {
                // HFOV 16
                clientStream.write(Asn1Constants.TAG_16);
                clientStream.write(2);
                clientStream.writeShort((short) KlvEncoding.encodeFov(HFOVs));

                // VFOV 17
                clientStream.write(Asn1Constants.TAG_17);
                clientStream.write(2);
                clientStream.writeShort((short) KlvEncoding.encodeFov(VFOVs));

                clientStream.write(Asn1Constants.TAG_5);
                clientStream.write(2);
                clientStream.writeShort((short) KlvEncoding.encodeHeading(owner.getHeading()));

                clientStream.write(Asn1Constants.TAG_OID_6);
                clientStream.write(2);
                clientStream.writeShort((short) KlvEncoding.encodePitch(owner.getPitch()));

                clientStream.write(Asn1Constants.TAG_7);
                clientStream.write(2);
                clientStream.writeShort((short) KlvEncoding.encodeRoll(owner.getRoll()));

                // Rotation 18, 19, 20
                clientStream.write(Asn1Constants.TAG_18);
                clientStream.write(4);
                // rot holds roll, elevation and azimuth at indices 0, 1 and 2, so tags 18, 19 and
                // 20 read them in reverse order.
                clientStream.writeInt((int) KlvEncoding.encodeSensorAzimuth(rot[2]));

                clientStream.write(Asn1Constants.TAG_19);
                clientStream.write(4);
                clientStream.writeInt((int) KlvEncoding.encodeSensorElevation(rot[1]));

                clientStream.write(Asn1Constants.TAG_20);
                clientStream.write(4);
                clientStream.writeInt((int) KlvEncoding.encodeSensorRoll(rot[0]));
            }

            if (targetLocation != null) {
                // LLat and LLon
                // LLat
                clientStream.write(Asn1Constants.TAG_23);
                clientStream.write(4);
                clientStream.writeInt(KlvEncoding.encodeLatitude(targetLocation.getLatitude()));
                clientStream.write(Asn1Constants.TAG_24);
                clientStream.write(4);
                clientStream.writeInt(KlvEncoding.encodeLongitude(targetLocation.getLongitude()));

                // LAlt
                clientStream.write(Asn1Constants.TAG_25);
                clientStream.write(2);

                double msl = EGM96.getMSL(targetLocation);

                clientStream.writeShort(KlvEncoding.encodeAltitude(msl));
            }

            // Only corners 0 to 3 are written, even if the footprint has more.
            if (footprint != null && footprint.size() >= 4) {
                // four corner points
                clientStream.write(Asn1Constants.TAG_82);
                clientStream.write(4);
                clientStream.writeInt(KlvEncoding.encodeLatitude(footprint.get(0).getLatitude()));
                clientStream.write(Asn1Constants.TAG_83);
                clientStream.write(4);
                clientStream.writeInt(KlvEncoding.encodeLongitude(footprint.get(0).getLongitude()));

                clientStream.write(Asn1Constants.TAG_84);
                clientStream.write(4);
                clientStream.writeInt(KlvEncoding.encodeLatitude(footprint.get(1).getLatitude()));
                clientStream.write(Asn1Constants.TAG_85);
                clientStream.write(4);
                clientStream.writeInt(KlvEncoding.encodeLongitude(footprint.get(1).getLongitude()));

                clientStream.write(Asn1Constants.TAG_86);
                clientStream.write(4);
                clientStream.writeInt(KlvEncoding.encodeLatitude(footprint.get(2).getLatitude()));
                clientStream.write(Asn1Constants.TAG_87);
                clientStream.write(4);
                clientStream.writeInt(KlvEncoding.encodeLongitude(footprint.get(2).getLongitude()));

                clientStream.write(Asn1Constants.TAG_88);
                clientStream.write(4);
                clientStream.writeInt(KlvEncoding.encodeLatitude(footprint.get(3).getLatitude()));
                clientStream.write(Asn1Constants.TAG_89);
                clientStream.write(4);
                clientStream.writeInt(KlvEncoding.encodeLongitude(footprint.get(3).getLongitude()));
            }

            // Written as returned, with no tag or length added here; an empty array adds nothing.
            clientStream.write(vmtiData);

            clientStream.write(Asn1Constants.TAG_110);
            clientStream.write(4);
            clientStream.writeInt(owner.getItemId());


            // camera name
            clientStream.write(Asn1Constants.TAG_11);
            clientStream.write(cameraName.length);
            clientStream.write(cameraName);

            // The checksum item's tag and length go out first, so the checksum computed below
            // covers them as well.
            clientStream.write(Asn1Constants.TAG_BOOLEAN);
            clientStream.write(2);

            clientStream.flush();

            // The array is made two bytes larger than the current data so the second size check
            // finds room for the checksum and keeps the same array. It is always reallocated when
            // there is no callback.
            if ((callback == null) ||
                    (byteBufferSize < buffer.getLength())) {
                byteBuffer = new byte[buffer.getLength() + 2];
                byteBufferSize = buffer.getLength() + 2;
            }

            // The checksum is computed over the first getLength() bytes copied so far.
            clientStream.writeShort((short) KlvEncoding.checksum(buffer.copyTo(byteBuffer), buffer.getLength()));

            clientStream.flush();

            if ((callback == null) ||
                    (byteBufferSize < buffer.getLength())) {
                byteBuffer = new byte[buffer.getLength()];
                byteBufferSize = buffer.getLength();
            }

            // A reused array can be longer than this packet, so callback.b carries the real
            // length.
            byte[] raw = buffer.copyTo(byteBuffer);

            if (callback != null) {
                callback.a = raw;
                callback.b = buffer.getLength();
            }

            // Updated only after a successful build, so a failed call does not delay the next
            // attempt.
            lastTimestamp = tIn;
        } catch (IOException ioe) {
            Log.e(TAG, "error", ioe);
            return -1;
        }

        return tIn - 1;
    }

    /**
     * Set once by the constructor; when it is null, a() returns -1 and buildVmtiPayload returns an
     * empty array.
     */
    protected final UASItem owner;

    public UasItemMuxCallback(UASItem owner) {
        this.owner = owner;
    }
}
