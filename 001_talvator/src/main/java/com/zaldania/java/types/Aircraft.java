// Stand-in for the R80D ADK class com.zaldania.java.types.Aircraft (the vendor SDK and its native
// link are not served): the connected aircraft. Called members only; commands are kept as the
// aircraft's state (laser on/off, PRF, safety settings) and read back by the getters; one with a
// designator reports its laser's PRF code (1111 until one is set) and state.
package com.zaldania.java.types;

public class Aircraft {
    private boolean flying;
    private boolean landing;
    private boolean payloadAuthorized;
    private boolean designator;
    private final LaserDeviceType laserDeviceType = LaserDeviceType.None;
    private final LstDetection[] spotTrackerStatus = new LstDetection[0];
    private AdkLaserSafetyConfig safetyConfig;
    private AdkLaserSafetyConfig defaultSafetyConfig;
    private AdkLaserSafetyConfig minSafetyConfig;
    private AdkLaserSafetyConfig maxSafetyConfig;
    private boolean laserEnabled;
    private volatile Integer prf = 1111;

    /** An aircraft as discovery reported it: with or without a laser designator. */
    public Aircraft(boolean designator) {
        this.designator = designator;
    }

    public boolean isFlying() { return flying; }
    public boolean isLanding() { return landing; }
    public boolean isPayloadAuthorized() { return payloadAuthorized; }
    public boolean hasDesignator() { return designator; }
    public LaserDeviceType getLaserDeviceType() { return laserDeviceType; }
    public AdkLaserStatus getLaserStatus() {
        return designator ? new AdkLaserStatus(300, prf, 0, laserEnabled ? "ENABLE" : "DISABLE", "LOW", 0) : null;
    }
    public LstDetection[] getLaserSpotTrackerStatus() { return spotTrackerStatus; }

    public AdkLaserSafetyConfig getLaserSafetyConfig() { return safetyConfig; }
    public AdkLaserSafetyConfig getLaserDefaultSafetyConfig() { return defaultSafetyConfig; }
    public AdkLaserSafetyConfig getLaserMinSafetyConfig() { return minSafetyConfig; }
    public AdkLaserSafetyConfig getLaserMaxSafetyConfig() { return maxSafetyConfig; }

    public void sendLaserSafetyConfig(AdkLaserSafetyConfig config) { this.safetyConfig = config; }

    public void laserEnabled(boolean enabled) { this.laserEnabled = enabled; }

    public void setPrf(Integer prf) { this.prf = prf; }

    /** Enables or fires (the states past Disable) or stops the laser with the given PRF code and power level. */
    public void fireLaser(Integer prf, int state, int level) {
        this.prf = prf;
        this.laserEnabled = state > Constants.ADK_LASER_STATE_Disable;
    }
}
