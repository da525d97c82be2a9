/*
 * Names the touch and controller actions as string constants, maps each action string to its help
 * text, and builds the list of choices offered for each input slot. Every list getter returns a
 * new ArrayList, most of them copied from getAllActions and then extended or trimmed, so a caller
 * can change what it receives without affecting any other list. The constants, the map keys and
 * the literals in getAllActions hold the same text, and all matching between them is by string
 * equality.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.prefs.controllersetup.ControllerSetupConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class ControllerActions extends ControllerSetupConfig {
    public static final String TRACK_POINT_ACTION = "TRACK POINT";
    public final static String TRACK_BOX_ACTION = "TRACK BOX";
    public final static String RELEASE_TRACK_ACTION = "RELEASE TRACK";
    public static final String ROI_ACTION = "ROI";
    public final static String PITCH_YAW_ACTION = "PITCH YAW";
    public final static String MEASURE_LINE_ACTION = "MEASURE LINE";
    public final static String DIGITAL_ZOOM_ACTION = "DIGITAL ZOOM";
    public final static String OPEN_RADIAL_MENU_ACTION = "OPEN RADIAL MENU";
    public final static String DELETE_MARKER_ACTION = "DELETE MARKER";
    public final static String OPEN_DETAIL_MENU_ACTION = "OPEN DETAIL MENU";
    public final static String PAN_TO_ACTION = "PAN TO";
    public final static String FLY_TO_ACTION = "FLY TO";
    public final static String FOLLOW_ACTION = "FOLLOW";
    public final static String POI_TRACK_ACTION = "POI TRACK";
    public final static String GIMBAL_STICK_ACTION = "GIMBAL STICK";
    public final static String OD_MAPSHOT_ACTION = "OD MAPSHOT";
    public final static String GIMBAL_ZOOM_ACTION = "GIMBAL ZOOM";
    public final static String LOCK_UNLOCK_TOUCHES_ACTION = "LOCK/UNLOCK TOUCHES";

    /**
     * Lookup table from action string to help text. It is filled once by the static block when the
     * class loads, and it also holds keys that have no constant, such as "DROP POI" and "ZOOM IN".
     */
    public static HashMap<String, String> actionDescriptions = new HashMap<String, String>();
    static {
        actionDescriptions.put(ROI_ACTION, "Sends a Coordinate for the UAS to center on. Also enables Gimbal Steering via long-pressing the SPI");
        actionDescriptions.put(TRACK_POINT_ACTION, "Sends a track command to the screen location");
        actionDescriptions.put(TRACK_BOX_ACTION, "Click and Drag to draw a box for the gimbal to track");
        actionDescriptions.put(RELEASE_TRACK_ACTION, "End the gimbals current track command");
        actionDescriptions.put(PITCH_YAW_ACTION, "Center the gimbal on the touched area");
        actionDescriptions.put(MEASURE_LINE_ACTION, "Click and Drag to draw a Range and Bearing" +
                " Line on the video");
        actionDescriptions.put("DROP POI", "Drop a Marker on the map through the video");
        actionDescriptions.put(DIGITAL_ZOOM_ACTION, "Pinch the video to digitally zoom");
        actionDescriptions.put(LOCK_UNLOCK_TOUCHES_ACTION, "Enable/Disable video touch controls");
        actionDescriptions.put("NO ACTION", "");
        actionDescriptions.put(OPEN_RADIAL_MENU_ACTION, "Open the marker's radial menu");
        actionDescriptions.put(DELETE_MARKER_ACTION, "Delete the touched marker");
        actionDescriptions.put(OPEN_DETAIL_MENU_ACTION, "Open the markers details");
        actionDescriptions.put(PAN_TO_ACTION, "Pan to the touched marker on the map");
        actionDescriptions.put(FLY_TO_ACTION, "Send a Quick Fly to the selected marker command");
        actionDescriptions.put(FOLLOW_ACTION, "Send a command to follow the selected marker");
        actionDescriptions.put("ZOOM IN", "Zoom in the gimbal");
        actionDescriptions.put("ZOOM OUT", "Zoom out the gimbal");
        actionDescriptions.put("CAPTURE IMAGE", "Take a screenshot of the video");
        actionDescriptions.put("CAPTURE VIDEO", "Toggle recording the video");
        actionDescriptions.put("MAPSHOT", "Take a screenshot of the video and place it on the map");
        actionDescriptions.put("RESET GIMBAL", "Tell the gimbal to reset to its default position");
        actionDescriptions.put("SNAP GIMBAL", "Tell the gimbal to snap to 0°, 45°, 90°");
        actionDescriptions.put(POI_TRACK_ACTION, "Track the selected object");
        actionDescriptions.put(GIMBAL_STICK_ACTION,
                "Tap and drag on the video to use a 'virtual' gimbal stick");
        actionDescriptions.put(OD_MAPSHOT_ACTION, "Drop a mapshot marker with embedded" +
                " Object Detection metadata");
        actionDescriptions.put(GIMBAL_ZOOM_ACTION, "Zoom in/out the Gimbal");
    }

    /**
     * Starts from the 14 entries of getAllActions, appends four marker actions, then drops SNAP
     * GIMBAL and RESET GIMBAL, which leaves 16 entries. ArrayList.remove(Object) deletes only the
     * first equal element and leaves the list unchanged when nothing matches.
     */
    public static ArrayList<String> getRadialMenuActions() {
        ArrayList<String> radialActions = new ArrayList<String>(getAllActions());
        radialActions.add(OPEN_RADIAL_MENU_ACTION);
        radialActions.add(OPEN_DETAIL_MENU_ACTION);
        radialActions.add(DELETE_MARKER_ACTION);
        radialActions.add(FOLLOW_ACTION);
        radialActions.remove("SNAP GIMBAL");
        radialActions.remove("RESET GIMBAL");
        return radialActions;
    }

    /**
     * Holds the same 14 entries as getAllActions, in a copy of that list.
     */
    public static ArrayList<String> getStandardActions() {
        return new ArrayList<String>(getAllActions());
    }

    /**
     * Built from scratch rather than from getAllActions, so it holds only these six choices, with
     * "NO ACTION" first.
     */
    public static ArrayList<String> getMapTouchActions() {
        ArrayList<String> mapTouchActions = new ArrayList<String>();
        mapTouchActions.add("NO ACTION");
        mapTouchActions.add(PAN_TO_ACTION);
        mapTouchActions.add(MEASURE_LINE_ACTION);
        mapTouchActions.add(TRACK_BOX_ACTION);
        mapTouchActions.add("DROP POI");
        mapTouchActions.add(GIMBAL_STICK_ACTION);

        return mapTouchActions;
    }

    /**
     * Returns the getAllActions result as it is. That method builds a new list on every call, so
     * each caller still gets its own list.
     */
    public static ArrayList<String> getPrimaryActions() {
            return getAllActions();
    }

    /**
     * Takes the 14 entries of getAllActions, adds POI TRACK and OD MAPSHOT at the end, and removes
     * SNAP GIMBAL and RESET GIMBAL, which leaves 14 entries.
     */
    public static ArrayList<String> getVideoTouchActions() {
        ArrayList<String> vidPrimaryActions = new ArrayList<String>(getAllActions());
        vidPrimaryActions.add(POI_TRACK_ACTION);
        vidPrimaryActions.add(OD_MAPSHOT_ACTION);
        vidPrimaryActions.remove("SNAP GIMBAL");
        vidPrimaryActions.remove("RESET GIMBAL");

        return vidPrimaryActions;
    }

    /**
     * Offers three choices for the zoom gesture, led by "NO ACTION".
     */
    public static ArrayList<String> getZoomActions() {
        ArrayList<String> zoomActions = new ArrayList<String>();
        zoomActions.add("NO ACTION");
        zoomActions.add(DIGITAL_ZOOM_ACTION);
        zoomActions.add(GIMBAL_ZOOM_ACTION);
        return zoomActions;
    }

    /**
     * Holds only the two gimbal-pointing actions. Unlike the other lists, it has no "NO ACTION"
     * choice.
     */
    public static ArrayList<String> getGimbalTouchActions(){
        ArrayList<String> gimbalActions = new ArrayList<String>();
        gimbalActions.add(ROI_ACTION);
        gimbalActions.add(PITCH_YAW_ACTION);
        return gimbalActions;
    }

    /**
     * Base list of 14 actions in display order. Each literal equals a constant's value (for
     * example, "ROI" equals ROI_ACTION), so removals and map lookups done with the constants still
     * match these entries.
     */
    public static ArrayList<String> getAllActions() {
        ArrayList<String> actions = new ArrayList<String>();

        // "NO ACTION" is added first, so it heads every list that is copied from this one.
        actions.add("NO ACTION");
        actions.add("ROI");
        actions.add("PITCH YAW");
        actions.add("DROP POI");
        actions.add("TRACK POINT");
        actions.add("RELEASE TRACK");
        actions.add("TRACK BOX");
        actions.add("PAN TO");
        actions.add("FLY TO");
        actions.add("CAPTURE IMAGE");
        actions.add("CAPTURE VIDEO");
        actions.add("MAPSHOT");
        actions.add("RESET GIMBAL");
        actions.add("SNAP GIMBAL");

        return actions;
    }
}
