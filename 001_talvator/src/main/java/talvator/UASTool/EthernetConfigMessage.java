package talvator.UASTool;

/**
 * Octopus Ethernet video output (id 149): destination address (4 bytes at 0), destination port
 * (uint16 at 4), codec code (byte 6) and UDP padding flag (byte 7).
 */
public class EthernetConfigMessage extends BaseBox {
    public static final int MSG_ID = 149;
    public static final int LENGTH = 8;

    /** Video encodings the gimbal can send; the profiles a camera offers are subsets. */
    public enum Codec {
        H264_MPEGTS(0, "H.264 MPEG-TS"),
        RTP_H264(1, "RTP H.264"),
        RTP_H264_METADATA(2, "RTP H.264 + Metadata"),
        H265_MPEGTS(3, "H.265 MPEG-TS");

        public final int code;
        /** The code (same as {@link #code}). */
        public final int value;
        public final String label;

        Codec(int code, String label) {
            this.code = code;
            this.value = code;
            this.label = label;
        }

        /** Unknown codes give H264_MPEGTS. */
        public static Codec fromCode(int code) {
            for (Codec c : values()) {
                if (c.code == code) {
                    return c;
                }
            }
            return H264_MPEGTS;
        }

        /** Matches a label or a constant name; unknown text gives null. */
        public static Codec fromLabel(String label) {
            for (Codec c : values()) {
                if (c.label.equals(label) || c.name().equals(label)) {
                    return c;
                }
            }
            return null;
        }

        public static Codec[] standardProfiles() {
            return new Codec[] {H264_MPEGTS, RTP_H264, RTP_H264_METADATA};
        }

        /** Profiles of gimbals whose status reports hardware type 5. */
        public static Codec[] alternateProfiles() {
            return new Codec[] {H264_MPEGTS, H265_MPEGTS};
        }
    }

    public EthernetConfigMessage() {
        super(MSG_ID, LENGTH, LENGTH);
    }

    public EthernetConfigMessage(byte[] frame) {
        super(frame);
    }

    public String getIpAddress() {
        return readAddress(buffer.array(), 0);
    }

    public void setIpAddress(String address) {
        writeAddress(address, 0);
    }

    public int getPort() {
        return readUnsignedShort(buffer.array(), 4);
    }

    public void setPort(int port) {
        writeShort(port, 4);
    }

    public short getCodecCode() {
        return (short) (buffer.get(6) & 0xFF);
    }

    public void setCodecCode(short code) {
        setByte((byte) code, 6);
    }

    /** Address scheme of the stream the gimbal sends: rtp:// for the RTP codecs, udp:// otherwise. */
    public String getProtocol() {
        Codec codec = Codec.fromCode(getCodecCode());
        return codec == Codec.RTP_H264 || codec == Codec.RTP_H264_METADATA ? "rtp://" : "udp://";
    }

    public boolean isUdpPadding() {
        return buffer.get(7) != 0;
    }

    public void setUdpPadding(boolean padding) {
        setByte((byte) (padding ? 1 : 0), 7);
    }
}
