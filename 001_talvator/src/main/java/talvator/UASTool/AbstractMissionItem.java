/*
 * Base for mission items that load their state from a channel request: readFrom copies the
 * request's key-value store, request data, packet buffer and name into protected fields for
 * subclasses to read.
 */
package talvator.UASTool;

public abstract class AbstractMissionItem {
    protected static final int CODE_50 = 50,
            CODE_51 = 51,
            CODE_52 = 52,
            CODE_53 = 53,
            CODE_60 = 60,
            CODE_61 = 61,
            CODE_60_ALT = 60;
    protected KeyValueStore mission;
    protected ChannelRequestData commandSource;
    protected DataStream missionSource;
    protected String label;

    public AbstractMissionItem() {}

    public boolean readFrom(ChannelRequest request) throws Exception {
        mission = request.getKeyValueStore();
        // commandSource is assigned first, and missionSource is then taken from that same request
        // data's packet buffer.
        missionSource = (commandSource = request.requestData).getPacketBuffer();
        label = request.getName();
        return true;
    }
}
