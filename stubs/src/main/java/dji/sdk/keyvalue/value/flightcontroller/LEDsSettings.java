// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.flightcontroller.LEDsSettings: which aircraft LEDs are on.
package dji.sdk.keyvalue.value.flightcontroller;

public class LEDsSettings {
    Boolean frontLEDsOn;
    Boolean rearLEDsOn;
    Boolean statusIndicatorLEDsOn;
    Boolean navigationLEDsOn;

    public LEDsSettings() {
    }

    public Boolean getFrontLEDsOn() {
        return frontLEDsOn;
    }

    public void setFrontLEDsOn(Boolean frontLEDsOn) {
        this.frontLEDsOn = frontLEDsOn;
    }

    public void setRearLEDsOn(Boolean rearLEDsOn) {
        this.rearLEDsOn = rearLEDsOn;
    }

    public void setStatusIndicatorLEDsOn(Boolean statusIndicatorLEDsOn) {
        this.statusIndicatorLEDsOn = statusIndicatorLEDsOn;
    }

    public Boolean getNavigationLEDsOn() {
        return navigationLEDsOn;
    }

    public void setNavigationLEDsOn(Boolean navigationLEDsOn) {
        this.navigationLEDsOn = navigationLEDsOn;
    }
}
