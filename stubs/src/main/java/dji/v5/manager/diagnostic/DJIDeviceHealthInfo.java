// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.diagnostic.DJIDeviceHealthInfo: one health item of the aircraft.
package dji.v5.manager.diagnostic;

public class DJIDeviceHealthInfo {
    final String informationCode;
    final String description;
    final WarningLevel warningLevel;

    public DJIDeviceHealthInfo(String informationCode, String description, WarningLevel warningLevel) {
        this.informationCode = informationCode;
        this.description = description;
        this.warningLevel = warningLevel;
    }

    public String informationCode() {
        return informationCode;
    }

    public String description() {
        return description;
    }

    public WarningLevel warningLevel() {
        return warningLevel;
    }
}
