package talvator.UASTool;

import java.io.IOException;

/**
 * Transport whose bytes do not come from streams: the subclass pushes received data into
 * handleBytes and reports when it last did.
 */
public abstract class MavlinkTransportBase extends MavlinkTransport {

    public abstract boolean isReceiving();

    public abstract void setLastReceiveTime(long lastReceiveTime);

    public abstract void sendBytes(byte[] data, int length) throws IOException;

    @Override
    public boolean isConnected() {
        return isReceiving();
    }
}
