/*
 * Groups commands into four categories, from basic through advanced.
 */
package talvator.UASTool;

public enum CommandCategory {
    BASIC,
    FLIGHT_CONTROL,
    CAMERA,
    ADVANCED;
}
