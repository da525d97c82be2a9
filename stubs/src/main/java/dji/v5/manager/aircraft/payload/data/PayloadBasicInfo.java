// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.aircraft.payload.data.PayloadBasicInfo: what a payload reports about itself.
package dji.v5.manager.aircraft.payload.data;

public class PayloadBasicInfo {
    boolean connected;
    String payloadProductName;
    String serialNumber;
    String firmwareVersion;

    public PayloadBasicInfo(boolean connected, String payloadProductName, String serialNumber, String firmwareVersion) {
        this.connected = connected;
        this.payloadProductName = payloadProductName;
        this.serialNumber = serialNumber;
        this.firmwareVersion = firmwareVersion;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getPayloadProductName() {
        return payloadProductName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }
}
