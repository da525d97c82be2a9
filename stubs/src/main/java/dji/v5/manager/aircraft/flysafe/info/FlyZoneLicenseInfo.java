// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.aircraft.flysafe.info.FlyZoneLicenseInfo: one unlock licence.
package dji.v5.manager.aircraft.flysafe.info;

public class FlyZoneLicenseInfo {
    final int licenseId;
    final String licenseType;
    final String description;
    final String sn;
    final long startTimeStamp;
    final long endTimeStamp;
    public boolean enabled;

    public FlyZoneLicenseInfo(int licenseId, String licenseType, String description, String sn, long startTimeStamp, long endTimeStamp) {
        this.licenseId = licenseId;
        this.licenseType = licenseType;
        this.description = description;
        this.sn = sn;
        this.startTimeStamp = startTimeStamp;
        this.endTimeStamp = endTimeStamp;
    }

    public int getLicenseId() {
        return licenseId;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public String getDescription() {
        return description;
    }

    public String getSN() {
        return sn;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
