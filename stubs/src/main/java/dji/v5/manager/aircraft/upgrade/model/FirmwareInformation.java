// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.aircraft.upgrade.model.FirmwareInformation: a firmware version.
package dji.v5.manager.aircraft.upgrade.model;

public class FirmwareInformation {
    final String version;

    public FirmwareInformation(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
