/*
 * A UDP MAVLink transport whose every constructor stops the inherited heartbeat timer. Incoming
 * bytes are parsed one at a time. A packet from an unknown source is queued only if it is a
 * heartbeat, which also registers that source as a channel, and packets from registered sources
 * are always queued. Outgoing packets go to their own address when one is set, or else to every
 * registered channel, each with its own sequence counter.
 */
package talvator.UASTool;

import android.util.SparseArray;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;

import java.io.IOException;
import java.net.InetAddress;

public class UdpMavlinkMirrorTransport extends UdpMavlinkTransport {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = UdpMavlinkMirrorTransport.class.getSimpleName();

    /**
     * Wraps the host in a one-element array. The delegated constructor already stops the timer, so
     * the check here finds it null.
     */
    public UdpMavlinkMirrorTransport(int mavlinkId, String host, int port) {
        this(mavlinkId, new String[] {host}, port);

        // stop the inherited heartbeat timer
        if (heartbeatTimer != null) {
            heartbeatTimer.stop();
            heartbeatTimer = null;
        }
    }

    /**
     * A mirror server on localPort: each station that sends it a heartbeat gets the mirrored packets.
     */
    public UdpMavlinkMirrorTransport(int mavlinkId, int localPort) {
        // This super call receives only the local port, so the system id is assigned here.
        super(localPort);
        this.sysId = mavlinkId;

        // stop the inherited heartbeat timer
        if (heartbeatTimer != null) {
            heartbeatTimer.stop();
            heartbeatTimer = null;
        }
    }

    public UdpMavlinkMirrorTransport(int mavlinkId, String[] hosts, int port) {
        super(mavlinkId, hosts, port);

        // stop the inherited heartbeat timer
        if (heartbeatTimer != null) {
            heartbeatTimer.stop();
            heartbeatTimer = null;
        }
    }

    @Override
    protected void handleReceivedBytes(byte[] buffer, int numBytesRead, InetAddress address, int port) {
        for (int i = 0; i < numBytesRead; i++) {
            try {
                // Bytes are fed one at a time and a non-null packet marks the completing byte; an
                // exception skips only that byte.
                MAVLinkPacket packet = parser.mavlink_parse_char(buffer[i]);
                if (packet != null) {
                    packet.address = address;
                    packet.port = port;
                    // Address and port must be set first, because the source hash is computed from
                    // the packet.
                    packet.transportId = MavlinkTransport.hashPacketSource(packet);

                    // A source counts as known when it has a channel with a non-null address.
                    InetAddress knownAddress = channels.get(packet.transportId, null) != null ? channels.get(packet.transportId).address : null;
                    if (knownAddress == null) {

                        // only a heartbeat (msgid 0) opens a channel for an unknown source
                        if (packet.msgid == 0) {
                            RadioEndpoint channel = new RadioEndpoint();
                            channel.address = packet.address;
                            channel.port = packet.port;
                            channels.put(packet.transportId, channel);
                            packetQueue.put(packet);
                        }
                    } else {
                        packetQueue.put(packet);
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void forwardPacket(MAVLinkPacket packet) throws IOException {

        // Send the packet to an explicit endpoint
        if (packet.address != null && packet.port > 0) {

            // With an explicit endpoint, the sequence comes from that channel's counter if the
            // transportId is registered; otherwise the packet keeps its own seq.
            RadioEndpoint channel = channels.get(packet.transportId);
            if (channel != null) {
                packet.seq = channel.sequence.getAndIncrement();
            }

            sendPacket(packet, packet.address, packet.port);
        } else {
            // otherwise send it to every known channel
            for (int i = 0; i < channels.size(); i++) {

                RadioEndpoint channel = channels.valueAt(i);
                if (channel != null && channel.address != null && channel.port > 0) {
                    // The same packet object is stamped with each channel's own counter before
                    // sending, so one broadcast advances every channel's sequence by one.
                    packet.seq = channel.sequence.getAndIncrement();

                    sendPacket(packet, channel.address, channel.port);
                }
            }
        }
    }
}
