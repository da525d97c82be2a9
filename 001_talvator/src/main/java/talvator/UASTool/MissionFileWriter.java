/*
 * Serializes a mission task into a JSON plan file in the missions folder. save resets the shared
 * counters, opens the file and calls writePlan. writePlan emits, in fixed order, a geoFence built
 * from fence items, groundStation, the mission block, an always-empty rallyPoints block and a
 * version. The mission block's items array comes from writeItems, which routes command items to
 * writeSimpleItem and containers to writeComplexItem; surveys nest their own simple items.
 * Numbering relies on the single instance's nextJumpId being reset, which only save does.
 */
package talvator.UASTool;

import android.util.JsonWriter;

import com.galdetix.android.uastool.MAVLink.common.msg_mission_item;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

public class MissionFileWriter {

    /**
     * Created in the constructor; every plan file is written inside it.
     */
    final private File directory;
    /**
     * Running number given to each simple item as doJumpId, including waypoint actions and survey
     * transect items. save resets it to 1, so a mission with a speed change and two waypoints gets
     * 1, 2 and 3.
     */
    private int nextJumpId;
    private int sequenceStarted;
    private static final String TAG = "MissionFileWriter";

    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static MissionFileWriter instance;
    /**
     * The missions folder is made with its parents. If that fails, the error is only logged, and
     * later saves fail inside save's catch.
     */
    private MissionFileWriter() {
        directory = new File(MissionPlanStore.MISSIONS_DIR);
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                Log.e(TAG, "Could not create directory path");
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances.
     */
    public synchronized static MissionFileWriter getInstance() {
        if (instance == null) {
            instance = new MissionFileWriter();
        }
        return instance;
    }

    /**
     * A camera named "Manual (no camera specs)" gets only the footprint, name and distance entries
     * plus the version. Any other camera also gets orientation, optics, overlap and sensor
     * entries. DistanceMode, MinTriggerInterval and ValueSetIsDistance are fixed values, not read
     * from the item.
     */
    private void writeCameraCalc(JsonWriter writer, SurveyItem item) throws IOException {
        writer.name("CameraCalc").beginObject(); // begin CameraCalc
        writer.name("AdjustedFootprintFrontal").value(item.getAdjustedFootprintFrontal());
        writer.name("AdjustedFootprintSide").value(item.getAdjustedFootprintSide());
        writer.name("CameraName").value(item.getCamera().getName());
        writer.name("DistanceMode").value(1);
        writer.name("DistanceToSurface").value(item.getDistanceToSurface());
        if (!item.getCamera().getName().equals("Manual (no camera specs)")) {
            writer.name("FixedOrientation").value(item.isFixedOrientation());
            writer.name("FocalLength").value(item.getCamera().getFocalLength());
            writer.name("FrontalOverlap").value(item.getFrontalOverlap());
            writer.name("HFOV").value(item.getCamera().getHfov());
            writer.name("Landscape").value(item.getCamera().isLandscape());
            writer.name("MinTriggerInterval").value(0);
            writer.name("SensorHeight").value(item.getCamera().getSensorHeight());
            writer.name("SensorWidth").value(item.getCamera().getSensorWidth());
            writer.name("SideOverlap").value(item.getSideOverlap());
            writer.name("ValueSetIsDistance").value(false);
            writer.name("VFOV").value(item.getCamera().getVfov());
        }
        writer.name("version").value(1);
        writer.endObject(); // end CameraCalc
    }

    /**
     * Maps the mission's altitude reference to the integer the plan stores: AGL gives 3, HAL gives
     * 1, and null or any other reference gives 0.
     */
    private static int altitudeModeOf(MissionTask mission) {
        UASPoint.AltitudeReference reference = mission.getAltitudeReference();
        // Checked first because switching on a null enum throws NullPointerException.
        if (reference == null) {
            return 0;
        }
        switch (reference) {
            case AGL: return 3;
            case HAL: return 1;
        }
        return 0;
    }

    private void writeItems(JsonWriter writer, MissionTask mission) throws IOException {
        // A NaN mission speed means no speed is set, so no leading change-speed item is written.
        // When a speed is set, that item takes doJumpId 1.
        if (!Double.isNaN(mission.getSpeed())) {
            // Begin plan with a change-speed item.
            ChangeSpeed setSpeed = new ChangeSpeed();
            setSpeed.setSpeed(mission.getSpeed());
            writeSimpleItem(writer, setSpeed);
        }
        // Items that are neither CommandItem nor MissionContainer add nothing to the array.
        for (MissionItem item : mission.getItems()) {
            if (item instanceof CommandItem) {
                writeSimpleItem(writer, (CommandItem) item);
                // The type is compared as a string and the item is then cast to WaypointItem, so
                // anything reporting "Waypoint" must be that class. Its actions follow it as
                // separate simple items, each taking the next jump id.
                if (item.getType().equals("Waypoint")) {
                    for (CommandItem action : ((WaypointItem) item).getActions()) {
                        writeSimpleItem(writer, action);
                    }
                }
            } else if (item instanceof MissionContainer) {
                writeComplexItem(writer, item);
            }
        }
    }

    /**
     * Each vertex becomes a two-element [latitude, longitude] array, and altitude is dropped.
     */
    private void writePolygon(JsonWriter writer, List<GeoPoint> polyGon) throws IOException {
        writer.name("polygon").beginArray();
        for (GeoPoint point : polyGon) {
            writer.beginArray(); // vertex start
            writer.value(point.getLatitude());
            writer.value(point.getLongitude());
            writer.endArray(); // vertex end
        }
        writer.endArray();
    }

    /**
     * The object is always opened and closed, so a container whose type is not "Survey" is written
     * as an empty object.
     */
    private void writeComplexItem(JsonWriter writer, MissionItem item) throws IOException {
        writer.beginObject();
        switch (item.getType()) {
            case "Survey":
                SurveyItem survey = (SurveyItem) item;
                writeTransectStyleItem(writer, survey);
                writer.name("angle").value(survey.getAngle());
                writer.name("complexItemType").value("survey");
                // entryLocation, splitConcavePolygons, type and version are fixed values; the
                // other keys come from the survey.
                writer.name("entryLocation").value(0);
                writer.name("flyAlternateTransects").value(survey.isFlyAlternateTransects());
                writePolygon(writer, survey.getPolygon());
                writer.name("splitConcavePolygons").value(false);
                writer.name("type").value("ComplexItem");
                writer.name("version").value(4);
                break;
        }
        writer.endObject();
    }

    /**
     * Circles are written before polygons. Both are picked out of the mission's item list by
     * class.
     */
    private void writeGeoFence(JsonWriter writer, MissionTask mission) throws IOException {
        writer.name("geoFence").beginObject();
        writeCircles(writer, mission);
        writePolygons(writer, mission);
        writer.name("version").value(2);
        writer.endObject();
    }

    private void writeMission(JsonWriter writer, MissionTask mission) throws IOException {
        writer.name("mission").beginObject(); // Begin mission
        // cruiseSpeed and hoverSpeed are fixed at 8 whatever the mission speed is. The mission
        // speed reaches the file only through the leading change-speed item.
        writer.name("cruiseSpeed").value(8);
        writer.name("firmwareType").value(mission.getFirmwareType());
        writer.name("globalPlanAltitudeMode").value(altitudeModeOf(mission));
        writer.name("hoverSpeed").value(8);
        writer.name("color").value(mission.getColor());
        writer.name("showCrumbs").value(mission.isShowCrumbs());
        writer.name("items").beginArray();
        writeItems(writer, mission);
        writer.endArray();
        // Get coordinates for plannedHomePosition
        writer.name("plannedHomePosition").beginArray();
        // Home is the mission's home position when set, with a NaN altitude written as 0.
        // Otherwise the start point is used when both its latitude and longitude are numbers.
        // Failing that the array stays empty; a start point of (NaN, 10) gives [].
        if (mission.getHomePosition() != null) {
            writer.value(mission.getHomePosition().getLatitude());
            writer.value(mission.getHomePosition().getLongitude());
            double homeAlt = mission.getHomePosition().getAltitude();
            writer.value(Double.isNaN(homeAlt) ? 0 : homeAlt);
        } else {
            double lat = mission.getStartPoint().getLatitude(),
                   lon = mission.getStartPoint().getLongitude(),
                   alt = mission.getStartPoint().getAltitude();
            if (!(Double.isNaN(lat) || Double.isNaN(lon))) {
                writer.value(lat);
                writer.value(lon);
                if (Double.isNaN(alt)) {
                    writer.value(0);
                } else {
                    writer.value(alt);
                }
            }
        }
        writer.endArray();
        writer.name("vehicleType").value(mission.getVehicleType());
        writer.name("version").value(2);
        writer.endObject();   // End mission
    }

    /**
     * Writes seven values in the order param1 to param4, x, y, z. NaN becomes JSON null, which
     * also avoids Android's JsonWriter rejecting a non-finite number when not lenient. For
     * example, param1 NaN and the rest 0 gives [null, 0, 0, 0, 0, 0, 0].
     */
    private void writeParams(JsonWriter writer, msg_mission_item item) throws IOException {
        writer.name("params").beginArray();
        if (Float.isNaN(item.param1)) {
            writer.nullValue();
        }
        else {
            writer.value(item.param1);
        }
        if (Float.isNaN(item.param2)) {
            writer.nullValue();
        }
        else {
            writer.value(item.param2);
        }
        if (Float.isNaN(item.param3)) {
            writer.nullValue();
        }
        else {
            writer.value(item.param3);
        }
        if (Float.isNaN(item.param4)) {
            writer.nullValue();
        }
        else {
            writer.value(item.param4);
        }
        if (Float.isNaN(item.x)) {
            writer.nullValue();
        }
        else {
            writer.value(item.x);
        }
        if (Float.isNaN(item.y)) {
            writer.nullValue();
        }
        else {
            writer.value(item.y);
        }
        if (Float.isNaN(item.z)) {
            writer.nullValue();
        }
        else {
            writer.value(item.z);
        }
        writer.endArray();
    }

    /**
     * Always writes an empty points array; the mission is not consulted.
     */
    private void writeRallyPoints(JsonWriter writer) throws IOException {
        writer.name("rallyPoints").beginObject();
        writer.name("points").beginArray();
        writer.endArray();
        writer.name("version").value(2);
        writer.endObject();
    }

    /**
     * Location items get their altitude keys first, ahead of the command keys. A NaN altitude is
     * written as 0 for the same non-finite rule as writeParams.
     */
    private void writeSimpleItem(JsonWriter writer, CommandItem item) throws IOException {
        writer.beginObject(); // begin simple item
        if (item instanceof LocationItem) {
            double altitude = ((LocationItem) item).getPoint().getAltitude();
            if (Double.isNaN(altitude)) {
                altitude = 0;
            }
            writer.name("AMSLAltAboveTerrain").value(0);
            writer.name("Altitude").value(altitude);
            writer.name("AltitudeMode").value(1);
        }
        writer.name("autoContinue").value(true);
        writer.name("command").value(item.getMessage().command);
        // Post-increment: this item takes the current number, and the next item gets one more.
        writer.name("doJumpId").value(nextJumpId++);
        writer.name("frame").value(item.getMessage().frame);
        writeParams(writer, item.getMessage());
        writer.name("type").value("SimpleItem");
        writer.endObject(); // end simple item
    }
    /**
     * Transect items share nextJumpId with the top-level items, so a survey shifts the numbers of
     * every item after it.
     */
    private void writeTransectItems(JsonWriter writer, SurveyItem survey) throws IOException {
        writer.name("Items").beginArray(); // QGC transect item start
        for (CommandItem item : survey.getTransectItems()) {
            writeSimpleItem(writer, item);
        }
        writer.endArray();
    }
    /**
     * Key order in this block follows the call order here, with the transect items and visual
     * points nested between the scalar entries.
     */
    private void writeTransectStyleItem(JsonWriter writer, SurveyItem item) throws IOException {
        writer.name("TransectStyleComplexItem").beginObject(); // begin transect style complex item
        writeCameraCalc(writer, item);
        boolean isPhotoWaypoint = (item.getSurveyMode() == SurveyItem.SurveyMode.PHOTO_WAYPOINT);
        int shotCount = item.getPhotoPoints().size();
        // In photo-waypoint mode every photo point counts as a shot. In other modes the count is
        // halved by integer division, so 7 photo points give 3.
        writer.name("CameraShots").value((isPhotoWaypoint) ? shotCount : (shotCount / 2));
        writer.name("CameraTriggerInTurnAround").value(false);
        writer.name("HoverAndCapture").value(item.isHoverAndCapture());
        writeTransectItems(writer, item);
        writer.name("Refly90Degrees").value(item.isFlyAlternateTransects());
        writer.name("TurnAroundDistance").value(item.getTurnAroundDistance());
        writeVisualTransectPoints(writer, item);
        writer.name("version").value(1);
        writer.endObject(); // end transect style complex item
    }

    private void writeVisualTransectPoints(JsonWriter writer, SurveyItem item) throws IOException {
        writer.name("VisualTransectPoints").beginArray();
        for (GeoPoint point : item.getVisualTransectPoints()) {
            writer.beginArray(); // QGC vertex start
            writer.value(point.getLatitude());
            writer.value(point.getLongitude());
            writer.endArray(); // QGC vertex end
        }
        writer.endArray();
    }

    /**
     * An empty item list writes nothing and leaves any earlier file in place.
     */
    public void save(MissionTask mission) {
        if (mission.getItems().isEmpty()) {
            return;
        }
        // The mission name is used as given, so saving under an existing name overwrites that file
        // because FileWriter truncates it.
        String filename = mission.getName() + ".plan";
        File file = new File(directory, filename);
        // Reset before each file so jump numbering restarts at 1.
        nextJumpId = 1;
        sequenceStarted = 1;
        // The resources close in reverse order, JsonWriter first, when the block ends.
        try (
            FileWriter fileWriter = new FileWriter(file);
            PrintWriter pw = new PrintWriter(fileWriter);
            JsonWriter writer = new JsonWriter(pw)) {
            writer.setIndent("  ");
            writePlan(writer, mission);
            writer.flush();
            // PrintWriter swallows IOExceptions, so checkError after the flush is how a failed
            // disk write becomes visible here.
            if (pw.checkError()) {
                throw new IOException("Error writing plan file " + file.getPath());
            }
        } catch (Exception e) {
            Log.e("MissionFileWriter", "Error writing JSON: " + e.getMessage(), e);
        }
    }

    /**
     * Writes one complete plan object but does not reset nextJumpId. Calling it outside save
     * continues numbering from wherever the last call stopped.
     */
    public void writePlan(JsonWriter writer, MissionTask mission) throws IOException {
        writer.beginObject();
        writer.name("fileType").value("Plan");
        writeGeoFence(writer, mission);
        writer.name("groundStation").value(mission.getGroundStation());
        writeMission(writer, mission);
        writeRallyPoints(writer);
        writer.name("version").value(1);
        writer.endObject();
    }


    /**
     * Each CircleFence in the item list becomes an object holding a center [latitude, longitude],
     * a radius, an inclusion flag taken from its visible field, and version 1.
     */
    private void writeCircles(JsonWriter writer, MissionTask mission) throws IOException {
        writer.name("circles").beginArray();
        for (MissionItem item : mission.getItems()) {
            if (item instanceof CircleFence) {
                CircleFence circle = ((CircleFence) item);
                writer.beginObject();
                writer.name("circle").beginObject();
                writer.name("center").beginArray();
                writer.value(circle.center.getLatitude());
                writer.value(circle.center.getLongitude());
                writer.endArray();
                writer.name("radius").value(circle.radius);
                writer.endObject();
                writer.name("inclusion").value(circle.visible);
                writer.name("version").value(1);
                writer.endObject();
            }
        }
        writer.endArray();
    }
    /**
     * Each PolygonFence becomes an object with its inclusion flag from visible, its vertices as
     * [latitude, longitude] pairs, and version 1. value returns the writer, so both coordinates
     * chain on one line.
     */
    private void writePolygons(JsonWriter writer, MissionTask mission) throws IOException {
        writer.name("polygons").beginArray();
        for (MissionItem item : mission.getItems()) {
            if (item instanceof PolygonFence) {
                PolygonFence polygon = ((PolygonFence) item);
                writer.beginObject();
                writer.name("inclusion").value(polygon.visible);
                writer.name("polygon").beginArray();
                for (GeoPoint gp: polygon.points) {
                    writer.beginArray();
                    writer.value(gp.getLatitude()).value(gp.getLongitude());
                    writer.endArray();
                }
                writer.endArray();
                writer.name("version").value(1);
                writer.endObject();
            }
        }
        writer.endArray();
    }
}
