package talvator.UASTool;

/** Octopus geo-lock target (id 7): latitude and longitude in 1/3,600,000 degree (int32 at 0 and 4). */
public class GeoLockMessage extends BaseBox {
    public static final int MSG_ID = 7;

    public GeoLockMessage(int latitude, int longitude) {
        super(MSG_ID, 8, 8);
        writeInt(latitude, 0);
        writeInt(longitude, 4);
    }

    public GeoLockMessage(byte[] frame) {
        super(frame);
    }

    public int getLatitude() {
        return readInt(buffer.array(), 0);
    }

    public int getLongitude() {
        return readInt(buffer.array(), 4);
    }
}
