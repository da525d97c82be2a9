package talvator.UASTool;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One channel of a MAVLink transport: where the vehicle talks from, the hub that serves it, and
 * the autopilot and type of its first heartbeat (-1 until one is seen).
 */
public class RadioEndpoint {
    public InetAddress address;
    public int port;
    public ControllerContext context;
    public int autopilot = -1;
    public int type = -1;
    /**
     * Sequence number of the next packet forwarded on this channel.
     */
    public final AtomicInteger sequence = new AtomicInteger(0);
}
