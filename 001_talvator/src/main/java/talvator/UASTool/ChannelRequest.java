package talvator.UASTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An SSH session as its channels and their requests see it: the user it runs for and the
 * transport its packets go out on. Each packet is framed as RFC 4253 section 6 says (packet
 * length, padding length, payload, random padding to a multiple of 8). No keys are negotiated in
 * this plug-in, so packets go out as before the first key exchange, without cipher or MAC.
 */
public class ChannelRequest {
    static final Random random = new Random();

    /** The packet that authentication builds its messages in. */
    ChannelRequestData requestData = new ChannelRequestData(new PacketBuffer());
    boolean agentForwardingRequested;
    boolean x11Forwarding;
    /** Whether channel threads run as daemon threads. */
    boolean daemonThread;
    /** Where shell and exec channels take their input from and send their output to. */
    InputStream input;
    OutputStream output;

    private final String host;
    private final String name;
    private final KeyValueStore keyValueStore;
    private final IoStreams transport;

    public ChannelRequest(String host, String name, KeyValueStore keyValueStore, IoStreams transport) {
        this.host = host;
        this.name = name;
        this.keyValueStore = keyValueStore;
        this.transport = transport;
    }

    /** The server the session is connected to. */
    public String getHost() {
        return host;
    }

    /** The user name the session logs in as. */
    public String getName() {
        return name;
    }

    /** Answers the questions authentication asks the user. */
    public KeyValueStore getKeyValueStore() {
        return keyValueStore;
    }

    /** Frames the packet that {@link ChannelRequestData#reset()} started and sends it. */
    public void write(ChannelRequestData packet) throws IOException {
        DataStream buffer = packet.packet;
        int payloadEnd = buffer.writePos;
        int padding = 8 - (payloadEnd % 8);
        if (padding < 4) {
            padding += 8;
        }
        buffer.ensureCapacity(padding);
        synchronized (random) {
            random.write(buffer.buf, payloadEnd, padding);
        }
        buffer.writePos = payloadEnd + padding;
        int packetLength = buffer.writePos - 4;
        buffer.buf[0] = (byte) (packetLength >>> 24);
        buffer.buf[1] = (byte) (packetLength >>> 16);
        buffer.buf[2] = (byte) (packetLength >>> 8);
        buffer.buf[3] = (byte) packetLength;
        buffer.buf[4] = (byte) padding;
        synchronized (transport) {
            transport.writePacket(packet);
        }
    }

    /** Sends channel data; length bytes of the packet are the channel's payload. */
    public void write(ChannelRequestData packet, BaseConnection channel, int length) throws IOException {
        if (channel.isClosed()) {
            throw new IOException("channel is closed");
        }
        write(packet);
    }
}
