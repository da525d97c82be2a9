/*
 * Turns a JSON plan file into a MissionTask in two passes. parseValue, parseObject and parseArray
 * first read the whole file into nested HashMap, ArrayList, String, Double and Boolean values,
 * with every number as a Double. parseMission then walks that tree in a fixed order: geofence
 * circles and polygons, mission settings, the optional uastool block, mission items through
 * parseItems, parseSurveyItem and parseMissionItem, and finally rally points. Required values go
 * through requireField and requireList, which throw IOException when a value is absent or has the
 * wrong type; readMission catches that, JSON errors and cast failures, logs, shows a toast and
 * returns null.
 */
package talvator.UASTool;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;
import android.widget.Toast;

import com.galdetix.android.uastool.MAVLink.common.msg_mission_item;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Reads a PX4 .plan file into a mission.
 * Files with a .json extension are read the same way.
 */
public class MissionFileReader {
    private static final String TAG = "MissionFileReader";

    /**
     * Reads a PX4 .plan file into a MissionTask and returns it if successful.
     * <p>
     * If a MissionTask could not be parsed, the user will be notified and
     * null will be returned.
     *
     * @param file The PX4 .plan file (or .json) to read the mission from.
     * @return The MissionTask in the file (or null if file was malformed).
     */
    public static MissionTask readMission(File file, String missionGenusId) {
        // replace removes every occurrence, not only a suffix, so "site.plan" and "site.json" both
        // give "site", and "a.plan.json" gives "a".
        String missionName = file.getName().replace(".plan", "");
        missionName = missionName.replace(".json", "");

        MissionTask mt;
        try (FileReader fileReader = new FileReader(file);
             BufferedReader br = new BufferedReader(fileReader);
             JsonReader jsonReader = new JsonReader(br)) {

            // The top level must be a JSON object; any other first token makes beginObject throw
            // IllegalStateException, which the catch below handles.
            HashMap<String, Object> contents = parseObject(jsonReader);
            mt = parseMission(contents, missionGenusId);
            mt.setName(missionName);
            return mt;
        } catch (IOException | IllegalStateException | ClassCastException e) {
            // This covers unreadable files, malformed JSON, unexpected structure and every field
            // check in this class.
            Log.e(TAG, "Error reading .plan file '" + missionName + "': " + e.getMessage());
            UASToolDropDownReceiver.showToast("Could not read " + missionName, Toast.LENGTH_SHORT);
            return null;
        }
    }

    /**
     * Any failure requireField reports, including a missing map, an absent key, a JSON null or a
     * value of the wrong type, yields null here, so a wrongly typed optional value counts as
     * absent.
     */
    private static <T> T optionalField(HashMap<String, Object> map, String key, Class<T> cls) {
        try {
            return requireField(map, key, cls);
        } catch (IOException ignored) {
            // optional field failed to parse, return null to indicate no value
            return null;
        }
    }

    //region Mission Parser
    private static MissionTask parseMission(HashMap<String, Object> contents, String missionGenusId) throws IOException {
        // A fresh random id is generated on each read, so loading the same file twice gives two
        // missions with different ids.
        MissionTask mission = new MissionTask(UUID.randomUUID().toString(), missionGenusId);
        String fileType = requireField(contents, "fileType", String.class);
        if (fileType == null || !fileType.equals("Plan"))
            throw new IOException("Expected file type: Plan, Actual: " + fileType);

        // geofences
        HashMap geofence = requireField(contents, "geoFence", HashMap.class);

        // circles
        ArrayList<HashMap> circles = requireList(geofence, "circles", HashMap.class);
        for (HashMap c : circles) {
            HashMap circle = requireField(c, "circle", HashMap.class);
            ArrayList<Double> center = requireList(circle, "center", Double.class);
            // center must be exactly [lat, lon]; a three-element center is rejected.
            if (center.size() != 2)
                throw new IOException("Could not read geofence circle enter");
            double radius = requireField(circle, "radius", Double.class);
            boolean inclusion = requireField(c, "inclusion", Boolean.class);
            // Fences are added as they are read, then copied out and re-added once the mission
            // items are set, below.
            mission.addItem(new CircleFence(new GeoPoint(center.get(0), center.get(1)), radius, inclusion));
        }

        // polygons
        ArrayList<HashMap> polygons = requireList(geofence, "polygons", HashMap.class);
        for (HashMap p : polygons) {
            ArrayList<GeoPoint> poly = new ArrayList<>();
            boolean inclusion = requireField(p, "inclusion", Boolean.class);
            ArrayList<ArrayList> points = requireList(p, "polygon", ArrayList.class);
            for (ArrayList pt : points) {
                // Each vertex must be a two-element array of numbers; a JSON null or a string in
                // either slot rejects the file.
                if (pt.size() != 2 || (!(pt.get(0) instanceof Double)) || (!(pt.get(1) instanceof Double)))
                    throw new IOException("Could not read geofence polygon");
                poly.add(new GeoPoint((Double) pt.get(0), (Double) pt.get(1)));
            }
            mission.addItem(new PolygonFence(poly, inclusion));
        }

        // mission
        mission.setTitle(requireField(contents, "groundStation", String.class));
        HashMap mavMission = requireField(contents, "mission", HashMap.class);
        // Numbers arrive as Double from parseValue, so these integer settings are read as Double
        // and truncated with intValue, e.g. 12.0 gives 12.
        mission.setDefaultSpacing(requireField(mavMission, "firmwareType", Double.class).intValue());
        mission.setPlanningMode(requireField(mavMission, "vehicleType", Double.class).intValue());
        ArrayList<Double> origin = requireList(mavMission, "plannedHomePosition", Double.class);
        if (origin.size() != 3)
            throw new IOException("Could not field 'plannedHomePosition'. Unexpected size.");
        // requireList keeps JSON null elements, so each entry is checked and a null becomes 0:
        // [47.3, 8.5, null] yields an origin at altitude 0.
        double originLat = (origin.get(0) != null) ? origin.get(0) : 0;
        double originLon = (origin.get(1) != null) ? origin.get(1) : 0;
        double originAlt = (origin.get(2) != null) ? origin.get(2) : 0;
        mission.setExplicitOrigin(new GeoPoint(originLat, originLon, originAlt));

        // Only 1 and 3 are accepted, mapping to HAL and AGL; any other mode rejects the whole
        // file.
        int altMode = requireField(mavMission, "globalPlanAltitudeMode", Double.class).intValue();
        switch (altMode) {
            case 1:
                mission.setAltitudeReference(UASPoint.AltitudeReference.HAL);
                break;
            case 3:
                mission.setAltitudeReference(UASPoint.AltitudeReference.AGL);
                break;
            default:
                throw new IOException("Unknown altitude mode value: " + altMode);
        }

        // optional uastool specific field(s)
        HashMap mavUast = optionalField(contents, "uastool", HashMap.class);
        if (mavUast != null) {
            Double reference = optionalField(mavUast, "altitudeReference", Double.class);
            int altRef = (reference != null) ? reference.intValue() : mission.getAltitudeReference().getValue();
            mission.setAltitudeReference(UASPoint.AltitudeReference.fromValue(altRef));
        }

        // The fences read so far are copied out before setItems installs the parsed items and are
        // added back afterwards, ahead of the rally points.
        List<MissionItem> fences = new ArrayList<>(mission.getItems());
        mission.setItems(parseItems(mission, requireList(mavMission, "items", Object.class)));
        for (MissionItem fence : fences)
            mission.addItem(fence);

        // color and showCrumbs are optional; when absent or of the wrong type the mission keeps
        // its current value.
        Double color = optionalField(mavMission, "color", Double.class);
        if (color != null) {
            mission.setColor(color.intValue());
        }

        Boolean showCrumbs = optionalField(mavMission, "showCrumbs", Boolean.class);
        if (showCrumbs != null) {
            mission.setShowCrumbs(showCrumbs);
        }

        // rallyPoints is required. Each point must have three values with two numbers first, or the
        // file is rejected; each [lat, lon, alt] is kept as a rally point.
        HashMap rallyMap = requireField(contents, "rallyPoints", HashMap.class);
        ArrayList<ArrayList> points = requireList(rallyMap, "points", ArrayList.class);
        for (ArrayList pt : points) {
            if (pt.size() != 3 || !(pt.get(0) instanceof Double) || !(pt.get(1) instanceof Double))
                throw new IOException("Could not read geofence polygon");
            RallyPointItem rally = new RallyPointItem();
            // A third entry that is null or not a number gives altitude 0, e.g. [47.0, 8.0, null].
            rally.setPoint(new GeoPoint((Double) pt.get(0), (Double) pt.get(1),
                    pt.get(2) instanceof Double ? (Double) pt.get(2) : 0));
            mission.addItem(rally);
        }

        return mission;
    }
    //endregion

    //region JsonReader Interface
    private static ArrayList<Object> parseArray(JsonReader reader) throws IOException {
        ArrayList<Object> arr = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext())
            arr.add(parseValue(reader));
        reader.endArray();
        return arr;
    }

    private static HashMap<String, Object> parseObject(JsonReader reader) throws IOException {
        HashMap<String, Object> obj = new HashMap<>();
        reader.beginObject();
        // A duplicate key keeps the value read last, since put overwrites the earlier one.
        while (reader.hasNext() && reader.peek() == JsonToken.NAME) {
            String key = reader.nextName();
            Object value = parseValue(reader);
            obj.put(key, value);
        }
        reader.endObject();
        return obj;
    }

    private static Object parseValue(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_ARRAY:
                return parseArray(reader);
            case BEGIN_OBJECT:
                return parseObject(reader);
            case STRING:
                return reader.nextString();
            // All numbers become Double, so 16 in the file is 16.0 here; callers must request
            // Double and convert.
            case NUMBER:
                return reader.nextDouble();
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            default:
                throw new IOException("Expected: object, array, string, number, boolean, or null. Actual: " + reader.peek());
        }
    }
    //endregion

    //region Mission Items
    private static MissionItem parseSurveyItem(HashMap<String, Object> contents, UASPoint.AltitudeReference altRef) throws IOException {
        // complexItemType must be a String; any value other than "survey" returns null, and
        // parseItems then rejects the whole file at that item.
        String type = requireField(contents, "complexItemType", String.class);

        if (!type.equals("survey")) { // only survey complex items are read
            return null;
        }

        SurveyItem s = new SurveyItem();
        // The mode starts as NONE and changes only through the transect items read below; if none
        // of them sets a mode it stays NONE.
        s.setSurveyMode(SurveyMission.SurveyMode.NONE);
        s.setAngle(requireField(contents, "angle", Double.class));


        // mission transect
        HashMap transect = requireField(contents, "TransectStyleComplexItem", HashMap.class);

        s.setHoverAndCapture(requireField(transect, "HoverAndCapture", Boolean.class));
        s.setRefly90Degrees(requireField(transect, "Refly90Degrees", Boolean.class));
        s.setTurnAroundDistance(requireField(transect, "TurnAroundDistance", Double.class));

        s.setAltitudeReference(altRef);

        // camera calculations
        HashMap cameraCalc = requireField(transect, "CameraCalc", HashMap.class);

        s.setAdjustedFootprintFrontal(requireField(cameraCalc, "AdjustedFootprintFrontal", Double.class));
        s.setAdjustedFootprintSide(requireField(cameraCalc, "AdjustedFootprintSide", Double.class));

        CameraSpec cameraSpec = s.getCameraSpec();
        cameraSpec.setName(requireField(cameraCalc, "CameraName", String.class));

        // For the manual camera name the nine camera fields below are neither required nor read,
        // so such a file may omit them.
        if (!cameraSpec.getName().equals("Manual (no camera specs)")) {
            s.setFixedOrientation(requireField(cameraCalc, "FixedOrientation", Boolean.class));
            s.setFrontalOverlap(requireField(cameraCalc, "FrontalOverlap", Double.class));
            cameraSpec.setFocalLength(requireField(cameraCalc, "FocalLength", Double.class));
            cameraSpec.setHfov(requireField(cameraCalc, "HFOV", Double.class));
            cameraSpec.setLandscape(requireField(cameraCalc, "Landscape", Boolean.class));
            cameraSpec.setSensorWidth(requireField(cameraCalc, "SensorWidth", Double.class));
            cameraSpec.setSensorHeight(requireField(cameraCalc, "SensorHeight", Double.class));
            s.setSideOverlap(requireField(cameraCalc, "SideOverlap", Double.class));
            cameraSpec.setVfov(requireField(cameraCalc, "VFOV", Double.class));
        }

        // The transect's Items are read only to infer survey settings; they are not kept as
        // separate mission items.
        ArrayList<HashMap> items = requireList(transect, "Items", HashMap.class);

        // survey photo points
        WaypointItem lastWaypoint = null;
        List<GeoPoint> photopoints = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            HashMap<String, Object> it = items.get(i);
            MissionItem item = parseMissionItem(it);
            // Unsupported commands and items whose params are not exactly seven are skipped here,
            // unlike in parseItems, where they reject the file.
            if (item == null) continue;

            // Later items overwrite earlier ones: altitude, speed, pitch and mode end up as the
            // last value seen. With a waypoint, then a zero-interval capture, then a Start
            // Recording, the mode ends as VIDEO.
            switch (item.getType()) {
                case "Waypoint":
                    lastWaypoint = (WaypointItem) item;
                    s.setAltitude(lastWaypoint.getLocation().getAltitude());
                    break;
                case "Change Speed":
                    s.setSpeed(((ChangeSpeed) item).getSpeed());
                    break;
                case "Start Image Capture":
                    ImageCaptureItem photo = (ImageCaptureItem) item;
                    // A zero interval records the preceding waypoint's latitude and longitude as a
                    // photo point, dropping its altitude; a capture before any waypoint adds no
                    // point.
                    if (photo.getInterval() == 0) {
                        s.setSurveyMode(SurveyMission.SurveyMode.PHOTO_WAYPOINT);
                        if (lastWaypoint != null)
                            photopoints.add(new GeoPoint(lastWaypoint.getLocation().getLatitude(), lastWaypoint.getLocation().getLongitude()));
                    } else {
                        s.setSurveyMode(SurveyMission.SurveyMode.PHOTO_INTERVAL);
                    }
                    break;
                case "Start Recording":
                case "Stop Recording":
                    s.setSurveyMode(SurveyMission.SurveyMode.VIDEO);
                    break;
                case "Control Mount":
                    s.setGimbalPitch(((MountControlItem)item).getPitch());
                    break;
                case "Set Camera Trigger Distance":
                    s.setSurveyMode(SurveyMission.SurveyMode.PHOTO_DISTANCE);
                    break;
            }
        }
        s.setPhotoPoints(photopoints);

        List<GeoPoint> polygon = new ArrayList<>();
        ArrayList<ArrayList> points = requireList(contents, "polygon", ArrayList.class);
        for (ArrayList pt : points) {
            if (pt.size() != 2 || (!(pt.get(0) instanceof Double)) || (!(pt.get(1) instanceof Double)))
                throw new IOException("Could not read survey polygon");
            polygon.add(new GeoPoint((Double) pt.get(0), (Double) pt.get(1)));
        }
        s.setPolygon(polygon);

        return s.build();
    }

    /**
     * Walks the items in order, tracking the speed in force and the last waypoint that trailing
     * commands can attach to; attached commands are left out of the returned list. Example:
     * [Change Speed 5, Waypoint A, Change Speed 8, Waypoint B] sets initial speed 5, gives A speed
     * 5 with the change to 8 attached, and gives B speed 8; the list returned is [A, B].
     */
    private static List<MissionItem> parseItems(MissionTask mission, ArrayList<Object> itemContents) throws IOException {
        WaypointItem lastWaypoint = null;
        List<MissionItem> items = new ArrayList<>();
        double currentSpeed = MissionTask.defaultSpeed;
        for (int i = 0; i < itemContents.size(); i++) {
            // Each entry must be a JSON object; anything else throws ClassCastException, which
            // readMission catches.
            HashMap<String, Object> contents = (HashMap) itemContents.get(i);
            String type = requireField(contents, "type", String.class);
            MissionItem item = null;
            if (type.equals("SimpleItem")) {
                item = parseMissionItem(contents);
            } else if (type.equals("ComplexItem")) {
                item = parseSurveyItem(contents, mission.getAltitudeReference());
            }

            // Null comes from an unknown type string, a non-survey complex item, an unsupported
            // command or a params array not of length seven; the message gives the item's 1-based
            // position.
            if (item == null) {
                throw new IOException("Could not read mission item #" + (i + 1));
            }

            switch (item.getType()) {
                case "Waypoint":
                    lastWaypoint = (WaypointItem) item;
                    lastWaypoint.getUasPoint().setSpeed(currentSpeed);
                    break;
                case "Change Speed":
                    ChangeSpeed scs = (ChangeSpeed) item;
                    // The speed is updated before the branches, so later waypoints use it even
                    // when the command is kept as a standalone item.
                    currentSpeed = scs.getSpeed();
                    // Only position 0 counts as the initial speed; a speed change at position 1
                    // that follows a non-waypoint item falls through instead.
                    if (i == 0) {
                        // speed command with no preceding waypoint (initial speed)
                        mission.setInitialSpeed(scs.getSpeed());
                        continue;
                    } else if (lastWaypoint != null) {
                        lastWaypoint.setHasSpeedChange(true);
                        lastWaypoint.setSpeedChange(scs);
                        // Clearing the waypoint makes a second speed change in a row fall through
                        // and stay in the list.
                        lastWaypoint = null;
                        continue;
                    } // else assume it was a speed command for a type not supported
                // A speed change with nothing to attach to also lands in this case; with
                // lastWaypoint already null it only clears it again, and the item is kept.
                case "Start Landing Pattern":
                    if (lastWaypoint != null) {
                        lastWaypoint.setHasLandSequence(true);
                        lastWaypoint.setLandSequence((LandSequence) item);
                        // A landing pattern attaches without clearing the waypoint, so a following
                        // speed change or mount command can still attach to the same waypoint.
                        continue;
                    }
                    lastWaypoint = null;
                    break;
                case "Control Mount":
                    if (lastWaypoint != null) {
                        lastWaypoint.setHasMountControl(true);
                        lastWaypoint.setMountControl((MountControlItem) item);
                        continue;
                    } // else assume it was a control mount command for a type not supported
                // A mount command with no waypoint falls through to here and is kept; every other
                // type ends the attachment chain.
                default:
                    lastWaypoint = null;
                    break;
            }
            items.add(item);
        }
        return items;
    }

    private static MissionItem parseMissionItem(HashMap<String, Object> contents) throws IOException {
        // Only command and frame are filled in before MissionItem.fromMavlink builds the item; a
        // null result is passed on, and callers treat it as unsupported.
        msg_mission_item miMsg = new msg_mission_item();
        miMsg.command = requireField(contents, "command", Double.class).intValue();
        miMsg.frame = (short) requireField(contents, "frame", Double.class).intValue();
        MissionItem item = MissionItem.fromMavlink(miMsg);
        if (item == null)
            return null;

        // a mission item carries seven parameters
        ArrayList<Double> params = requireList(contents, "params", Double.class);
        // Exactly seven params are required; any other count returns null, just like an
        // unsupported command.
        if (params.size() != 7)
            return null;

        for (int i = 0; i < 7; i++) {
            Double p = params.get(i);
            // Parameters are numbered from 1, and a JSON null becomes NaN, so [0, null, 0, 0,
            // 47.1, 8.5, 50] leaves param2 as NaN.
            CommandItem.setParameter((CommandItem) item, i + 1, (p != null) ? p : Double.NaN);
        }

        return item;
    }
    //endregion

    //region Utility
    private static <T> T requireField(HashMap<String, Object> map, String key, Class<T> cls) throws IOException {
        // Used for every required value. A null map, an absent key and a JSON null all throw, and
        // so does a value of another type, e.g. "radius": "5" reports Expected: Double, Actual:
        // String.
        if (map == null || key == null)
            throw new IOException("Could not read field '" + key + "'");
        Object obj = map.get(key);
        if (obj == null)
            throw new IOException("Could not read field '" + key + "'. Expected: " + cls.getSimpleName() + ", Actual: null");
        else if (!cls.isInstance(obj))
            throw new IOException("Could not read field '" + key + "'. Expected: " + cls.getSimpleName() + ", Actual: " + obj.getClass().getSimpleName());
        return cls.cast(obj);
    }

    private static <T> ArrayList<T> requireList(HashMap<String, Object> map, String key, Class<T> arrCls) throws IOException {
        // The field itself must be an array. Elements may be JSON null and are kept as null, so
        // [1.0, null] read as Double gives [1.0, null]; any other element type throws.
        ArrayList<Object> arr = requireField(map, key, ArrayList.class);
        if (arr.isEmpty())
            return new ArrayList<>();
        ArrayList<T> out = new ArrayList<>();
        for (Object o : arr) {
            if (o != null && !arrCls.isInstance(o))
                throw new IOException("Could not read field '" + key + "'. Unexpected array type.");
            out.add(arrCls.cast(o));
        }
        return out;
    }
    //endregion
}
