/*
 * Lists gimbal modes with a display label and a numeric code, maps a received byte back to a mode,
 * and groups modes as rate, tracking or user-selectable.
 */
package talvator.UASTool;

import org.apache.commons.lang.ArrayUtils;

public enum GimbalMode3 {
    NO_CHANGE("No Change", 0),
    RATE("Rate (Pan/Tilt Angular Rate)", 1),
    RATE_AID("Rate AID (Pan/Tilt Angular Acceleration)", 2),
    TRACK_STATIONARY("Tracking Stationary", 3),
    TRACK_VEHICLE("Tracking Vehicle", 4),
    TRACK_SCENE("Tracking Scene", 5),
    TRACK_STATIC("Tracking Static", 6),
    GEO_LOCK("Geo Lock", 7),
    STOW("Stow", 8),
    PILOT_VIEW("Pilot View", 9);

    public final short code;
    public final String label;

    GimbalMode3(String description, int code) {
        this.label = description;
        // Codes are kept unsigned in the 0 to 255 range so they compare against masked bytes.
        this.code = (short)(code & 0xff);

    }

    public static GimbalMode3 fromCode(byte code) {
        for (GimbalMode3 item : values()) {
            // Masking the byte makes it unsigned; a byte of -1 becomes 255, matches no mode and
            // yields null.
            if (item.code == (code & 0xff)) {
                return item;
            }
        }

        return null;
    }

    private GimbalMode3[] getTrackingModes() {
        return new GimbalMode3[] {
                TRACK_SCENE,
                TRACK_STATIC,
                TRACK_STATIONARY,
                TRACK_VEHICLE
        };
    }

    /**
     * A new array each call; TRACK_STATIONARY and TRACK_STATIC are left out.
     */
    public static GimbalMode3[] getSelectableModes() {
        return new GimbalMode3[] {
                NO_CHANGE,
                RATE,
                RATE_AID,
                TRACK_VEHICLE,
                TRACK_SCENE,
                GEO_LOCK,
                STOW,
                PILOT_VIEW
        };
    }

    public boolean isRate() {
        return this == RATE
                || this == RATE_AID;
    }

    public boolean isTracking() {
        // GEO_LOCK is not a tracking mode.
        return ArrayUtils.contains(getTrackingModes(), this);
    }

}
