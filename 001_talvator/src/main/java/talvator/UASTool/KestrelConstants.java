/*
 * Holds a shared default limit of 64 for use elsewhere.
 */
package talvator.UASTool;

public class KestrelConstants {

    public static final int DEFAULT_LIMIT = 64;
}
