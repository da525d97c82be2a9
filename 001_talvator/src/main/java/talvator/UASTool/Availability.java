/*
 * Four availability levels, declared in order from ALWAYS through UNKNOWN and MAYBE to NEVER.
 */
package talvator.UASTool;

public enum Availability {
    ALWAYS, UNKNOWN, MAYBE, NEVER;
}
