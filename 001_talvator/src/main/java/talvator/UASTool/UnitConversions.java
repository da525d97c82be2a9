/*
 * Static helpers that convert time, angle, speed, distance and temperature values, plus a block of
 * constants. The class holds no state. The int methods follow Java int arithmetic: division
 * truncates toward zero, and multiplication wraps around on overflow.
 */
package talvator.UASTool;

public class UnitConversions {
    /**
     * All 21 constants from unitFactorA to unitFactorU are 1 or 1.0, so multiplying by any of them
     * leaves the value unchanged; only B and C are doubles.
     */
    public static final int unitFactorA = 1;
    public static final double unitFactorB = 1.0;
    public static final double unitFactorC = 1.0;
    public static final int unitFactorD = 1;
    public static final int unitFactorE = 1;
    public static final int unitFactorF = 1;
    public static final int unitFactorG = 1;
    public static final int unitFactorH = 1;
    public static final int unitFactorI = 1;
    public static final int unitFactorJ = 1;
    public static final int unitFactorK = 1;
    public static final int unitFactorL = 1;
    public static final int unitFactorM = 1;
    public static final int unitFactorN = 1;
    public static final int unitFactorO = 1;
    public static final int unitFactorP = 1;
    public static final int unitFactorQ = 1;
    public static final int unitFactorR = 1;
    public static final int unitFactorS = 1;
    public static final int unitFactorT = 1;
    public static final int unitFactorU = 1;

    /**
     * Truncates toward zero: 125 gives 2, 59 gives 0 and -125 gives -2. divideBySixty does the
     * same thing, and multiplyBySixty matches minutesToSeconds.
     */
    public static int secondsToMinutes(int seconds) {
        return seconds/60;
    }
    public static int multiplyBySixty(int minutes) {
        return minutes*60;
    }
    public static int divideBySixty(int seconds) {
        return seconds/60;
    }
    public static int minutesToSeconds(int minutes) {
        return minutes*60;
    }
    public static int millisToSeconds(int millis) {
        return millis/1000;
    }
    /**
     * Inputs above 2,147,483 seconds overflow int and wrap to a wrong, possibly negative, result.
     */
    public static int secondsToMillis(int seconds) {
        return seconds*1000;
    }
    public static double radiansToDegrees(double radians) {
        return Math.toDegrees(radians);
    }
    public static double degreesToRadians(double degrees) {
        return Math.toRadians(degrees);
    }
    /**
     * 3.6 is the factor between km/h and m/s: 36 km/h gives 10.0 m/s, and metersPerSecondToKmh
     * turns that back into 36.0.
     */
    public static double kmhToMetersPerSecond(double kmh) {return kmh/3.6;}
    public static double metersPerSecondToKmh(double metersPerSecond) {return metersPerSecond*3.6;}
    public static int metersToKilometers(int meters) {return meters / 1000;}
    public static int thousandsToUnits(int thousands) {return thousands*1000;}
    public static int unitsToThousands(int units) {return units/1000;}
    /**
     * Uses the whole-number offset 273, so 20 gives 293 and kelvinToCelsius(293) gives back 20.
     */
    public static int celsiusToKelvin(int degreesCelsius) {
        return degreesCelsius + 273;
    }
    public static int kelvinToCelsius(int degreesKelvin) {
        return degreesKelvin-273;
    }
    /**
     * Same truncation as unitsToThousands and metersToKilometers: 999 gives 0 and 1999 gives 1.
     */
    public static int divideByThousand(int number) {return number/1000;}
}
