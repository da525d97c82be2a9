package talvator.UASTool;

/**
 * Sets the vehicle's home position (type 0x2D): latitude and longitude in 1e-7 degrees (int32
 * each), then the altitude above mean sea level in metres (int16).
 */
public class HomePositionMessage extends KestrelMessage {
    public static final int TYPE = 0x2D;
    public static final int LENGTH = 10;

    public int latitude;
    public int longitude;
    public short altitudeMsl;

    public void setLatitude(double degrees) {
        latitude = (int) Math.round(degrees * 1e7);
    }

    public void setLongitude(double degrees) {
        longitude = (int) Math.round(degrees * 1e7);
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public MessageFrame newEmptyMessage() {
        MessageFrame frame = newMessage(TYPE);
        frame.setLength(LENGTH);
        frame.payload.putInt32(latitude);
        frame.payload.putInt32(longitude);
        frame.payload.putInt16(altitudeMsl);
        return frame;
    }
}
