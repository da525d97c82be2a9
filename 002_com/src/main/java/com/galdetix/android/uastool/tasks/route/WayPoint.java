/*
 * Adds per-waypoint flight settings (flight mode, go-to mode, enabled flag, action, heading and
 * finish action) to a route point. Each setting is an enum with a display label. The enums are
 * parceled as those labels and rebuilt with their parse methods, so a label's text is also its
 * stored form. writeToParcel and the Parcel constructor must keep the same field order after the
 * shared point data.
 */
package com.galdetix.android.uastool.tasks.route;

import android.os.Parcel;

import androidx.annotation.NonNull;

public class WayPoint extends UASPoint {

    public enum FlightMode {
        NORMAL("Normal"),
        CURVED("Curved");

        /**
         * Display label; toString returns it and parse matches against it.
         */
        private final String stringVal;
        FlightMode(String val) { stringVal = val; }

        @NonNull
        @Override
        public String toString() { return stringVal; }

        /**
         * Matches the exact, case-sensitive label, so parse("Curved") gives CURVED while "curved"
         * or null throws a RuntimeException.
         */
        public static FlightMode parse(String flightModeStr) {
            for (FlightMode flightMode : FlightMode.values()) {
                if (flightMode.stringVal.equals(flightModeStr)) {
                    return flightMode;
                }
            }

            throw new RuntimeException("No match for " + flightModeStr);
        }

        /**
         * Lists the modes in declaration order, the same order as values().
         */
        public static FlightMode[] allFlightModes() {
            return new FlightMode[] {NORMAL, CURVED};
        }
    }

    public enum GoToMode {
        SAFELY("Safely"),
        POINT_TO_POINT("Point to Point");

        private final String stringVal;
        GoToMode(String val) {
            stringVal = val;
        }

        /**
         * Same exact-match rule as FlightMode.parse: "Point to Point" gives POINT_TO_POINT, and
         * any other text throws.
         */
        public static GoToMode parse(String goToModeStr) {
            for (GoToMode goToMode : GoToMode.values()) {
                if (goToMode.stringVal.equals(goToModeStr)) {
                    return goToMode;
                }
            }

            throw new RuntimeException("No match for " + goToModeStr);
        }

        @NonNull
        @Override
        public String toString() {
            return stringVal;
        }

        public static GoToMode[] allGoToModes() {
            return new GoToMode[] {SAFELY, POINT_TO_POINT};
        }
    }

    public enum Action {
        NO_ACTION("No Action"),
        BLINK_LEDS_TWICE("Blink LEDs Twice"),
        ROTATE_CCW_360("Rotate CCW 360°"),
        ROTATE_CCW_720("Rotate CCW 720°");

        private final String stringVal;
        Action(String val) {
            stringVal = val;
        }

        /**
         * Some labels include the degree sign, so the stored string must keep that character for
         * parse to match it.
         */
        public static Action parse(String actionStr) {
            for (Action action : Action.values()) {
                if (action.stringVal.equals(actionStr)) {
                    return action;
                }
            }

            throw new RuntimeException("No match for " + actionStr);
        }

        @NonNull
        @Override
        public String toString() {
            return stringVal;
        }

        public static Action[] allActions() {
            return new Action[] {NO_ACTION, BLINK_LEDS_TWICE, ROTATE_CCW_360, ROTATE_CCW_720};
        }
    }

    public enum Heading {
        FLIGHT_DIRECTION("Flight Direction"),
        REMOTE_CONTROLLER("Remote Controller");

        private final String stringVal;
        Heading(String val) { stringVal = val; }

        @NonNull
        @Override
        public String toString() { return stringVal; }

        /**
         * Unknown or null labels throw rather than falling back to a default heading.
         */
        public static Heading parse(String headingStr) {
            for (Heading headingMode : Heading.values()) {
                if (headingMode.stringVal.equals(headingStr)) {
                    return headingMode;
                }
            }

            throw new RuntimeException("No match for " + headingStr);
        }

        public static Heading[] allHeadings() {
            return new Heading[] {FLIGHT_DIRECTION, REMOTE_CONTROLLER};
        }
    }

    public FlightMode flightMode;
    public GoToMode goToMode;
    public boolean enabled;
    public Action action;
    public Heading heading;

    public Action getAction() {
        return action;
    }
    public FlightMode getFlightMode() {
        return flightMode;
    }
    public GoToMode getGoToMode() {
        return goToMode;
    }
    public Heading getHeading() {
        return heading;
    }
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Final, so the Parcel constructor's call cannot dispatch to a subclass override; it also sets
     * the inherited finishAction.
     */
    public final void initialize(FlightMode flightMode,
                    GoToMode goToMode,
                    boolean enabled,
                    Action action,
                    Heading heading,
                    FinishAction finalAction) {
        this.flightMode = flightMode;
        this.goToMode = goToMode;
        this.enabled = enabled;
        this.action = action;
        this.heading = heading;
        this.finishAction = finalAction;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Shared point data, tagged with this point type's name
        super.writeBaseToParcel(WayPoint.class.getSimpleName(), dest, flags);

        // Each enum field must be non-null here, since toString is called on it.
        dest.writeString(flightMode.toString());
        dest.writeString(goToMode.toString());
        // Booleans are stored as 1 (true) or 2 (false)
        dest.writeByte((byte) (enabled ? 1 : 2));
        dest.writeString(action.toString());
        dest.writeString(heading.toString());
        // The finish action is stored as its CoT value and read back with fromCotValue.
        dest.writeString(getFinishAction().getCotValue());
    }

    public WayPoint(Parcel in) {
        super(in);

        // Arguments are evaluated left to right, so the reads match the write order; a byte other
        // than 1 makes enabled false, and an unmatched label throws from parse.
        initialize(FlightMode.parse(in.readString()),
                GoToMode.parse(in.readString()),
                in.readByte() == 1,
                Action.parse(in.readString()),
                Heading.parse(in.readString()),
                FinishAction.fromCotValue(in.readString()));
    }
}
