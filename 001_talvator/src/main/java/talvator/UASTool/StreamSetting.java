/*
 * Lists the stream and device settings by pairing each display label with a numeric code, and maps
 * a code back to its label through getIdByCode.
 */
package talvator.UASTool;

public enum StreamSetting {
    /**
     * Codes run from 0 to 44 in declaration order with no gaps, so each equals the constant's
     * ordinal; inserting or reordering constants keeps the codes but breaks that match.
     */
    VIDEO_DESTINATION_IP_CHANNEL_0("Video Destination IP Channel 0", 0),
    VIDEO_DESTINATION_PORT("Video Destination Port", 1),
    ENABLE_BANDWITH_LIMIT("Enable Bandwith Limit", 2),
    BANDWITH_LIMIT("Bandwith Limit", 3),
    STREAM_BITRATE("Stream Bitrate", 4),
    RECORDING_BITRATE("Recording Bitrate", 5),
    ETHERNET_IP_ADDRESS("Ethernet IP Address", 6),
    ETHERNET_SUBNET_MASK("Ethernet Subnet Mask", 7),
    ETHERNET_GATEWAY_IP("Ethernet Gateway IP", 8),
    MTU("MTU", 9),
    ENABLE_ROLL_DEROTATION("Enable Roll De-rotation", 10),
    AUTO_RECORD_ENABLE("Auto Record Enable", 11),
    AUTO_RECORD_INS_TIMEOUT("Auto Record INS Timeout", 12),
    ENABLE_AES_ENCRYPTION("Enable AES Encryption", 13),
    AES128_KEY("AES128 Key", 14),
    REMOTE_IP("Remote IP", 15),
    REMOTE_PORT("Remote Port", 16),
    LOCAL_PORT("Local Port", 17),
    EXECUTE_MAVLINK_FLIGHT_PLAN("Execute Mavlink Flight Plan", 18),
    FORCE_ROLL_TO_HORIZON("Force Roll To Horizon", 19),
    OSD_MODE("OSD Mode", 20),
    SHOW_GROUND_CROSSING_INFO("Show Ground Crossing Info", 21),
    SHOW_CRAFT_GPS_INFO("Show Craft GPS Info", 22),
    SHOW_CRAFT_FLIGHT_MODE("Show Craft Flight Mode", 23),
    SHOW_CRAFT_AIR_SPEED("Show Craft Air Speed", 24),
    OSD_MINI_MAP("OSD Mini Map", 25),
    VGA_RESIZING_THRESHOLD("VGA Resizing Threshold", 26),
    VGA_OUTPUT_MODE("VGA Output Mode", 27),
    REPORT_SYSTEM_ID("Report System ID", 28),
    REPORT_COMPONENT_ID("Report Component ID", 29),
    ACK_SYSTEM_ID("ACK System ID", 30),
    ACK_COMPONENT_ID("ACK Component ID", 31),
    ENABLE_MAVLINK_SEQUENCE_NUMBER("Enable Mavlink Sequence Number", 32),
    STREAM_GOP_SIZE("Stream GOP Size", 33),
    STREAM_QUANTIZATION_VALUE("Stream Quantization Value", 34),
    OBJECT_DETECTION_ENABLE("Object Detection Enable", 35),
    OBJECT_DETECTION_TYPE("Object Detection Type", 36),
    OBJECT_DETECTION_AUTO_TRACK_ENABLE("Object Detection Auto Track Enable", 37),
    OBJECT_DETECTION_AUTO_ZOOM_ON_TARGET("Object Detection Auto Zoom On Target", 38),
    OBJECT_DETECTION_LOITER_AP_ON_DETECTION("Object Detection Loiter AP On Detection", 39),
    ALPR_ENABLED("ALPR Enabled", 40),
    ALPR_COUNTRY_PROFILE("ALPR Country Profile", 41),
    AI_LICENSE_STATUS("AI License Status", 42),
    VIDEO_DESTINATION_IP_CHANNEL_1("Video Destination IP Channel 1", 43),
    VIDEO_ENCAPSULATION_FORMAT("Video Encapsulation Format", 44);
    // The Id is a human-friendly name
    public final String label;
    /**
     * Always within 0 to 255 after the constructor's masking.
     */
    public final int code;

    StreamSetting(final String label, final int code) {
        this.label = label;
        // Only the low eight bits are kept before the short cast, so 300 would become 44 and
        // collide with an existing code; every code declared here is below 256 and passes through
        // unchanged.
        this.code = (short) (code & 0xff);
    }

    public int getCode() {
        return this.code;
    }

    /**
     * The id is the label text itself, with spaces and capitals, so an id lookup must use an exact
     * label such as Stream Bitrate.
     */
    public String getId() {
        return this.label;
    }

    // Returns the ID of the setting with the given code or null if not found
    public static String getIdByCode(final int code) {
        // Linear scan over all 45 constants: codes are unique, so at most one matches, and any
        // code outside 0 to 44 returns null.
        for (final StreamSetting setting : StreamSetting.values()) {
            if (setting.getCode() == code)
                return setting.getId();
        }
        return null;
    }
}
