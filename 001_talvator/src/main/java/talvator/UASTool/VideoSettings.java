package talvator.UASTool;

/** The Ethernet video output message as the network interface names its fields. */
public class VideoSettings extends EthernetConfigMessage {

    public VideoSettings() {
    }

    public VideoSettings(byte[] frame) {
        super(frame);
    }

    public String getDestinationAddress() {
        return getIpAddress();
    }

    public void setDestinationAddress(String address) {
        setIpAddress(address);
    }

    public void setDestinationPort(short port) {
        setPort(port & 0xFFFF);
    }

    public void setCodec(short code) {
        setCodecCode(code);
    }
}
