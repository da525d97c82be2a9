/*
 * Holds the laser safety limits: geofence radii and minimum distances from home as whole numbers,
 * a maximum target elevation angle as a float, and a flag that turns a navigation-state check on
 * or off. The constructor sets every value once and getters read them, but the fields are neither
 * private nor final, so code in the same package can still change them.
 */
package com.zaldania.java.types;

public class AdkLaserSafetyConfig {
    int aircraft3dGeofenceRadiusM;
    int aircraftMin3dDistFromHomeM;
    int target2dGeofenceRadiusM;
    int targetMin2dDistToHomeM;
    float targetMaxElevationAngleRad;
    boolean navigationStateCheckEnable;

    /**
     * Arguments are stored as given in this order, with no range, sign or consistency checks, so a
     * zero or negative radius is kept as is.
     */
    public AdkLaserSafetyConfig(int aircraft3dGeofenceRadiusM, int aircraftMin3dDistFromHomeM, int target2dGeofenceRadiusM,
                                int targetMin2dDistToHomeM, float targetMaxElevationAngleRad, boolean navigationStateCheckEnable) {
        this.aircraft3dGeofenceRadiusM = aircraft3dGeofenceRadiusM;
        this.aircraftMin3dDistFromHomeM = aircraftMin3dDistFromHomeM;
        this.target2dGeofenceRadiusM = target2dGeofenceRadiusM;
        this.targetMin2dDistToHomeM = targetMin2dDistToHomeM;
        this.targetMaxElevationAngleRad = targetMaxElevationAngleRad;
        this.navigationStateCheckEnable = navigationStateCheckEnable;
    }

    public int getAircraft3dGeofenceRadiusM() {
        return aircraft3dGeofenceRadiusM;
    }

    public int getAircraftMin3dDistFromHomeM() {
        return aircraftMin3dDistFromHomeM;
    }

    public boolean getNavigationStateCheckEnable() {
        return navigationStateCheckEnable;
    }

    public int getTarget2dGeofenceRadiusM() {
        return target2dGeofenceRadiusM;
    }

    public float getTargetMaxElevationAngleRad() {
        return targetMaxElevationAngleRad;
    }

    public int getTargetMin2dDistToHomeM() {
        return targetMin2dDistToHomeM;
    }
}
