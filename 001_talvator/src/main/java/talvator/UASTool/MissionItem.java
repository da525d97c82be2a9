/*
 * Base type for mission steps: it builds the concrete item for a type label, fills it from a CoT
 * detail, an XML element or a MAVLink message, and wraps items back into CoT. forType maps each
 * label constant to a new subclass instance, and fromCot or fromXml then hand child content to
 * CommandItem or MissionContainer to resolve. Each item keeps its label in typeName, which is
 * written to the _type attribute on output, read back on input, and also defines equality.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class MissionItem {

    /**
     * These labels are the _type values that forType accepts.
     */
    public static final String WAYPOINT = "Waypoint";
    public static final String ORBIT_POINT = "Orbit Point";
    public static final String TAKEOFF = "Takeoff";
    public static final String LAND = "Land";
    public static final String VTOL_TAKEOFF = "VTOL Takeoff";
    public static final String VTOL_LAND = "VTOL Land";
    public static final String CHANGE_SPEED = "Change Speed";

    public static final String RETURN_TO_LAUNCH = "Return to Launch";

    public static final String OPEN_GRIPPER = "Open Gripper";
    public static final String CLOSE_GRIPPER = "Close Gripper";

    public static final String SET_REGION_OF_INTEREST = "Set Region of Interest";
    public static final String CANCEL_REGION_OF_INTEREST = "Cancel Region of Interest";

    public static final String START_IMAGE_CAPTURE = "Start Image Capture";
    public static final String STOP_IMAGE_CAPTURE = "Stop Image Capture";
    public static final String START_RECORDING = "Start Recording";
    public static final String STOP_RECORDING = "Stop Recording";

    public static final String REFERENCE_POINT = "Reference Point";
    public static final String POLYGON_FENCE = "Polygon Fence";
    public static final String CIRCLE_FENCE = "Circle Fence";
    public static final String BREACH_RETURN_POINT = "Breach Return Point";

    public static final String RALLY_POINT = "Rally Point";

    public static final String CONTROL_MOUNT = "Control Mount";

    public static final String SET_CAMERA_TRIGGER_DISTANCE = "Set Camera Trigger Distance";

    public static final String DELAY = "Delay";
    public static final String CUSTOM_COMMAND = "Custom Command";

    public static final String SURVEY = "Survey";

    public static final String START_LANDING_PATTERN = "Start Landing Pattern";

    private static final String MISSION_ITEM_TAG = "_missionitem";
    private static final String TYPE_ATTRIBUTE = "_type";

    /**
     * Every child detail is applied in order, and each resolve call may return a replacement item
     * that the next child works on; an unknown type yields null and skips all children.
     */
    public static MissionItem fromCot(CotDetail COT) {
        MissionItem item = forType(COT.getAttribute(TYPE_ATTRIBUTE));
        for (CotDetail child : COT.getChildren()) {
            if (item instanceof CommandItem)
                item = CommandItem.resolveDetail(child, (CommandItem) item);
            else if (item instanceof MissionContainer)
                item = MissionContainer.resolveDetail(child,
                        (MissionContainer) item);
        }
        return item;
    }

    /**
     * Unlike fromCot, only the first child element is used.
     */
    public static MissionItem fromXml(Element element) {
        MissionItem item = forType(element.getAttribute(TYPE_ATTRIBUTE));
        // hasChildNodes is also true for text-only content, so the element count is checked before
        // taking the first one.
        if (element.hasChildNodes()) {
            // The wildcard search returns all descendant elements in document order, so index 0 is
            // the first child element.
            NodeList children = element.getElementsByTagName("*");
            if (children.getLength() != 0) {
                Element e = (Element) children.item(0);
                if (item instanceof CommandItem)
                    return CommandItem.resolveElement(e, (CommandItem) item);
                else if (item instanceof MissionContainer)
                    return MissionContainer.resolveElement(e,
                            (MissionContainer) item);
            }
        }

        // Returned unchanged when there is no child element or the item is neither kind.
        return item;
    }

    /**
     * Returns a new instance on every call, or null for a label not listed; a null label makes the
     * switch throw NullPointerException.
     */
    public static MissionItem forType(final String typeAttribute) {
        switch (typeAttribute) {

            case WAYPOINT:
                return new WaypointItem();
            case START_LANDING_PATTERN:
                return new LandSequence();
            case POLYGON_FENCE:
                return new PolygonFence();
            case CIRCLE_FENCE:
                return new CircleFence();
            case BREACH_RETURN_POINT:
                return new BreachReturnFence();
            case SURVEY:
                return new SurveyItem();
            case ORBIT_POINT:
                return new OrbitPoint2();
            case CHANGE_SPEED:
                return new ChangeSpeed();
            case CUSTOM_COMMAND:
                return new CustomCommandItem();
            case RALLY_POINT:
                return new RallyPointItem();
            case LAND:
                return new LandItem();
            case TAKEOFF:
                return new TakeoffItem();
            case VTOL_TAKEOFF:
                return new VtolTakeoffItem();
            case VTOL_LAND:
                return new VtolLandItem();
            case RETURN_TO_LAUNCH:
                return new ReturnToLaunchItem();
            // Open and close gripper share one class, told apart by the boolean passed in.
            case OPEN_GRIPPER:
                return new GripperItem(true);
            case CLOSE_GRIPPER:
                return new GripperItem(false);
            case DELAY:
                return new DelayItem();
            case SET_REGION_OF_INTEREST:
                return new RegionOfInterestItem();
            case CANCEL_REGION_OF_INTEREST:
                return new ResetRoiCommand();
            case START_IMAGE_CAPTURE:
                return new StartImageCapture();
            case STOP_IMAGE_CAPTURE:
                return new StopImageCapture();
            // Start and stop recording share one class, which receives the label itself.
            case START_RECORDING:
                return new VideoCaptureCommand(START_RECORDING);
            case STOP_RECORDING:
                return new VideoCaptureCommand(STOP_RECORDING);
            case CONTROL_MOUNT:
                return new MountControlItem();
            case SET_CAMERA_TRIGGER_DISTANCE:
                return new SetCameraTriggerDistance();
            case REFERENCE_POINT:
                return new ReferencePoint();
            default:
                return null;
        }
    }

    /**
     * All MAVLink decoding is left to CommandItem.
     */
    public static MissionItem fromMavlink(MAVLinkMessage message) {
        return CommandItem.fromMavlink(message);
    }


    /**
     * The label this item was created for; it is what wrapInMissionItem writes and what equals and
     * hashCode compare.
     */
    protected final String typeName;

    public MissionItem(String typeName) {
        this.typeName = typeName;
    }

    public abstract com.galdetix.coremap.cot.event.CotDetail toCot();

    /**
     * Places the item under a _missionitem detail whose _type attribute carries typeName, the
     * shape fromCot reads back.
     */
    protected CotDetail wrapInMissionItem(CotDetail item) {
        CotDetail detail = new CotDetail(MISSION_ITEM_TAG);
        detail.setAttribute(TYPE_ATTRIBUTE, typeName);
        detail.addChild(item);
        return detail;
    }

    @NonNull
    public abstract MissionItem copy();

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * These defaults return null, an empty list or false until a subclass overrides them.
     */
    public GeoPoint getPosition() {
        return null;
    }

    public GeoPoint getSecondaryPosition() {
        return null;
    }

    public GeoPoint getHomePosition() {
        return null;
    }

    /**
     * The task, color and index parameters are ignored by this default.
     */
    @NonNull
    public List<com.galdetix.android.maps.am> getMapItems(MissionTask task,
                                            int color, int index) {
        return Collections.emptyList();
    }

    public com.galdetix.android.maps.am getMapItem() {
        return null;
    }


    public boolean isSpatial() {
        return false;
    }

    /**
     * True only for the region of interest, land and rally point labels; a null type throws
     * NullPointerException.
     */
    public static boolean needsPosition(String type) {
        return type.equals(SET_REGION_OF_INTEREST)
                || type.equals(LAND)
                || type.equals(RALLY_POINT);
    }

    /**
     * Items are equal whenever their labels match, so two waypoints at different positions compare
     * equal here; hashCode uses the same label so hashed collections stay consistent.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (!(o instanceof MissionItem))
            return false;
        return typeName.equals(((MissionItem) o).typeName);
    }

    public int hashCode() {
        return Objects.hash(typeName);
    }

    public String getType() {
        return typeName;
    }

    /**
     * Exact, case-sensitive label comparison.
     */
    public boolean isType(String type) {
        return typeName.equals(type);
    }

}
