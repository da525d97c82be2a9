/*
 * Snapshot of laser status in public, mutable fields; the constructor changes the integer Kelvin
 * temperature to Celsius.
 */
package com.zaldania.java.types;

public class AdkLaserStatus {
    public int prf;
    public double temp;
    public int timeRemaining;
    public String laserState;
    public String laserLevel;
    public long errorFlags;

    public AdkLaserStatus(int tempInKelvin, int prf, int timeRemaining, String state, String level, long errs) {
        // Double subtraction keeps the fraction, e.g. 300 K becomes 26.85.
        this.temp = tempInKelvin - 273.15;
        this.prf = prf;
        this.timeRemaining = timeRemaining;
        this.laserState = state;
        this.laserLevel = level;
        this.errorFlags = errs;
    }
}
