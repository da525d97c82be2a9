package talvator.UASTool;

import com.galdetix.coremap.log.Log;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * VMTI metadata set, encoded and decoded as BER tag/length/value entries.
 */
public class VmtiPacket
{

    private static final String LOG_TAG = "talvator.UASTool.ia1";


    /** Protocol version */
    private static final int TAG_VERSION = 1;
    /** Name of the VMTI-enabled subsystem */
    public static final int TAG_SYSTEM_NAME = 3;
    /** Frame sequence number */
    private static final int TAG_SEQUENCE = 4;
    /** The total number of detected targets */
    public static final int TAG_TOTAL_TARGETS = 5;
    /** Number of target entries in this packet */
    private static final int TAG_TARGET_COUNT = 6;
    /** Width in pixels of the coordinate system used. Mandatory */
    public static final int TAG_FRAME_WIDTH = 8;
    /** Height in pixels of the coordinate system used */
    public static final int TAG_FRAME_HEIGHT = 9;

    /** Series of target entries, each with its own length field */
    public static final int TAG_TARGETS = 101;

    private static final int MAX_VALUE_BYTES = 6;


    public int protocolVersion;
    public String systemName;
    public int sequenceNumber;
    public int totalTargetsDetected;

    public ArrayList<TrackedTarget> targets = new ArrayList<>();

    public int frameWidth;
    public int frameHeight;

    public int targetCount;


    /**
     * Written verbatim before the BER length of the set in encodeWithHeader.
     */
    private static final byte[] HEADER_BYTES = new byte[] {6,14,43,52,2,11,1,1,14,1,3,3,6,0,0,0};
    /**
     * A shared write buffer reused by every encode call. It starts at 512 bytes, doubles on
     * overflow until the bytes fit, and is emptied by drainBuffer after each call.
     */
    private ByteBuffer buffer;


    /**
     * One target entry. On the wire it is a BER-OID target id followed by tag/length/value sets.
     */
    public static class TrackedTarget
    {
        /** The unique ID of this target */
        public static final int TAG_TARGET_ID = 1;
        /** The offset location from the start of a raw EO/IR bit of data, or first pixel. The value must be > 0 to be used */
        public static final int TAG_RANGE_START = 2;
        /** The offset location from the start of a raw EO/IR bit of data, or first pixel. The value must be > start point to be used */
        public static final int TAG_RANGE_END = 3;

        public static final int TAG_LOCATION = 17;


        public long targetId;

        public long trackNumber;


        /** The offset location from the start of a raw EO/IR bit of data, or first pixel.
         * This is not used unless it is positive and lower than the end position */
        public long rangeStart;
        /** The offset location from the start of a raw EO/IR bit of data, or first pixel. This value shouldn't be used if it's
         * lower or equal to the start position  */
        public long rangeEnd;


        public LocationData location;

        /**
         * -1 marks a field as unset, so encodeBody omits it.
         */
        public TrackedTarget(long id)
        {
            targetId = id;
            trackNumber = -1;
            rangeStart = -1;
            rangeEnd = -1;

        }

        /**
         * The value starts with the target id in BER-OID form. It is followed by sets of a
         * one-byte tag, a BER length and a value until the bytes run out. Unknown tags are logged
         * and skipped. A length longer than the remaining bytes throws BufferUnderflowException.
         */
        private TrackedTarget(byte[] value) {
            ByteBuffer buffer = ByteBuffer.wrap(value);
            targetId = BerLengthReader.readBerValue(buffer);
            while (buffer.hasRemaining()) {
                int tag = buffer.get() & 0xFF;
                long len = BerLengthReader.readBerLength(buffer);

                byte[] copy = readValueBytes(buffer, len);

                switch (tag) {
                    case TAG_TARGET_ID: {
                        trackNumber = BerLengthReader.decodeValue(copy);
                        break;
                    }
                    case TAG_RANGE_START: {
                        rangeStart = BerLengthReader.decodeValue(copy);
                        break;
                    }
                    case TAG_RANGE_END: {
                        rangeEnd = BerLengthReader.decodeValue(copy);
                        break;
                    }
                    case TAG_LOCATION:
                        location = new LocationData(copy);
                        break;
                    default:
                        Log.d(getTag(), "Unhandled VTarget data - Tag: " + tag + " Length: " + len + " Value: " + Arrays.toString(copy));
                }
            }
        }

        static byte[] bodyBytesOf(TrackedTarget target)
        {
            return target.encodeBody();
        }

        static int bodySizeOf(TrackedTarget target)
        {
            return target.computeSize();
        }

        /**
         * The buffer is allocated at exactly computeSize bytes. Each field written here must match
         * what computeSize counted, or put overflows. Returns null when the size is not positive.
         */
        private byte[] encodeBody()
        {
            int allocation = computeSize();
            if (allocation <= 0) {
                return null;
            }

            ByteBuffer buffer = ByteBuffer.allocate(allocation);
            buffer.put(berTag(this.targetId));
            if (this.trackNumber >= 0) {
                buffer.put(berTag(TAG_TARGET_ID));
                buffer.put(berLength(minimalByteCount(this.trackNumber, 6)));
                buffer.put(toFixedBytes(this.trackNumber, 6));
            }

            // The range is written only as a pair, and only when start is positive and end lies
            // beyond start.
            if (this.rangeStart > 0 && this.rangeEnd > this.rangeStart) {
                buffer.put(berTag(TAG_RANGE_START));
                buffer.put(berLength(minimalByteCount(this.rangeStart, 6)));
                buffer.put(toFixedBytes(this.rangeStart, 6));

                buffer.put(berTag(TAG_RANGE_END));
                buffer.put(berLength(minimalByteCount(this.rangeEnd, 6)));
                buffer.put(toFixedBytes(this.rangeEnd, 6));
            }

            if (this.location != null && LocationData.sizeOf(this.location) > 0) {
                buffer.put(berTag(TAG_LOCATION));
                buffer.put(berLength(LocationData.sizeOf(this.location)));
                buffer.put(this.location.encodeBody());
            }

            return buffer.array();
        }

        /**
         * Sums the tag bytes, length-field bytes and value bytes of each field. Example: targetId
         * 5 and trackNumber 300 give 1 (id) + 1 (tag) + 1 (length) + 2 (value) = 5.
         */
        private int computeSize()
        {
            int allocation = base128Count(this.targetId);
            if (this.trackNumber > 0) {
                allocation += base128Count(TAG_TARGET_ID);
                int appendixLen = minimalByteCount(this.trackNumber, 6);
                allocation += byteCountOf(appendixLen) + appendixLen;
            }

            if (this.rangeStart > 0 && this.rangeEnd > this.rangeStart) {
                allocation += base128Count(TAG_RANGE_START);
                int appendixLen = minimalByteCount(this.rangeStart, 6);
                allocation += byteCountOf(appendixLen) + appendixLen;

                allocation += base128Count(TAG_RANGE_END);
                appendixLen = minimalByteCount(this.rangeEnd, 6);
                allocation += byteCountOf(appendixLen) + appendixLen;
            }

            if (this.location != null && LocationData.sizeOf(this.location) > 0) {
                allocation += base128Count(TAG_LOCATION);
                int appendixLen = LocationData.sizeOf(this.location);
                allocation += byteCountOf(appendixLen) + appendixLen;
            }

            return allocation;
        }

        /**
         * Computes ceil(bitLength / 8). 255 gives 1, 256 gives 2 and 0 gives 0. Negative values
         * need 8 bytes, and any count above limit returns 0.
         */
        private static int minimalByteCount(long value, int limit) {
            int byteCount = (71 - Long.numberOfLeadingZeros(value)) / Byte.SIZE;
            return byteCount > limit ? 0 : byteCount;
        }


        /**
         * Takes the width and returns the width value based of the rangeStart, rangeEnd, and given width
         *
         * @param frameWidth The width to use as the coordinate system
         * @return The number of pixels from position_start, to position_end using the coordinate system of width
         */
        public int pixelWidth(int frameWidth)
        {
            return ((int)this.rangeEnd % frameWidth) - pixelX(frameWidth);
        }

        /**
         * Takes the width and returns the height value based of the rangeStart, rangeEnd, and given width
         *
         * @param frameWidth The width to use as the coordinate system
         * @return The number of pixels from position_start, to position_end using the coordinate system of width
         */
        public int pixelHeight(int frameWidth)
        {
            return ((int)this.rangeEnd / frameWidth) - pixelY(frameWidth);
        }

        /**
         * Returns the X offset based on a given coordinate system
         *
         * @param frameWidth The width of the coordinate system the X offset should be calculated from
         * @return The number of pixels from (0,0) using the coordinate system of width
         */
        public int pixelX(int frameWidth)
        {
            // rangeStart is a row-major pixel index. With width 640, index 1300 gives x = 20 and y
            // = 2. A width of 0 throws ArithmeticException.
            return (int)this.rangeStart % frameWidth;
        }

        /**
         * Returns the Y offset based on a given coordinate system
         *
         * @param frameWidth The width of the coordinate system the Y offset should be calculated on
         * @return  The number of pixels from (0,0) using the coordinate system of width
         */
        public int pixelY(int frameWidth)
        {
            return (int)this.rangeStart / frameWidth;
        }



        /**
         * Sets the position and size of the target using the given coordinate system and arguments
         *
         * @param coord the width of the coordinate system
         * @param x0 the X offset
         * @param y0 the Y offset
         * @param w the width
         * @param h the height
         */
        public void setPosition(int coord, int x0, int y0, int w, int h)
        {
            // start is the top-left index and end is the index of (x0 + w, y0 + h). Example: coord
            // 640 with x0 20, y0 2, w 10 and h 5 gives start 1300 and end 7 * 640 + 30 = 4510.
            this.rangeStart = y0 * coord + x0;
            this.rangeEnd = (y0+h) * coord + x0 + w;
        }




    }

    /**
     * Position (latitude, longitude, altitude) is required. Speed and direction are optional
     * groups of three, and NaN marks a group as absent.
     */
    public static class LocationData
    {
        public double latitude;
        public double longitude;
        public double altitude;
        public double speedX;
        public double speedY;
        public double speedZ;
        public double directionX;
        public double directionY;
        public double directionZ;

        public LocationData(byte[] value)
        {
            // Only three sizes are accepted. 10 bytes hold position (4 + 4 + 2), 16 add three
            // 2-byte speeds, and 22 add three 2-byte directions.
            if (value.length != 10 && value.length != 16 && value.length != 22)
                throw new IllegalArgumentException("Location DLP size is invalid");

            byte[] raw;

            raw = Arrays.copyOfRange(value, 0, 4);
            this.latitude = BerLengthReader.decodeScaled(raw, -90, 90);

            raw = Arrays.copyOfRange(value, 4, 8);
            this.longitude = BerLengthReader.decodeScaled(raw, -180, 180);

            raw = Arrays.copyOfRange(value, 8, 10);
            this.altitude = BerLengthReader.decodeScaled(raw, -900, 19000);

            if (value.length > 10) {
                raw = Arrays.copyOfRange(value, 10, 12);
                this.speedX = BerLengthReader.decodeScaled(raw, 0, 650);
                raw = Arrays.copyOfRange(value, 12, 14);
                this.speedY = BerLengthReader.decodeScaled(raw, 0, 650);
                raw = Arrays.copyOfRange(value, 14, 16);
                this.speedZ = BerLengthReader.decodeScaled(raw, 0, 650);
            } else {
                this.speedZ = Double.NaN;
                this.speedY = Double.NaN;
                this.speedX = Double.NaN;
            }

            if (value.length > 16) {
                raw = Arrays.copyOfRange(value, 16, 18);
                this.directionX = BerLengthReader.decodeScaled(raw, -1, 1);
                raw = Arrays.copyOfRange(value, 18, 20);
                this.directionY = BerLengthReader.decodeScaled(raw, -1, 1);
                raw = Arrays.copyOfRange(value, 20, 22);
                this.directionZ = BerLengthReader.decodeScaled(raw, -1, 1);
            } else {
                this.directionZ = Double.NaN;
                this.directionY = Double.NaN;
                this.directionX = Double.NaN;
            }
        }

        /**
         * Everything starts as NaN, so computeSize returns 0 until latitude, longitude and
         * altitude are all set.
         */
        public LocationData()
        {
            this.altitude = Double.NaN;
            this.longitude = Double.NaN;
            this.latitude = Double.NaN;
            this.speedX = Double.NaN;
            this.speedY = Double.NaN;
            this.speedZ = Double.NaN;
            this.directionX = Double.NaN;
            this.directionY = Double.NaN;
            this.directionZ = Double.NaN;
        }

        static int sizeOf(LocationData data)
        {
            return data.computeSize();
        }

        /**
         * A group counts only when all three of its components are set. Directions count only
         * after speeds, so directions without speeds are dropped. Example: position plus speeds
         * gives 16.
         */
        private int computeSize()
        {
            if (Double.isNaN(this.latitude) || Double.isNaN(this.longitude) || Double.isNaN(this.altitude)) {
                return 0;
            }

            int length = 10;
            if (Double.isNaN(this.speedX) || Double.isNaN(this.speedY) || Double.isNaN(this.speedZ))
                return length;
            length += 6;

            if (Double.isNaN(this.directionX) || Double.isNaN(this.directionY) || Double.isNaN(this.directionZ))
                return length;

            return length + 6;
        }

        public byte[] encodeBody()
        {
            int allocation = computeSize();
            if (allocation == 0)
                return null;

            ByteBuffer buffer = ByteBuffer.allocate(allocation);
            buffer.put(scaledBytes(this.latitude, 4, -90, 90));
            buffer.put(scaledBytes(this.longitude, 4, -180, 180));
            buffer.put(scaledBytes(this.altitude, 2, -900, 19000));
            // These size thresholds select the same groups that computeSize counted.
            if (allocation > 10) {
                buffer.put(scaledBytes(this.speedX, 2, 0, 650));
                buffer.put(scaledBytes(this.speedY, 2, 0, 650));
                buffer.put(scaledBytes(this.speedZ, 2, 0, 650));
            }

            if (allocation > 16) {
                buffer.put(scaledBytes(this.directionX, 2, -1, 1));
                buffer.put(scaledBytes(this.directionY, 2, -1, 1));
                buffer.put(scaledBytes(this.directionZ, 2, -1, 1));
            }

            return buffer.array();
        }

    }


    /**
     * flip exposes only what was written. clear then lets the next encode start at position 0,
     * keeping any capacity gained from grow.
     */
    private byte[] drainBuffer()
    {
        ((Buffer) buffer).flip();
        byte[] result = new byte[buffer.remaining()];
        buffer.get(result);
        ((Buffer) buffer).clear();
        return result;
    }


    /**
     * Accepts only frame width, frame height and total targets. Each value must fit in three
     * unsigned bytes (0 to 16777215); any other tag throws.
     */
    private void setVmtiValue(int tag, long value)
        throws IllegalArgumentException
    {
        switch (tag) {
            case VmtiPacket.TAG_FRAME_WIDTH:
                if (value < 0 || value > 0xFFFFFF)
                    throw new IllegalArgumentException("VMTI_FRAME_WIDTH must be in 0-16777215 range");
                this.frameWidth = (int) value;
                break;
            case VmtiPacket.TAG_FRAME_HEIGHT:
                if (value < 0 || value > 0xFFFFFF)
                    throw new IllegalArgumentException("VMTI_FRAME_HEIGHT must be in 0-16777215 range");
                this.frameHeight = (int) value;
                break;
            case VmtiPacket.TAG_TOTAL_TARGETS:
                if (value < 0 || value > 0xFFFFFF)
                    throw new IllegalArgumentException("VMTI_TOTAL_NUM_TARGETS_DETECTED must be in 0-16777215 range");
                this.totalTargetsDetected = (int) value;
                break;
            default:
                throw new IllegalArgumentException("Tag is not handled");
        }
    }


    private void putByte(byte item)
    {
        // A relative put that overflows transfers nothing before throwing, so retrying after grow
        // does not duplicate bytes.
        try {
            buffer.put(item);
        } catch (BufferOverflowException e) {
            grow();
            buffer.put(item);
        }
    }

    private void putShort(short item)
    {
        try {
            buffer.putShort(item);
        } catch (BufferOverflowException e) {
            grow();
            buffer.putShort(item);
        }
    }

    private void putBytes(byte[] items)
    {
        try {
            buffer.put(items);
        } catch (BufferOverflowException e) {
            while (buffer.remaining() < items.length)
                grow();
            buffer.put(items);
        }
    }

    /**
     * The checksum tag and length are appended first, so the sum covers them along with everything
     * written before. In encodeWithHeader that starts at the header, because encodeBody has
     * already drained the shared buffer.
     */
    private void writeChecksum()
    {
        // Checksum tag and the length of the checksum
        putBytes(berTag(1));
        putBytes(berLength(2));

        ((Buffer) buffer).flip();
        short checksum = 0;
        int index = 0;
        while (buffer.hasRemaining()) {
            byte b = buffer.get();
            // Bytes alternate between the high half (odd positions) and the low half of 16-bit
            // words. The short sum wraps on overflow.
            checksum += (short)((b & 0xFF) << ((++index % 2) * 8));
        }

        ((Buffer) buffer).limit(buffer.capacity());
        putShort(checksum);
    }

    private static byte[] readValueBytes(ByteBuffer buffer, long length)
    {
        // The length is checked before allocating. The int cast is then exact, since length fits
        // within remaining().
        if (length < 0 || length > buffer.remaining())
            throw new BufferUnderflowException();
        byte[] value = new byte[(int) length];
        buffer.get(value);
        return value;
    }

    /**
     * Entries carry no tag of their own: each is a BER length followed by a target body.
     */
    private void parseTargets(ByteBuffer buffer) {
        while (buffer.hasRemaining()) {
            byte[] targetData = readValueBytes(buffer, BerLengthReader.readBerLength(buffer));
            TrackedTarget target = new TrackedTarget(targetData);
            this.targets.add(target);
        }
    }


    /**
     * Encodes a BER length field
     * @param value the length to encode, must not be negative
     * @return the bytes of the length field
     */
    private static byte[] encodeBerLength(long value)
    {
        if (value < 0)
            throw new IllegalArgumentException("BER length cannot be negative");
        else if (value <= 0x7F)
            return new byte[] {(byte)value};

        // Values up to 127 take one byte. Larger values take unsignedByteCount bytes, with the
        // value big-endian in the trailing bytes and the first byte holding their count flagged
        // with 0x80. Example: 300 gives 0x82 0x01 0x2C.
        int length = unsignedByteCount(value);

        byte[] output = new byte[length];
        for (int i = 0; i < length; i++) {
            output[(length-i)-1] = (byte)((value >> (i*8)) & 0xFF);
        }
        output[0] = (byte)((length - 1) | 0x80);

        return output;
    }


    /**
     * Encodes the given value to BER tag bytes
     * @param value The integer value to be encoded
     * @return The bytes which represent the BER tag of the input value
     */
    private static byte[] encodeBerTag(long value)
    {
        // Base-128 big-endian, with 0x80 set on every byte but the last. Example: 101 gives 0x65,
        // and 200 gives 0x81 0x48.
        int byteCount = base128Count(value);

        int i = byteCount;

        byte[] encoded = new byte[byteCount];
        do {
            encoded[i-1] = (byte) ((value & 0x7F) | 0x80);
            value >>= 7;
        } while (--i > 0);
        encoded[byteCount-1] &= 0x7F;

        return encoded;
    }

    private static byte[] encodeScaledValue(double value, int byteCount, double min, double max)
    {
        // Maps [min, max] onto a byteCount-byte integer. Example: latitude over 4 bytes has range
        // 180, and ceil(log2 180) = 8, so scaleFactor = 2^(31 - 8) = 2^23. Altitude over 2 bytes
        // has range 19900, giving scaleFactor 2^(15 - 15) = 1, so 100 m encodes as 1000.
        double scaleExp = (byteCount * Byte.SIZE) - 1; // The sign bit is part of the allocated size
        double range = max - min;
        double scaleFactor = Math.pow(2, scaleExp - Math.ceil(Math.log(range)/Math.log(2)));

        double offset = 0;
        if (min < 0 && max > 0) {
            offset = (scaleFactor * min);
            // Only the fractional part of scaleFactor * min is kept. For the ranges used here that
            // product is a whole number, so the offset is 0.
            offset = offset - Math.floor(offset);
        }

        // Handle special values
        if (!Double.isFinite(value)) {
            if (value == Double.POSITIVE_INFINITY)
                return new byte[] { (byte) 0xC8 }; // +Inf
            else if (value == Double.NEGATIVE_INFINITY)
                return new byte[] { (byte) 0xE8 }; // -Inf
            else if (Double.isNaN(value))
                return new byte[] { (byte) 0xD0}; // NaN
            else
                return new byte[] { (byte)0xD0 }; // 'Other' error type
        }


        // Out of range values
        if (value < min)
            return new byte[] {(byte)0xE0};
        else if (value > max)
            return new byte[] {(byte)0xE1};

        // The long cast truncates toward zero. The bytes are written big-endian.
        long x = (long) (scaleFactor * (value-min) + offset);
        byte[] valueBytes = new byte[byteCount];
        for (int i = 0; i < byteCount; i++) {
            valueBytes[(byteCount-i)-1] = (byte)((x >> (i*8)) & 0xFF);
        }

        return valueBytes;
    }


    /**
     * Returns the number of bytes of a BER length field for the given value, including the leading byte
     */
    private static int unsignedByteCount(long value)
    {
        // Values above Integer.MAX_VALUE are rejected rather than encoded.
        if (value > Integer.MAX_VALUE)
            throw new IllegalArgumentException("Integer value too large");
        else if (value <= 0x7F)
            return 1;
        else if (value <= 0xFF)
            return 2;
        else if (value <= 0xFFFF)
            return 3;
        else if (value <= 0xFFFFFF)
            return 4;
        else
            return 5;
    }

    /**
     * Returns the minimum number of base128 bytes needed to represent value
     *
     * @param value the number to get the minimum base128 length of
     * @return the minimum number of bytes needed to represent the input value
     */
    private static int base128Count(long value)
    {
        // Computes ceil(bitLength / 7). 127 gives 1, 128 gives 2 and 0 gives 0.
        return (70 - Long.numberOfLeadingZeros(value)) / 7;
    }

    private byte[] serializeTargets()
    {
        // The first pass sizes the buffer exactly. The length prefix uses unsignedByteCount, the
        // same count encodeBerLength emits, and bodySizeOf must agree with bodyBytesOf.
        int capacity = 0;
        for (TrackedTarget target : targets) {
            int elementLength = TrackedTarget.bodySizeOf(target);
            capacity += unsignedByteCount(elementLength) + elementLength;
        }

        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        for (TrackedTarget target : targets) {
            byte[] elementBytes = TrackedTarget.bodyBytesOf(target);
            buffer.put(encodeBerLength(elementBytes.length));
            buffer.put(elementBytes);
        }

        return buffer.array();
    }

    /**
     * Writes value big-endian in the fewest bytes that hold it
     *
     * @param value the value to write
     * @param limit the largest allowed byte count
     * @return the bytes, or null if value needs no bytes or more than limit bytes
     */
    public static byte[] toFixedBytes(long value, int limit)
    {
        // Example: 300 gives {0x01, 0x2C}. Returns null for 0 or when more than limit bytes are
        // needed.
        int size = fixedByteCount(value, limit);
        if (size == 0)
            return null;

        ByteBuffer out = ByteBuffer.allocate(size);
        for (int i = out.capacity() - 1; i >= 0; i--) {
            out.put((byte)(value >> (i * 8)));
        }
        return out.array();
    }

    private static int fixedByteCount(long value, int limit)
    {
        int byteCount = (71 - Long.numberOfLeadingZeros(value)) / Byte.SIZE;
        return byteCount > limit ? 0 : byteCount;
    }


    private void grow()
    {
        // flip sets the limit to the bytes written so far, so only those are copied. The new
        // buffer's position is left at their end, so writing continues there.
        ByteBuffer newBuff = ByteBuffer.allocate(buffer.capacity() * 2);
        ((Buffer) buffer).flip();
        byte[] readData = new byte[buffer.limit()];
        buffer.get(readData);
        newBuff.put(readData);
        buffer = newBuff;
    }

    static String getTag() {
        return LOG_TAG;
    }

    static byte[] berLength(long value) {
        return encodeBerLength(value);
    }

    static byte[] berTag(long value) {
        return encodeBerTag(value);
    }

    static byte[] scaledBytes(double value, int byteCount, double min, double max) {
        return encodeScaledValue(value, byteCount, min, max);
    }

    static int byteCountOf(long value) {
        return unsignedByteCount(value);
    }

    /**
     * The system name must be a non-blank String of at most 32 characters, counted in chars rather
     * than UTF-8 bytes. Any other tag needs a Number and goes through setVmtiValue.
     */
    public void setTagValue(int tag, Object value)
            throws IllegalArgumentException
    {
        switch (tag) {
            case TAG_SYSTEM_NAME:
                if (value.getClass() != String.class)
                    throw new IllegalArgumentException("VMTI_SYSTEM_NAME must be a string");

                String name = (String)value;
                if (name.isBlank() || name.length() > 32)
                    throw new IllegalArgumentException("VMTI_SYSTEM_NAME must be 1-32 characters long");
                this.systemName = name;
                break;
            default:
                if (!(value instanceof Number))
                    throw new IllegalArgumentException("Couldn't interpret argument");
                this.setVmtiValue(tag, ((Number)value).longValue());
        }
    }

    public void parseBuffer(ByteBuffer buffer)
    {
        int tag;
        long length;

        // Targets are cleared so repeated parses do not accumulate. Other fields keep their
        // previous values when their tag is absent.
        this.targets.clear();

        while (buffer.hasRemaining()) {
            // Top-level tags are BER-OID encoded and may span several bytes, unlike target tags.
            // Parsing consumes the whole buffer.
            tag = (int)BerLengthReader.readBerValue(buffer);
            length = BerLengthReader.readBerLength(buffer);

            byte[] value = readValueBytes(buffer, length);

            switch (tag) {
                case TAG_VERSION:
                    this.protocolVersion = BerLengthReader.decodeValue(value);
                    break;
                case TAG_SYSTEM_NAME:
                    // UTF-8, the same charset encodeBody writes.
                    this.systemName = new String(value, StandardCharsets.UTF_8);
                    break;
                case TAG_SEQUENCE:
                    this.sequenceNumber = BerLengthReader.decodeValue(value);
                    break;
                case TAG_TOTAL_TARGETS:
                    this.totalTargetsDetected = BerLengthReader.decodeValue(value);
                    break;
                case TAG_TARGET_COUNT:
                    this.targetCount = BerLengthReader.decodeValue(value);
                    break;
                case TAG_FRAME_WIDTH:
                    this.frameWidth = BerLengthReader.decodeValue(value);
                    break;
                case TAG_FRAME_HEIGHT:
                    this.frameHeight = BerLengthReader.decodeValue(value);
                    break;
                case TAG_TARGETS:
                    this.parseTargets(ByteBuffer.wrap(value));
                    break;
                default:
                    Log.d(LOG_TAG, "Unhandled VMTI data - Tag: " + tag + " Len: " + length + " Value: " + Arrays.toString(value));
            }
        }
    }

    public void parse(byte[] bytes)
    {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        parseBuffer(buffer);
    }

    public void addTarget(TrackedTarget target)
    {
        this.targets.add(target);
        // targetCount only decides whether encodeBody writes the total. The count actually written
        // comes from targets.size().
        targetCount++;
    }

    /**
     * Rescales all tracked targets from the old frame size to the new one
     *
     * @param oldWidth the current frame width
     * @param oldHeight the current frame height
     * @param newWidth the new frame width
     * @param newHeight the new frame height
     */
    public void rescaleTargets(int oldWidth, int oldHeight, int newWidth, int newHeight)
    {
        float factorWidth = (float)newWidth / oldWidth;
        float factorHeight = (float)newHeight / oldHeight;

        for (TrackedTarget t : this.targets) {
            // Convert X, W, Y, and H of the tracking from the old frame size, to the new size
            int x0 = (int)(t.pixelX(oldWidth) * factorWidth);
            int y0 = (int)(t.pixelY(oldWidth) * factorHeight);
            int x2 = (int)(x0 + (t.pixelWidth(oldWidth) * factorWidth));
            int y2 = (int)(y0 + (t.pixelHeight(oldWidth) * factorHeight));

            int trackWidth = x2 - x0;
            int trackHeight = y2 - y0;

            t.setPosition(newWidth, x0, y0, trackWidth, trackHeight);
        }

        // The frame size is updated even when there are no targets.
        this.frameWidth = newWidth;
        this.frameHeight = newHeight;
    }

    public void clearTargets()
    {
        this.targets.clear();
    }

    public byte[] encodeBody()
    {
        // A target position is only meaningful relative to a frame width, so targets cannot be
        // encoded without one.
        if (!this.targets.isEmpty() && this.frameWidth <= 0) {
            throw new IllegalStateException("There are targets for encoding, but frame width is not set" +
                    " (" + this.frameWidth + ")");
        }

        if (buffer == null)
            buffer = ByteBuffer.allocate(512);

        putBytes(berTag(TAG_SEQUENCE));
        putBytes(berLength(1));
        putByte((byte)6);

        if (this.systemName != null && !this.systemName.isBlank()) {
            byte[] rawSystemName = systemName.getBytes(StandardCharsets.UTF_8);
            putBytes(berTag(TAG_SYSTEM_NAME));
            putBytes(berLength(rawSystemName.length));
            putBytes(rawSystemName);
        }

        // The total is omitted when it equals targetCount.
        if (this.totalTargetsDetected != this.targetCount) {
            putBytes(berTag(TAG_TOTAL_TARGETS));
            putBytes(berLength(1));
            putByte((byte)this.totalTargetsDetected);
        }

        putBytes(berTag(TAG_TARGET_COUNT));
        putBytes(berLength(1));
        // Written as one byte taken from the list size.
        putByte((byte)this.targets.size());

        putBytes(berTag(TAG_FRAME_WIDTH));
        putBytes(berLength(2));
        // Two bytes in ByteBuffer's default big-endian order. The cast keeps the low 16 bits.
        putShort((short)this.frameWidth);

        // Serialize targets into a single buffer to determine their length
        byte[] targetData = serializeTargets();

        // Insert all target bytes
        putBytes(berTag(TAG_TARGETS));
        putBytes(berLength(targetData.length));
        putBytes(targetData);

        // Returns the bytes and empties the shared buffer for the next call.
        return drainBuffer();
    }

    /**
     * Encodes the VMTI packet, prepending the header and appending the checksum
     *
     * @return the encoded packet
     */
    public byte[] encodeWithHeader()
    {

        if (buffer == null)
            buffer = ByteBuffer.allocate(512);

        // This must run before the header is written, because encodeBody uses and drains the same
        // shared buffer.
        byte[] packetBody = encodeBody();
        if (packetBody == null)
            throw new RuntimeException("Could not generate packet");

        // Layout: header, BER length of the body and the 4-byte checksum set, the body, then the
        // checksum set.
        putBytes(HEADER_BYTES);
        putBytes(berLength(packetBody.length + 4));
        putBytes(packetBody);
        writeChecksum();

        return drainBuffer();
    }

    public byte[] encodeEnvelope() {

        if (buffer == null)
            buffer = ByteBuffer.allocate(512);

        byte[] packetBody = encodeBody();
        if (packetBody == null)
            throw new RuntimeException("Could not generate packet");

        // The same body as encodeWithHeader, wrapped as a single tag/length/value set with no
        // header and no checksum.
        putBytes(berTag(74));
        putBytes(berLength(packetBody.length));
        putBytes(packetBody);

        return drainBuffer();
    }

}
