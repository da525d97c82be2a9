/*
 * Holds the network configuration message (ID 18) in the buffer inherited from BaseBox, at fixed
 * offsets: a mode byte, three four-byte addresses, two two-byte ports and a four-byte destination
 * address. The no-argument constructor builds an outgoing message for the setters to fill. The
 * byte[] constructor lets BaseBox validate the data, then copies each field into the buffer from
 * the incoming array, where every field sits 6 bytes later. Getters read the buffer back, and
 * toString joins them.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

/**
 * UNCLASSIFIED
 * UAS Plugin
 * <p>
 * <p>
 * Defines the offsets and lengths for the different fields in the network configuration message
 */
public class NetworkConfig extends BaseBox {
    public static final int MESSAGE_ID = 18;
    /**
     * Payload layout: mode at 0, addresses at 1, 5 and 9, ports at 13 and 15, destination address
     * at 17 to 20, giving 21 bytes.
     */
    private static final int PAYLOAD_LENGTH = 21;
    private static final int REPLY_LENGTH = 23;

    private final int networkModeOffset = 0;
    private final int epsilonAddrOffset = 1;
    private final int subnetMaskOffset = 5;
    private final int gatewayOffset = 9;
    private final int udpInputPortOffset = 13;
    private final int udpDestinationPortOffset = 15;
    private final int destinationIpOffset = 17;

    public NetworkConfig() {
        super(MESSAGE_ID, PAYLOAD_LENGTH, REPLY_LENGTH);
    }

    public NetworkConfig(byte[] data) {
        super(data);
        // Fields are copied only when BaseBox accepts the data; otherwise these parse calls are
        // skipped.
        if (!isInvalid()) {
            parseNetworkMode(data);
            parseEpsilonAddr(data);
            parseSubnetMask(data);
            parseGateway(data);
            parseUdpInputPort(data);
            parseUdpDestinationPort(data);
            parseDestinationIp(data);
        }
    }

    public String getDestinationIp() {
        return BaseBox.readAddress(this.buffer.array(), this.destinationIpOffset);
    }

    public String getEpsilonAddr() {
        return BaseBox.readAddress(this.buffer.array(), this.epsilonAddrOffset);
    }

    public String getGateway() {
        return BaseBox.readAddress(this.buffer.array(), this.gatewayOffset);
    }

    public byte getNetworkMode() {
        return this.buffer.get(this.networkModeOffset);
    }

    public String getSubnetMask() {
        return BaseBox.readAddress(this.buffer.array(), this.subnetMaskOffset);
    }

    public int getUdpDestinationPort() {
        return BaseBox.readShort(this.buffer.array(), this.udpDestinationPortOffset);
    }

    public int getUdpInputPort() {
        return BaseBox.readShort(this.buffer.array(), this.udpInputPortOffset);
    }

    public void setDestinationIp(String str) {
        super.writeAddress(str, this.destinationIpOffset);
    }

    // incoming data carries a 6 byte header before the fields
    public void parseDestinationIp(byte[] data) {
        // Source offset adds the header: the destination address at 17 is read from data[23..26],
        // so the incoming array must reach index 26.
        super.copyAddress(data, this.destinationIpOffset + 6, this.destinationIpOffset);
    }

    public void setEpsilonAddr(String str) {
        super.writeAddress(str, this.epsilonAddrOffset);
    }

    public void parseEpsilonAddr(byte[] data) {
        super.copyAddress(data, this.epsilonAddrOffset + 6, this.epsilonAddrOffset);
    }

    public void setGateway(String str) {
        super.writeAddress(str, this.gatewayOffset);
    }

    public void parseGateway(byte[] data) {
        super.copyAddress(data, this.gatewayOffset + 6, this.gatewayOffset);
    }

    public void setNetworkMode(byte b) {
        this.buffer.put(this.networkModeOffset, b);
    }

    public void parseNetworkMode(byte[] data) {
        // The mode byte comes from data[6], the first byte after the header.
        this.buffer.put(this.networkModeOffset, data[this.networkModeOffset + 6]);
    }

    public void setSubnetMask(String str) {
        super.writeAddress(str, this.subnetMaskOffset);
    }

    public void parseSubnetMask(byte[] data) {
        super.copyAddress(data, this.subnetMaskOffset + 6, this.subnetMaskOffset);
    }

    public void setUdpDestinationPort(int n) {
        super.writeShort(n, this.udpDestinationPortOffset);
    }

    public void parseUdpDestinationPort(byte[] data) {
        // Ports pass through readShort and writeShort instead of a raw byte copy; the destination
        // port is read at data[21] and stored at buffer offset 15.
        super.writeShort(BaseBox.readShort(data, this.udpDestinationPortOffset + 6), this.udpDestinationPortOffset);
    }

    public void setUdpInputPort(int n) {
        super.writeShort(n, this.udpInputPortOffset);
    }

    public void parseUdpInputPort(byte[] data) {
        super.writeShort(BaseBox.readShort(data, this.udpInputPortOffset + 6), this.udpInputPortOffset);
    }

    @NonNull
    @Override
    public String toString() {
        // The mode concatenates as a signed byte, so values above 127 print as negative numbers.
        return "Network Mode " + this.getNetworkMode() +
                " Epsilon Addr " + this.getEpsilonAddr() +
                " Subnet Mask " + this.getSubnetMask() +
                " Gateway " + this.getGateway() +
                " UDP Input Port " + this.getUdpInputPort() +
                " UDP Destination Port " + this.getUdpDestinationPort() +
                " Destination IP " + this.getDestinationIp()
                ;
    }
}
