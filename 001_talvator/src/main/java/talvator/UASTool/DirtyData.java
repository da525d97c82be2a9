/*
 * Decodes incoming 0x3B packets into typed messages and builds one outgoing kind. DirtyData.parse
 * reads a subtype byte and dispatches to the nested parser for subtype 1, 3 or 4. Subtype 3 reads
 * a two-byte index and dispatches again to one of four index classes. Values pass between these
 * levels through the static fields dirtySubtype and dataIndex, so each nested parse depends on the
 * outer one having just run on the same packet. DirtyDataSubtype4 also keeps static state across
 * packets. Subtype 2 goes the other way: its newEmptyMessage packs a subtype, a command and an
 * argument.
 */
package talvator.UASTool;

import com.galdetix.coremap.log.Log;

/**
 * Base for packet type 0x3B. parse reads one subtype byte and hands the rest of the payload to
 * that subtype's parser.
 */
public abstract class DirtyData extends KestrelMessage {
    /**
     * Returned by getType, which no nested class overrides, so every DirtyData message reports
     * 0x3B.
     */
    public static final int PACKET_TYPE = 0x3B;
    /**
     * Static and shared by every instance. parse sets it, and the subtype parsers copy it, so
     * they must run right after parse on the same packet.
     */
    public static byte dirtySubtype;

    /** The subtype byte this message carries. */
    public abstract int getSubtype();

    /**
     * Reads the first payload byte and passes the same packet on, so each subtype parser starts at
     * the byte after it. Returns null for any subtype other than 1, 3 or 4, including 0 and 2, so
     * callers must check for null. Example: a payload starting 0x03 0x00 0x04 goes to
     * DirtyDataSubtype3.parse, which reads index 4.
     */
    public static DirtyData parse(MessageFrame packet) {
        //DirtyData received
        dirtySubtype = packet.payload.readByte();
        // The byte is sign-extended when compared with the int constants, so bytes 0x80 to 0xFF
        // become negative numbers and can only reach the default branch.
        switch (dirtySubtype) {
            case DirtyDataSubtype1.SUBTYPE_1:
                return DirtyDataSubtype1.parse(packet);
            case DirtyDataSubtype3.SUBTYPE_3:
                return DirtyDataSubtype3.parse(packet);
            case DirtyDataSubtype4.SUBTYPE_4:
                return DirtyDataSubtype4.parse(packet);
            default:
                Log.d("", "Received unexpected DirtyData subtype " + dirtySubtype);
                return null;
        }
    }

    @Override
    public int getType() {
        return PACKET_TYPE;
    }

    /**
     * parse never builds this class. Subtype 0 takes the default branch and returns null.
     */
    public static class DirtyDataSubtype0 extends DirtyData {
        public static final int SUBTYPE_0 = 0x00;
        public final byte subtype = SUBTYPE_0;

        @Override
        public int getSubtype() {
            return subtype;
        }
    }

    // app -> device
    public static class DirtyDataSubtype2 extends DirtyData {
        public static final int SUBTYPE_2 = 0x02;
        /**
         * Constant 2, returned by getSubtype; the caller sets commandValue and argument before
         * calling newEmptyMessage.
         */
        private final byte subtype = SUBTYPE_2;
        public short commandValue;
        public int argument;

        @Override
        public MessageFrame newEmptyMessage() {
            MessageFrame frame = super.newMessage(PACKET_TYPE);
            // Seven bytes: one for the subtype, two for commandValue and four for argument; the
            // frame length and the writer size must change together if a field is added.
            frame.setLength(7);
            frame.payload = new PayloadWriter(7);
            // The subtype is written from the constant, and the order of these writes is the order
            // of the fields in the payload.
            frame.payload.writeByte((byte) SUBTYPE_2);
            frame.payload.writeShort(commandValue);
            frame.payload.writeInt(argument);
            return frame;
        }

        @Override
        public int getSubtype() {
            return subtype;
        }

    }

    /**
     * Keeps only the subtype byte; the rest of the payload is left unread.
     */
    public static class DirtyDataSubtype1 extends DirtyData {
        public static final int SUBTYPE_1 = 0x01;
        public byte subtype;

        public static DirtyDataSubtype1 parse(MessageFrame packet) {
            DirtyDataSubtype1 dirtyData = new DirtyDataSubtype1();
            // Copies the static set by DirtyData.parse, so it is 1 only when called through that
            // method.
            dirtyData.subtype = dirtySubtype;
            //Dirty Data Subtype1 received
            Log.e("", "Dirty Data Subtype1 packet received: Not yet implemented");
            return dirtyData;
        }

        @Override
        public int getSubtype() {
            return SUBTYPE_1;
        }
    }

    /**
     * Second-level dispatch for subtype 3; each concrete class copies the statics dirtySubtype and
     * dataIndex into its own fields.
     */
    public static abstract class DirtyDataSubtype3 extends DirtyData {
        public static final int SUBTYPE_3 = 0x03;
        /**
         * Static like dirtySubtype. The index parsers read it, so they must be called from
         * DirtyDataSubtype3.parse on the same packet.
         */
        public static short dataIndex;

        /**
         * Reads a two-byte index right after the subtype byte and passes the packet on. Indices 2
         * and 3 share one parser; any index outside 0 to 4 is logged and gives null.
         */
        public static DirtyDataSubtype3 parse(MessageFrame packet) {
            dataIndex = packet.payload.readShort();
            switch (dataIndex) {
                case Subtype3Init.INDEX_INIT:
                    return Subtype3Init.parse(packet);
                case Subtype3Camera.INDEX_CAMERA:
                    return Subtype3Camera.parse(packet);
                case Subtype3Exception.INDEX_EXCEPTION_LOWER:
                case Subtype3Exception.INDEX_EXCEPTION_UPPER:
                    return Subtype3Exception.parse(packet);
                case Subtype3StringData.INDEX_STRING:
                    return Subtype3StringData.parse(packet);
                default:
                    Log.d("", "Received unexpected dataIndex for DirtyData Subtype3 " + dataIndex);
                    return null;
            }
        }

        @Override
        public int getSubtype() {
            return SUBTYPE_3;
        }

        public abstract short getDataIndex();

        /**
         * Dirty Data Subtype 3 Index 0
         */
        public static class Subtype3Init extends DirtyDataSubtype3 {
            public static final short INDEX_INIT = 0x0000;
            public byte subtype;
            public short dataIndex3;

            public static Subtype3Init parse(MessageFrame packet) {
                Subtype3Init subtype3Init = new Subtype3Init();
                subtype3Init.subtype = dirtySubtype;
                // Always 0 when reached through DirtyDataSubtype3.parse, and no payload bytes
                // after the index are read.
                subtype3Init.dataIndex3 = dataIndex;
                //Dirty Data Subtype3 Init packet received
                Log.e("", "Dirty Data Subtype3 Init packet received: Not yet implemented");
                return subtype3Init;
            }

            @Override
            public short getDataIndex() {
                return INDEX_INIT;
            }
        }

        /**
         * Dirty Data Subtype 3 Index 1
         */
        public static class Subtype3Camera extends DirtyDataSubtype3 {
            public static final short INDEX_CAMERA = 0x0001;
            public byte subtype;
            public short dataIndex2;

            public static Subtype3Camera parse(MessageFrame packet) {
                Subtype3Camera subtype3Camera = new Subtype3Camera();
                subtype3Camera.subtype = dirtySubtype;
                // Always 1 when reached through DirtyDataSubtype3.parse; like Subtype3Init, it
                // reads nothing past the index.
                subtype3Camera.dataIndex2 = dataIndex;
                //Dirty Data Subtype3 Camera packet received
                Log.e("", "Dirty Data Subtype3 Camera packet received: Not yet implemented");
                return subtype3Camera;
            }

            @Override
            public short getDataIndex() {
                return INDEX_CAMERA;
            }
        }

        /**
         * Dirty Data Subtype 3 Indices 2 and 3
         */
        public static class Subtype3Exception extends DirtyDataSubtype3 {
            public static final short INDEX_EXCEPTION_LOWER = 0x0002;
            public static final short INDEX_EXCEPTION_UPPER = 0x0003;
            public byte subtype;
            /**
             * Holds the index, 2 or 3, that selected this class; parse does not assign
             * exceptionCode, so it stays 0.
             */
            public short exceptionValue;
            public short exceptionCode;

            public static Subtype3Exception parse(MessageFrame packet) {
                Subtype3Exception subtype3Exception = new Subtype3Exception();
                subtype3Exception.subtype = dirtySubtype;
                // exceptionValue takes the index read by DirtyDataSubtype3.parse, so it is 2 or 3 here.
                subtype3Exception.exceptionValue = dataIndex;
                // Dirty Data Subtype3 Exception packet received
                Log.e("", "Dirty Data Subtype3 Exception packet received: Not yet implemented");
                return subtype3Exception;
            }

            @Override
            public short getDataIndex() {
                // Returns the stored index rather than a constant, since this one class serves two
                // indices.
                return exceptionValue;
            }
        }

        /**
         * Dirty Data Subtype 3 Index 4
         */
        public static class Subtype3StringData extends DirtyDataSubtype3 {
            public static final short INDEX_STRING = 0x0004;
            public byte subtype;
            public short dataIndex4;
            public short textLength;
            public String text;
            public long timeFirst;
            public long timeSecond;
            public short checksum;


            /**
             * After the index it reads a two-byte count N, N two-byte characters, two eight-byte
             * times and a two-byte checksum, each stored as read. For N = 3 that is 2 + 6 + 8 + 8
             * + 2 = 26 bytes. A zero or negative count gives an empty text, and the times are read
             * right after the count.
             */
            public static Subtype3StringData parse(MessageFrame packet) {
                Subtype3StringData subtype3StringData = new Subtype3StringData();
                subtype3StringData.subtype = dirtySubtype;
                subtype3StringData.dataIndex4 = dataIndex;
                subtype3StringData.textLength = packet.payload.readShort();
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < subtype3StringData.textLength; i++)
                    text.append((char) packet.payload.readShort());
                subtype3StringData.text = text.toString();
                subtype3StringData.timeFirst = packet.payload.readLong();
                subtype3StringData.timeSecond = packet.payload.readLong();
                subtype3StringData.checksum = packet.payload.readShort();
                return subtype3StringData;
            }

            @Override
            public short getDataIndex() {
                return INDEX_STRING;
            }
        }
    }

    public static class DirtyDataSubtype4 extends DirtyData {
        public static final int SUBTYPE_4 = 0x04;
        /**
         * Static, so it is shared by every subtype 4 packet parsed; nothing in this class sets it
         * back to true.
         */
        public static boolean firstPacket = true;
        /**
         * value8 of the first subtype 4 packet parsed; later packets leave it unchanged.
         */
        public static short savedM;
        public byte subtype;
        public int sequence;
        public short value1;
        public short value2;
        public short value3;
        public short value4;
        public short value5;
        public short value6;
        public short value7;
        public short value8;
        public short value9;

        /**
         * Reads a four-byte sequence and nine two-byte values, 22 bytes after the subtype byte, in
         * field order.
         */
        public static DirtyDataSubtype4 parse(MessageFrame packet) {
            DirtyDataSubtype4 d4 = new DirtyDataSubtype4();
            d4.subtype = dirtySubtype;
            d4.sequence = packet.payload.readInt();
            d4.value1 = packet.payload.readShort();
            d4.value2 = packet.payload.readShort();
            d4.value3 = packet.payload.readShort();
            d4.value4 = packet.payload.readShort();
            d4.value5 = packet.payload.readShort();
            d4.value6 = packet.payload.readShort();
            d4.value7 = packet.payload.readShort();
            d4.value8 = packet.payload.readShort();
            d4.value9 = packet.payload.readShort();
            // remember value8 of the first packet received
            if (firstPacket) {
                savedM = d4.value8;
                firstPacket = false;
            }
            return d4;
        }

        @Override
        public int getSubtype() {
            return SUBTYPE_4;
        }
    }
}
