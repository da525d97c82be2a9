// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.diagnostic.DJIDeviceStatus: the overall status of the aircraft.
package dji.v5.manager.diagnostic;

public class DJIDeviceStatus {
    final String statusCode;
    final String description;
    final WarningLevel warningLevel;

    public DJIDeviceStatus(String statusCode, String description, WarningLevel warningLevel) {
        this.statusCode = statusCode;
        this.description = description;
        this.warningLevel = warningLevel;
    }

    public String statusCode() {
        return statusCode;
    }

    public String description() {
        return description;
    }

    public WarningLevel warningLevel() {
        return warningLevel;
    }
}
