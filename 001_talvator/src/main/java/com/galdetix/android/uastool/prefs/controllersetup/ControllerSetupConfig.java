/*
 * Defines the fixed set of action names that a controller input can be bound to, plus preset
 * vehicle profiles that pair input codes with those names. The string constants are the values
 * passed to each ActionOption, and ACTION_NAMES collects every one of them, in declaration order,
 * for getActionNames to hand out as an array. Each ControllerProfile entry carries an id, a
 * display label and a mapping list. The get...Mappings methods below build that list once, when
 * the enum is first initialised. fromId and getProfileNames let callers turn a stored id or a list
 * position back into a profile.
 */
package com.galdetix.android.uastool.prefs.controllersetup;

import android.view.KeyEvent;

import talvator.UASTool.ActionOption;

import java.util.ArrayList;

public class ControllerSetupConfig {

    /**
     * toArray with a zero-length argument allocates a new array sized to the list, so the caller
     * gets a snapshot of ACTION_NAMES at call time, and writing into the returned array does not
     * change the list. With the list as initialised below, the array has 55 entries and index 0 is
     * NO_ACTION.
     */
    public static String[] getActionNames() {
        return ACTION_NAMES.toArray(new String[0]);
    }

    /**
     * Each value is the text that the profile mappings below pass to ActionOption and that
     * ACTION_NAMES lists. Changing a value here changes both what is shown and every mapping built
     * from the constant. ALERT is the only value not written in upper case.
     */
    public static final String NO_ACTION = "NO ACTION";
    public static final String PASSTHROUGH = "PASSTHROUGH";
    public static final String ALT_CONTROL = "ALT CONTROL";
    public static final String ARM_DISARM = "ARM/DISARM";
    public static final String AUTO_MISSION = "AUTO/MISSION";
    public static final String CAPTURE_IMAGE = "CAPTURE IMAGE";
    public static final String CAPTURE_VIDEO = "CAPTURE VIDEO";
    public static final String CIRCLE_APM = "CIRCLE (APM)";
    public static final String CRUISE_APM = "CRUISE (APM)";
    public static final String DROP_POI = "DROP POI";
    public static final String EMERGENCY_PAUSE = "EMERGENCY PAUSE";
    public static final String FORCE_DISARM = "FORCE DISARM";
    public static final String FBWA_APM = "FBWA (APM)";
    public static final String FBWB_APM = "FBWB (APM)";
    public static final String GIMBAL_PITCH = "GIMBAL PITCH";
    public static final String GIMBAL_YAW = "GIMBAL YAW";
    public static final String GIMBAL_DOWN = "GIMBAL DOWN";
    public static final String GIMBAL_UP = "GIMBAL UP";
    public static final String HOLD_FOR_GIMBAL_CONTROL = "HOLD FOR GIMBAL CONTROL";
    public static final String SWITCH_CAMERA_COMPONENT = "SWITCH CAMERA COMPONENT";
    public static final String LAND = "LAND";
    public static final String LOITER = "LOITER";
    public static final String MANUAL_APM = "MANUAL (APM)";
    public static final String MAPSHOT = "MAPSHOT";
    public static final String MOBILE = "MOBILE";
    public static final String POSITION = "POSITION";
    public static final String QHOVER_APM = "QHOVER (APM)";
    public static final String QLAND_APM = "QLAND (APM)";
    public static final String QLOITER_APM = "QLOITER (APM)";
    public static final String QRTL_APM = "QRTL (APM)";
    public static final String QSTABILIZE_APM = "QSTABILIZE (APM)";
    public static final String RESET_GIMBAL = "RESET GIMBAL";
    public static final String RTL = "RTL";
    public static final String SNAP_GIMBAL = "SNAP GIMBAL";
    public static final String STABILIZED = "STABILIZED";
    public static final String TAKEOFF = "TAKEOFF";
    public static final String TAKEOFF_LAND = "TAKEOFF/LAND";
    public static final String TOGGLE_AR = "TOGGLE AR";
    public static final String TOGGLE_BROADCAST = "TOGGLE BROADCAST";
    public static final String TOGGLE_FULLSCREEN = "TOGGLE FULLSCREEN";
    public static final String TOGGLE_HUD = "TOGGLE HUD";
    public static final String TOGGLE_ROUTE = "TOGGLE ROUTE";
    public static final String TOGGLE_CAPTURE_MODE = "TOGGLE CAPTURE MODE";
    public static final String TOGGLE_GIMBAL_CONTROL = "TOGGLE GIMBAL CONTROL";
    public static final String TOGGLE_OBJECT_DETECTION = "TOGGLE OBJECT DETECTION";
    public static final String TOGGLE_PALETTE = "TOGGLE PALETTE";
    public static final String TOGGLE_VIDEO = "TOGGLE VIDEO";
    public static final String ZOOM_IN = "ZOOM IN";
    public static final String ZOOM_IN_CONT = "ZOOM IN CONT";
    public static final String ZOOM_OUT = "ZOOM OUT";
    public static final String ZOOM_OUT_CONT = "ZOOM OUT CONT";
    public static final String ZOOM_RATE = "ZOOM RATE";
    public static final String ZOOM_STEP = "ZOOM STEP";
    public static final String NOTIFY = "NOTIFY";
    public static final String ALERT = "Alert";

    /**
     * The list is an anonymous ArrayList subclass whose instance initializer runs the add calls,
     * so it is filled when the class initialises. The add order mirrors the constant declarations
     * one for one, 55 entries, and that order sets each name's position in getActionNames. A new
     * action needs both a constant and an add here to appear there.
     */
    public static ArrayList<String> ACTION_NAMES = new ArrayList<String>() {{
        add(NO_ACTION);
        add(PASSTHROUGH);
        add(ALT_CONTROL);
        add(ARM_DISARM);
        add(AUTO_MISSION);
        add(CAPTURE_IMAGE);
        add(CAPTURE_VIDEO);
        add(CIRCLE_APM);
        add(CRUISE_APM);
        add(DROP_POI);
        add(EMERGENCY_PAUSE);
        add(FORCE_DISARM);
        add(FBWA_APM);
        add(FBWB_APM);
        add(GIMBAL_PITCH);
        add(GIMBAL_YAW);
        add(GIMBAL_DOWN);
        add(GIMBAL_UP);
        add(HOLD_FOR_GIMBAL_CONTROL);
        add(SWITCH_CAMERA_COMPONENT);
        add(LAND);
        add(LOITER);
        add(MANUAL_APM);
        add(MAPSHOT);
        add(MOBILE);
        add(POSITION);
        add(QHOVER_APM);
        add(QLAND_APM);
        add(QLOITER_APM);
        add(QRTL_APM);
        add(QSTABILIZE_APM);
        add(RESET_GIMBAL);
        add(RTL);
        add(SNAP_GIMBAL);
        add(STABILIZED);
        add(TAKEOFF);
        add(TAKEOFF_LAND);
        add(TOGGLE_AR);
        add(TOGGLE_BROADCAST);
        add(TOGGLE_FULLSCREEN);
        add(TOGGLE_HUD);
        add(TOGGLE_ROUTE);
        add(TOGGLE_CAPTURE_MODE);
        add(TOGGLE_GIMBAL_CONTROL);
        add(TOGGLE_OBJECT_DETECTION);
        add(TOGGLE_PALETTE);
        add(TOGGLE_VIDEO);
        add(ZOOM_IN);
        add(ZOOM_IN_CONT);
        add(ZOOM_OUT);
        add(ZOOM_OUT_CONT);
        add(ZOOM_RATE);
        add(ZOOM_STEP);
        add(NOTIFY);
        add(ALERT);
    }};

    /**
     * Each constant's mapping list is created while the enum initialises, by calling the outer
     * class's static builders. That leaves one list per profile, and every getMappings call
     * returns that same instance, so a change one caller makes to it is seen by all.
     * CONTROLLER_SPECIFIC is given null, so callers must check for null before iterating.
     */
    public enum ControllerProfile {
        CONTROLLER_SPECIFIC(0, "Controller based (platform agnostic)", null),
        VEHICLE_INDAGO4(1, "Indago 4", getIndago4Mappings()),
        VEHICLE_CONDOR(2, "Condor", getCondorMappings()),
        VEHICLE_VULTURE(3, "Vulture", getVultureMappings());

        private final int id;
        private final String label;
        private final ArrayList<ActionOption> mappings;

        ControllerProfile(int id, String label, ArrayList<ActionOption> mappings) {
            this.id = id;
            this.label = label;
            this.mappings = mappings;
        }

        /**
         * Scans values() in declaration order and compares the id field, not the ordinal, so ids
         * stay valid if constants are reordered. For example, fromId(2) returns VEHICLE_CONDOR,
         * while any id outside 0 to 3, such as 4 or -1, falls through and returns null.
         */
        public static ControllerProfile fromId(final int id) {
            for (ControllerProfile p : ControllerProfile.values()) {
                if (id == p.id) {
                    return p;
                }
            }

            return null;
        }

        /**
         * Returns the stored list itself rather than a copy, and null for CONTROLLER_SPECIFIC.
         */
        public ArrayList<ActionOption> getMappings() {
            return mappings;
        }


        public String getLabel() {
            return label;
        }

        public int getId() {
            return id;
        }
    }


    /**
     * Labels come out in declaration order, so position i in the array is values()[i]. Because the
     * ids are declared as 0 to 3 in that same order, position 2 ("Condor") also matches fromId(2).
     */
    public static String[] getProfileNames() {
        ArrayList<String> names = new ArrayList<>();
        for (ControllerSetupConfig.ControllerProfile profile : ControllerSetupConfig.ControllerProfile.values()) {
            names.add(profile.getLabel());
        }

        return names.toArray(new String[]{});
    }

    /**
     * Returns a new list on each call with 18 entries: the four face buttons, the four D-pad
     * directions, the 1000 and 1001 codes, both shoulder buttons, both thumb buttons, start,
     * select, C and Z. Unused inputs are listed with NO_ACTION rather than left out, so every
     * input this profile covers has an explicit entry.
     */
    public static ArrayList<ActionOption> getCondorMappings() {
        return new ArrayList<ActionOption>(){{
            add(new ActionOption(KeyEvent.KEYCODE_BUTTON_A, ControllerSetupConfig.QLAND_APM));
            add(new ActionOption(KeyEvent.KEYCODE_BUTTON_B, ControllerSetupConfig.QHOVER_APM));
            add(new ActionOption(KeyEvent.KEYCODE_BUTTON_X, ControllerSetupConfig.RTL));
            add(new ActionOption(KeyEvent.KEYCODE_BUTTON_Y, ControllerSetupConfig.QLOITER_APM));

            add(new ActionOption(KeyEvent.KEYCODE_DPAD_UP, ControllerSetupConfig.CRUISE_APM));
            add(new ActionOption(KeyEvent.KEYCODE_DPAD_DOWN, ControllerSetupConfig.LOITER));
            add(new ActionOption(KeyEvent.KEYCODE_DPAD_RIGHT, ControllerSetupConfig.FBWB_APM));

            add(new ActionOption(KeyEvent.KEYCODE_DPAD_LEFT, ControllerSetupConfig.NO_ACTION));
            // 1000 and 1001 are not KeyEvent key codes
            add(new ActionOption(1001, ControllerSetupConfig.NO_ACTION));
            add(new ActionOption(1000, ControllerSetupConfig.HOLD_FOR_GIMBAL_CONTROL));

            add(new ActionOption(KeyEvent.KEYCODE_BUTTON_R1, ControllerSetupConfig.ARM_DISARM));
            add(new ActionOption(KeyEvent.KEYCODE_BUTTON_L1, ControllerSetupConfig.MAPSHOT));

            add(new ActionOption(KeyEvent.KEYCODE_BUTTON_THUMBR, ControllerSetupConfig.NO_ACTION));

            add(new ActionOption(KeyEvent.KEYCODE_BUTTON_THUMBL, ControllerSetupConfig.NO_ACTION));
            add(new ActionOption(KeyEvent.KEYCODE_BUTTON_START, ControllerSetupConfig.NO_ACTION));

            add(new ActionOption(KeyEvent.KEYCODE_BUTTON_SELECT, ControllerSetupConfig.NO_ACTION));
            add(new ActionOption(KeyEvent.KEYCODE_BUTTON_C, ControllerSetupConfig.NO_ACTION));

            add(new ActionOption(KeyEvent.KEYCODE_BUTTON_Z, ControllerSetupConfig.NO_ACTION));
        }};
    }

    /**
     * Unlike the Condor and Vulture builders, this one lists only eight inputs (A, B, X, Y, 1001,
     * 1000, R1, L1) and binds every one of them to a real action. Inputs such as the D-pad get no
     * entry at all rather than an explicit NO_ACTION. It uses a plain ArrayList instead of an
     * anonymous subclass, with the same contents for callers.
     */
    public static ArrayList<ActionOption> getIndago4Mappings() {
        ArrayList<ActionOption> mappings = new ArrayList<>();
        mappings.add(new ActionOption(KeyEvent.KEYCODE_BUTTON_A, ControllerSetupConfig.LAND));
        mappings.add(new ActionOption(KeyEvent.KEYCODE_BUTTON_B, ControllerSetupConfig.LOITER));
        mappings.add(new ActionOption(KeyEvent.KEYCODE_BUTTON_X, ControllerSetupConfig.RTL));
        mappings.add(new ActionOption(KeyEvent.KEYCODE_BUTTON_Y, ControllerSetupConfig.TAKEOFF));
        mappings.add(new ActionOption(1001, ControllerSetupConfig.ALT_CONTROL));
        mappings.add(new ActionOption(1000, ControllerSetupConfig.MAPSHOT));
        mappings.add(new ActionOption(KeyEvent.KEYCODE_BUTTON_R1, ControllerSetupConfig.ARM_DISARM));
        mappings.add(new ActionOption(KeyEvent.KEYCODE_BUTTON_L1, ControllerSetupConfig.TOGGLE_GIMBAL_CONTROL));
        return mappings;
    }

    /**
     * Covers the same 18 inputs as getCondorMappings but binds only six of them (A, B, X, Y, R1,
     * L1) to actions. The D-pad, the 1000 and 1001 codes and the remaining buttons are all
     * NO_ACTION. Returns a new list on each call.
     */
    public static ArrayList<ActionOption> getVultureMappings() {
        return new ArrayList<ActionOption>(){{
            add(new ActionOption(KeyEvent.KEYCODE_BUTTON_A, ControllerSetupConfig.FBWA_APM));
            add(new ActionOption(KeyEvent.KEYCODE_BUTTON_B, ControllerSetupConfig.LOITER));
            add(new ActionOption(KeyEvent.KEYCODE_BUTTON_X, ControllerSetupConfig.RTL));
            add(new ActionOption(KeyEvent.KEYCODE_BUTTON_Y, ControllerSetupConfig.CRUISE_APM));

            add(new ActionOption(KeyEvent.KEYCODE_DPAD_UP, ControllerSetupConfig.NO_ACTION));
            add(new ActionOption(KeyEvent.KEYCODE_DPAD_DOWN, ControllerSetupConfig.NO_ACTION));
            add(new ActionOption(KeyEvent.KEYCODE_DPAD_RIGHT, ControllerSetupConfig.NO_ACTION));
            add(new ActionOption(KeyEvent.KEYCODE_DPAD_LEFT, ControllerSetupConfig.NO_ACTION));
            add(new ActionOption(1001, ControllerSetupConfig.NO_ACTION));
            add(new ActionOption(1000, ControllerSetupConfig.NO_ACTION));

            add(new ActionOption(KeyEvent.KEYCODE_BUTTON_R1, ControllerSetupConfig.ARM_DISARM));
            add(new ActionOption(KeyEvent.KEYCODE_BUTTON_L1, ControllerSetupConfig.MAPSHOT));

            add(new ActionOption(KeyEvent.KEYCODE_BUTTON_THUMBR, ControllerSetupConfig.NO_ACTION));

            add(new ActionOption(KeyEvent.KEYCODE_BUTTON_THUMBL, ControllerSetupConfig.NO_ACTION));
            add(new ActionOption(KeyEvent.KEYCODE_BUTTON_START, ControllerSetupConfig.NO_ACTION));

            add(new ActionOption(KeyEvent.KEYCODE_BUTTON_SELECT, ControllerSetupConfig.NO_ACTION));
            add(new ActionOption(KeyEvent.KEYCODE_BUTTON_C, ControllerSetupConfig.NO_ACTION));

            add(new ActionOption(KeyEvent.KEYCODE_BUTTON_Z, ControllerSetupConfig.NO_ACTION));
        }};
    }

}
