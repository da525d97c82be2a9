// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.remotecontroller.RcFirmwareInfo: the remote controller firmware.
package dji.sdk.keyvalue.value.remotecontroller;

public class RcFirmwareInfo {
    String curFirmwareType;

    public RcFirmwareInfo(String curFirmwareType) {
        this.curFirmwareType = curFirmwareType;
    }

    public String getCurFirmwareType() {
        return curFirmwareType;
    }
}
