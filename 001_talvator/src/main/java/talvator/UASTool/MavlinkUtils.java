/*
 * Helpers that translate between the app's route, mission and settings models and MAVLink
 * messages. Route points and mission tasks become lists of msg_mission_item_int with coordinates
 * in 1e7 degree units. Incoming global position, raw GPS and home messages become GeoPoints, with
 * millimetre MSL heights turned into HAE through EGM96. Parameter metadata comes from the mission
 * supervisor or from bundled XML assets and fills in SettingsItems, and scaled values travel
 * between those items and the vehicle. The static takeoffPending flag lives only while
 * buildRouteMissionItems runs, and availableModesListener feeds mode names into the shared
 * ControllerSetupConfig.ACTION_NAMES list.
 */
package talvator.UASTool;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_available_modes;
import com.galdetix.android.uastool.MAVLink.common.msg_global_position_int;
import com.galdetix.android.uastool.MAVLink.common.msg_gps_raw_int;
import com.galdetix.android.uastool.MAVLink.common.msg_home_position;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_item_int;
import com.galdetix.android.uastool.MAVLink.common.msg_statustext;
import com.galdetix.android.uastool.MAVLink.common.msg_sys_status;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.MAVLink.enums.MAV_FRAME;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.mavlink.apm.MAVLinkCompassCalibScreenAPM;
import com.galdetix.android.uastool.mavlink.calib.MAVLinkCompassCalibScreen;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerSetupConfig;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.android.uastool.tasks.route.OrbitPoint;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.android.uastool.tasks.route.UASRoute;
import com.galdetix.android.uastool.tasks.route.WayPoint;
import com.galdetix.android.uastool.tflite.TFLiteUtil;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoCalculations;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.map.elevation.ElevationManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MavlinkUtils {
    /**
     * Log tag for every Log call in this class.
     */
    static String TAG = "MavlinkUtils";
    /**
     * Indexed by the severity value, 0 being the most severe and 7 the least; getSeverityName
     * returns UNKNOWN past the end.
     */
    public static final String[] severityNames = {"EMERGENCY", "ALERT", "CRITICAL", "ERROR", "WARNING", "NOTICE", "INFO", "DEBUG"};

    /**
     * Set at the start of buildRouteMissionItems so that the first point item, or that point's
     * safe version, is rewritten as a takeoff, and then cleared; being static, one flag serves
     * every call.
     */
    private static boolean takeoffPending = false;
    /**
     * Registered for msg_available_modes; each mode name the vehicle reports is appended to
     * ControllerSetupConfig.ACTION_NAMES once, so repeated reports of the same mode add no
     * duplicates.
     */
    public static MavlinkVehicle.MessageListener availableModesListener = new MavlinkVehicle.MessageListener(msg_available_modes.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            // The instanceof guard lets the generic callback ignore any other message type that
            // reaches it.
            if (msg instanceof msg_available_modes) {
                msg_available_modes mode = (msg_available_modes) msg;
                String flightModeName = mode.getMode_Name();
                if (!ControllerSetupConfig.ACTION_NAMES.contains(flightModeName)) {
                    ControllerSetupConfig.ACTION_NAMES.add(flightModeName);
                }
            }
        }
    };
    /**
     * Returns false for a null vehicle or an unhealthy link. With FlightModes, only an explicit
     * CAL_MAG0_ID of 0 counts as uncalibrated, and a missing value passes. With ArduPilotDialect,
     * each of the three compasses that has a non-zero id and a non-zero use flag must have offsets
     * whose absolute values sum to a non-zero number. Any other flight stack passes.
     */
    public static boolean isCompassCalibrated(MavlinkVehicle vehicle){
        if(vehicle!=null && vehicle.isLinkHealthy()){
            Autopilot autopilot=vehicle.getFlightStack();
            if(autopilot instanceof FlightModes){
                Double calMag0=vehicle.getParamValue("CAL_MAG0_ID");
                if(calMag0!=null && calMag0==0){
                    return false;
                }
            }else if(autopilot instanceof ArduPilotDialect){
                // The three arrays are indexed alike: slot 0 is the first compass, 1 the second
                // and 2 the third.
                Double[] compassId={
                        vehicle.getParamValue("COMPASS_DEV_ID"),
                        vehicle.getParamValue("COMPASS_DEV_ID2"),
                        vehicle.getParamValue("COMPASS_DEV_ID3")
                };
                Double[] compassUse={
                        vehicle.getParamValue("COMPASS_USE"),
                        vehicle.getParamValue("COMPASS_USE2"),
                        vehicle.getParamValue("COMPASS_USE3")
                };
                // Each slot sums the absolute X, Y and Z offsets so that offsets of opposite sign
                // cannot cancel; e.g. X -12, Y 5 and Z 0 give 17. A missing component makes the
                // sum NaN through absParam.
                Double[] compassOffsets={
                        absParam(vehicle, "COMPASS_OFS_X")+
                        absParam(vehicle, "COMPASS_OFS_Y")+
                        absParam(vehicle, "COMPASS_OFS_Z"),

                        absParam(vehicle, "COMPASS_OFS2_X")+
                        absParam(vehicle, "COMPASS_OFS2_Y")+
                        absParam(vehicle, "COMPASS_OFS2_Z"),

                        absParam(vehicle, "COMPASS_OFS3_X")+
                        absParam(vehicle, "COMPASS_OFS3_Y")+
                        absParam(vehicle, "COMPASS_OFS3_Z")
                };
                for (int i = 0; i < 3; i++) {
                    // A compass whose id or use flag is NaN or zero is not in use and is skipped.
                    // An in-use compass whose offset sum is zero or NaN is treated as
                    // uncalibrated, and the check fails at once.
                    if(!Double.isNaN(compassId[i]) && compassId[i] != 0 && !Double.isNaN(compassUse[i]) && compassUse[i] != 0){
                        if(compassOffsets[i]==0 || Double.isNaN(compassOffsets[i]))
                            return false;
                    }
                }
            }
            return true;
        }
        return false;
    }
    /**
     * Absolute value of a parameter, or NaN when the vehicle has no value for it, so one missing
     * axis makes the whole sum NaN.
     */
    private static double absParam(MavlinkVehicle vehicle, String name){
        Double value=vehicle.getParamValue(name);
        return value!=null ? Math.abs(value) : Double.NaN;
    }
    /**
     * Ids 16 through 94 inclusive count as navigation commands; 95 is the first id outside the
     * range.
     */
    public static boolean isNavCommand(int commandId) {
        return commandId >= 16 && commandId < 95;
    }

    /**
     * A null item is never a navigation item.
     */
    public static boolean isNavCommandItem(msg_mission_item_int missionItemInt) {
        return missionItemInt != null && isNavCommand(missionItemInt.command);
    }

    public static boolean isSeverityInMask(msg_statustext msg, long mask) {
        // Bit n of the mask selects severity n. E.g. severity 3 gives 1<<3 = 8, so a mask of
        // 0b1111 (severities 0 to 3) accepts it and 0b0111 rejects it.
        long severityMask = 1L << msg.severity;
        return (severityMask & mask) != 0;
    }

    public static String getMavCommandName(int commandId) {
        // Scans MAV_CMD's static int constants by reflection and returns the first whose value
        // matches, with the MAV_CMD_ prefix removed; e.g. 16 maps to NAV_WAYPOINT. Fields that
        // cannot be read are skipped, and an id with no constant comes back as its decimal string.
        for (Field field : MAV_CMD.class.getDeclaredFields()) {
            Class<?> fieldType = field.getType();
            try {
                if (Modifier.isStatic(field.getModifiers()) && fieldType == Integer.TYPE
                        && field.getInt(null) == commandId) {
                    return field.getName().replace("MAV_CMD_", "");
                }
            } catch (Exception e) {
                // Ignore
            }
        }

        return String.valueOf(commandId);
    }

    public static String getMavResultName(int result) {
        // Maps result codes 0 to 6 to labels; any other code, negatives included, yields Unknown.
        switch (result) {
            case 0:
                return "Accepted";
            case 1:
                return "Temporarily Rejected";
            case 2:
                return "Denied";
            case 3:
                return "Unsupported";
            case 4:
                return "Failed";

            case 5:
                return "In Progress";

            case 6:
                return "Cancelled";

            default:
                return "Unknown";
        }
    }

    /**
     * Emits items in route order with consecutive seq numbers from 0. For each point it emits an
     * optional gimbal pitch item, then a change-speed item when the speed differs, then an
     * optional safe climb waypoint, then the point itself, and the first safe or point item
     * becomes a takeoff. The finish action of the last non-null point may append return-to-launch,
     * a return to the first waypoint, or a landing. E.g. points at 10 m and 30 m, both at speed 5,
     * the second SAFELY, finishing GO_HOME_LAND, give speed(0), takeoff(1), safe(2), point(3),
     * RTL(4).
     */
    public static List<msg_mission_item_int> buildRouteMissionItems(UASRoute missionRoute, GeoPoint vehicleGeoPoint, Autopilot autopilot){
        List<msg_mission_item_int> items = new LinkedList<>();

        // Holds the finish action of the last non-null point processed; points skipped as null
        // leave it unchanged.
        UASPoint.FinishAction lastFA = UASPoint.FinishAction.NO_ACTION;

        takeoffPending=true;

        int index=0;
        // NaN equals no speed, so the first point always passes the speed comparison below.
        double lastSpeed=Double.NaN;
        for(int i=0;i<missionRoute.getPointCount();i++){
            // Route points are numbered from 1, so loop index i reads point i+1, and getPoint(i)
            // below is the previous point.
            UASPoint point=missionRoute.getPoint(i+1);

            // A null point is logged and skipped without using a seq number.
            if(null==point){
                Log.e(TAG,"Warning: Null item " + i + " in route point List, skipping");
                continue;
            }
            // the gimbal pitch the point editor sets, sent as a gimbal pitch item before the point
            Integer commandId=point.getGimbalPitch();
            if (commandId != null) {
                // With MavlinkLmDialect the pitch goes through createPointItem, which multiplies
                // it by 100 into param1; other stacks get a command 205 item with the pitch
                // unscaled in param1. Neither kind uses up takeoffPending.
                if(autopilot instanceof MavlinkLmDialect){
                    msg_mission_item_int item=createPointItem(commandId, 0, index++);
                    items.add(item);
                }else{
                    msg_mission_item_int item=createGenericItem(commandId, 0, 0, index++);
                    items.add(item);
                }
            }
            float pointSpeed=point.getSpeed();
            // Only a change is sent, so equal speeds on consecutive points produce one item. A
            // zero or negative speed emits nothing but still becomes lastSpeed, so speeds 5, 0, 5
            // emit the 5 twice.
            if(lastSpeed!=pointSpeed){
                if(pointSpeed>0){
                    msg_mission_item_int mii = createChangeSpeedItem(pointSpeed, index++);
                    items.add(mii);
                }
                lastSpeed=pointSpeed;
            }
            //add safe version of waypoint to route prior to the line of site point
            if(point.getSafetyMode() == UASPoint.SafetyMode.SAFELY || point.getPointType() == UASPoint.PointType.ORBITPOINT){
                UASPoint lastPoint=missionRoute.getPoint(i);
                double safeLat=Double.NaN;
                double safeLon=Double.NaN;
                // For the first point the climb is placed at the vehicle's current position when
                // known, and for later points at the previous point's position. Either way it is
                // added only when the heights differ by more than 1 m; e.g. a previous point at 10
                // m and this one at 30 m give a 30 m waypoint above the previous point. Otherwise
                // safeLat stays NaN and nothing is added.
                if(i==0 && vehicleGeoPoint!=null && vehicleGeoPoint.isValid() && Math.abs(vehicleGeoPoint.getAltitude()-point.getAltitude(missionRoute.getAltitudeReference()))>1.0){
                    //use vehicle location for the safe point
                    safeLat=vehicleGeoPoint.getLatitude();
                    safeLon=vehicleGeoPoint.getLongitude();
                }else if(lastPoint!=null && lastPoint.getPoint().isValid() && Math.abs(lastPoint.getAltitude(missionRoute.getAltitudeReference())-point.getAltitude(missionRoute.getAltitudeReference()))>1.0){
                    safeLat=lastPoint.getPoint().getLatitude();
                    safeLon=lastPoint.getPoint().getLongitude();
                }
                if(!Double.isNaN(safeLat) && !Double.isNaN(safeLon)) {
                    GeoPoint safeGp = new GeoPoint(safeLat, safeLon, point.getAltitude(missionRoute.getAltitudeReference()), point.getPoint().getAltitudeReference());
                    // The copy takes the point's name with a -safe suffix and is then moved to the
                    // climb position.
                    UASPoint safePoint = point.copyAs(point.getName()+"-safe", index, true);
                    safePoint.setPoint(safeGp);
                    // an orbit's safe version is the climb to its height, not a second orbit
                    msg_mission_item_int item = safePoint instanceof OrbitPoint
                            ? createWaypointItem(safeLat, safeLon, safeGp.getAltitude(), index++)
                            : createItemForPoint(missionRoute, safePoint, index++, autopilot);
                    // If the safe item is the first positional item, it becomes the takeoff, and
                    // the point item after it stays a normal item.
                    if(takeoffPending){
                        item.command=MAV_CMD.MAV_CMD_NAV_TAKEOFF;
                        takeoffPending=false;
                    }
                    items.add(item);
                }
            }

            // The point item always follows any gimbal, speed and safe items for the same point.
            msg_mission_item_int item = createItemForPoint(missionRoute, point, index++, autopilot);
            if(takeoffPending){
                item.command=MAV_CMD.MAV_CMD_NAV_TAKEOFF;
                takeoffPending=false;
            }
            items.add(item);

            lastFA = point.getFinishAction();
        }

        //Deal with the FA command
        UASPoint firstPoint = missionRoute.getPoint(1);
        // Both ends of the route are read again for the finish action; firstP or lastP is null
        // when that point is missing.
        GeoPoint firstP = firstPoint != null ? firstPoint.getPoint() : null;
        UASPoint lastPoint = missionRoute.getPoint(missionRoute.getPointCount());
        GeoPoint lastP = lastPoint != null ? lastPoint.getPoint() : null;
        // The RTL item takes the next free seq without advancing index, since nothing follows it.
        if (UASPoint.FinishAction.GO_HOME_LAND == lastFA) {
            //set return to launch
            msg_mission_item_int rtlItem = createReturnToLaunchItem(index);
            items.add(rtlItem);
        } else if (UASPoint.FinishAction.LOITER_AT_FIRST_WAYPOINT == lastFA ) {
            //send altitude change point if neet to before sending loiter point
            if(Math.abs(firstPoint.getAltitude(missionRoute.getAltitudeReference())-lastPoint.getAltitude(missionRoute.getAltitudeReference()))>1.0 && lastP.distanceTo(firstP)>1.0) {
                // When the first and last points differ by more than 1 m both in height and in
                // horizontal distance, an extra waypoint first changes height above the last
                // point, so the leg back flies at the first point's height; e.g. last point at 50
                // m and first at 20 m give a 20 m waypoint over the last point. A plain
                // NAV_WAYPOINT at the first point then ends the mission.
                msg_mission_item_int item = createWaypointItem(lastP.getLatitude(), lastP.getLongitude(), firstPoint.getAltitude(missionRoute.getAltitudeReference()), index++);
                items.add(item);
            }
            //loiter at first waypoint
            msg_mission_item_int item = createWaypointItem(firstP.getLatitude(), firstP.getLongitude(), firstPoint.getAltitude(missionRoute.getAltitudeReference()), index++);
            items.add(item);
        }else if(UASPoint.FinishAction.LAND_AT_LAST == lastFA ){
            // The landing item sits at the last point's position with z 0.
            msg_mission_item_int item = createLandItem(lastP.getLatitude(),lastP.getLongitude(), index++);
            items.add(item);
        }
        // Cleared again so that a route with no positional items leaves no pending takeoff for a
        // later call.
        takeoffPending=false;
        return items;
    }

    /**
     * Returns the element after enumValue, wrapping from the last element to the first; e.g.
     * [1,2,3] with 3 returns 1. A value that is not in the array leaves index at -1, so the first
     * element is returned. Matching uses Integer.equals on the boxed value.
     */
    public static Integer getNextInArray(Integer[] enumArray, int enumValue){
        int index=-1;
        for(int i=0;i<enumArray.length;i++){
            if(enumArray[i].equals(enumValue)){
                index=i;
                break;
            }
        }
        if (index == enumArray.length - 1) {
            return enumArray[0];
        }
        return enumArray[index+1];
    }
     /**
      * Writes the item's value times its scale to the parameter named by the item's subtitle, and
      * a NaN scale counts as 1. E.g. scale 100 and a shown value of 2.5 send 250. applyParamValue
      * divides by the same scale on the way back.
      */
     public static void applyScaledValue(MavlinkVehicle vehicle, SettingsItem item) {
        if (vehicle == null)
            return;

        float scale = !Float.isNaN(item.scale) ? item.scale : 1.0f;
        vehicle.setParamValue(item.subtitle, scale * item.getDoubleValue());
    }
    /**
     * Position from the global position message, with the horizontal and vertical errors taken
     * from the raw GPS point; with no global message the raw GPS point is returned as is. Latitude
     * and longitude arrive in 1e7 degrees and altitude in millimetres MSL; e.g. lat 473977418
     * gives 47.3977418, and alt 488000 gives 488 m before EGM96 turns it into height above the
     * ellipsoid.
     */
    public static GeoPoint getGlobalPosition(msg_global_position_int globalPositionMsg, msg_gps_raw_int rawPositionMsg) {
        if (globalPositionMsg == null)
            return getGpsRawPoint(rawPositionMsg);

        double latitude = globalPositionMsg.lat / 1.0e7;
        double longitude = globalPositionMsg.lon / 1.0e7;
        double altitude = globalPositionMsg.alt / 1e3;
        altitude=EGM96.getHAE(latitude, longitude, altitude);
        GeoPoint gp = getGpsRawPoint(rawPositionMsg);
        return gp.set(latitude,longitude,altitude,gp.getCE(),gp.getLE());
    }

    /**
     * A null message gives a mutable copy of the unknown point. eph and epv are in centimetres,
     * with 65535 meaning unknown, and they are used only when fix_type is above 1; e.g. eph 150
     * becomes 1.5 m. Any exception during conversion returns GeoPoint.UNKNOWN_POINT itself.
     */
    public static GeoPoint getGpsRawPoint(msg_gps_raw_int rawPositionMsg) {
        if (rawPositionMsg == null)
            return GeoPoint.createMutable().set(GeoPoint.UNKNOWN_POINT);


        GeoPoint gp = GeoPoint.createMutable();
        try {
            double latitude = rawPositionMsg.lat / 1.0e7;
            double longitude = rawPositionMsg.lon / 1.0e7;

            double altitude = rawPositionMsg.alt / 1e3;
            altitude = EGM96.getHAE(latitude, longitude, altitude);

        double ce = Double.NaN;
        if ((rawPositionMsg.eph != 65535) && (rawPositionMsg.fix_type > 1)) {
            ce = rawPositionMsg.eph / 100.0f;
        }

        double horizontalPositionError = ce;
        double le = Double.NaN;
        if ((rawPositionMsg.epv != 65535) && (rawPositionMsg.fix_type > 1)){
            le = rawPositionMsg.epv / 100.0f;
        }


        // With a fix but an unknown eph, the horizontal error is set to the largest reportable
        // value instead of NaN; without a fix both errors stay NaN.
        if ((rawPositionMsg.fix_type > 1) && Double.isNaN(horizontalPositionError)) {
            // largest reportable error (65535 / 100 as a float)
            horizontalPositionError = 655.3499755859375;
        }
            return gp.set(latitude,longitude,altitude,horizontalPositionError,le);
        } catch (Exception e) {
            return GeoPoint.UNKNOWN_POINT;
        }
    }

    /**
     * Home position in 1e7 degrees and millimetres MSL, converted to HAE, with CE and LE set to 0.
     * A null message or an exception during conversion returns GeoPoint.UNKNOWN_POINT.
     */
    public static GeoPoint getHomePoint(msg_home_position homePositionMsg) {
        if (homePositionMsg == null)
            return GeoPoint.UNKNOWN_POINT;
        GeoPoint gp = GeoPoint.createMutable();
        try {
            double latitude = homePositionMsg.latitude / 1.0e7;
            double longitude = homePositionMsg.longitude / 1.0e7;
            double altitude = homePositionMsg.altitude / 1e3;

            // An altitude that NumberUtils2 rejects is stored as NaN without geoid conversion, and
            // the horizontal position stays usable.
            if (NumberUtils2.isInvalid(altitude)) {
                gp.set(latitude, longitude, Double.NaN, 0, 0);
            }else {
                altitude=EGM96.getHAE(latitude, longitude, altitude);
                gp.set(latitude, longitude, altitude, 0, 0);
            }
            return gp;
        } catch (Exception e) {
            return GeoPoint.UNKNOWN_POINT;
        }

    }
    /**
     * Fills unset display fields of a settings item from the parameter spec. Fields the item
     * already has (title, description, group, choices, type) are left alone, with two exceptions.
     * Min and max are always re-parsed from the spec, with the current value passed as
     * the fallback. The reboot notice is always appended.
     */
    public static void populateParamItem(MavlinkVehicle vehicle, MetadataItem spec, SettingsItem item) {
        if (vehicle == null || item == null)
            return;
        // Without a spec, only the type and the title are defaulted: the type to EDIT, and the
        // title to the parameter name in subtitle when it is null or empty.
        if(spec==null){
            if (item.itemType == null) {
                item.itemType = SettingsItem.ItemType.EDIT;
            }
            if (TextUtils.isEmpty(item.title)) {
                item.title = item.subtitle;
            }
        }else {
            // These bounds are the raw spec values; scaling by 100 or 1000 for centi- and
            // milli-units happens only in applyParamMetadata.
            item.minValue = NumberParser.parseFloat(spec.getMin(), item.minValue);
            item.maxValue = NumberParser.parseFloat(spec.getMax(), item.maxValue);
            // SettingsItem keeps no step or decimal setting, so the spec's increment and decimal
            // places are not applied.
            if (item.title == null) {
                item.title = spec.getDescription();
            }

            if (item.description == null && !TextUtils.isEmpty(spec.getDescription())) {
                item.description = spec.getDescription();
            }

            // Boolean.parseBoolean is true only for the text true, in any letter case, so any
            // other hint or a null hint adds no notice. The notice is appended on every call.
            if (Boolean.parseBoolean(spec.getHint())) {
                item.description = (item.description == null ? "" : item.description) + "\nReboot Required\n";
            }
            if (item.options == null) {
                item.options = MavlinkUtils.toEnumValues(spec.getOptions());
            }
            // A spec with bit values always turns the item into an Edit button, even one that
            // already had a type, and the type check below then skips the unit default.
            if (spec.getValues() != null) {
                item.itemType = SettingsItem.ItemType.BUTTON;
                item.hint = "Edit";
                item.listener = new SettingsItem.ItemListener() { @Override public void onItemClicked(SettingsItem i) {
                    // The value and the bit list are read when the button is clicked, so the
                    // dialog starts from the item's value at that moment.
                    String paramName = i.subtitle;
                    long currValue = i.getLongValue();
                    SparseArray<String> bitmaskValues = spec.getValues();
                    Context context = MapView.getMapView().getContext();

                    // SparseArray iterates its keys in ascending order, and values and labels stay
                    // paired by position j.
                    int numValues = bitmaskValues.size();
                    int[] values = new int[numValues];
                    String[] labels = new String[numValues];

                    for (int j = 0; j < numValues; j++) {
                        values[j] = bitmaskValues.keyAt(j);
                        labels[j] = bitmaskValues.valueAt(j);
                    }

                    // The dialog starts from the current value cast to an int bitmask. The chosen
                    // bitmask is written straight to the vehicle under the same parameter name,
                    // not to the item.
                    new MultiChoiceDialog(labels, values, (int) currValue)
                            .createDialog(context, paramName, bitmask -> {
                                vehicle.setParamNumeric(paramName, bitmask);
                            })
                            .show();
                }};
            }
            // The type defaults to SPINNER_EDIT when the spec listed options and to EDIT
            // otherwise; only in that case does the spec group fill a missing unit.
            if (item.itemType == null) {
                item.itemType = item.options == null
                        ? SettingsItem.ItemType.EDIT : SettingsItem.ItemType.SPINNER_EDIT;
                if (item.unit == null) {
                    item.unit = spec.getGroup();
                }
            }
        }
    }

    /**
     * Turns a received parameter value back into display units by dividing by the item's scale;
     * e.g. 250 with scale 100 shows 2.5. A NaN or zero scale passes the value through unchanged,
     * which avoids a division by zero. Returns what setDoubleValue reports, or false for null
     * input.
     */
    public static boolean applyParamValue(SettingsItem paramItem, ParamValueMessage paramValue) {
        if (paramItem == null || paramValue == null)
            return false;

        if (!Float.isNaN(paramItem.scale) && paramItem.scale != 0) {

            return paramItem.setDoubleValue(paramValue.value / paramItem.scale);

        } else {
            return paramItem.setDoubleValue(paramValue.value);
        }
    }

    /**
     * Looks the severity up in severityNames; values of 8 and above give UNKNOWN.
     */
    public static String getSeverityName(int severity) {
        return severity < severityNames.length ? severityNames[severity] : "UNKNOWN";
    }
    /**
     * For each item with a parameter name and a matching spec, min and max are read again from the
     * spec and then rescaled when the spec group names a hundredths or thousandths unit. Items
     * without a spec keep their bounds, and a null specs map changes nothing.
     */
    public static void applyParamMetadata(List<SettingsItem> items, Map<String, MetadataItem> specs){
        if(specs!=null){
            for(SettingsItem paramItem : items) {
                if (!FileSystemUtils.isEmpty(paramItem.subtitle)) {
                    MetadataItem spec = specs.get(paramItem.subtitle);
                    if(spec==null){ //ignore
                        continue;
                    }

                    paramItem.minValue = NumberParser.parseFloat(spec.getMin(), paramItem.minValue);
                    paramItem.maxValue = NumberParser.parseFloat(spec.getMax(), paramItem.maxValue);

                    // Rescaling needs the item to have units and both the item's unit and the spec
                    // group to be non-empty. E.g. group cm with a spec max of 1000 gives 10, and
                    // group ms with 5000 gives 5. Group names are matched exactly, so other
                    // spellings or unknown groups leave the bounds as read.
                    if (paramItem.hasUnits() && !FileSystemUtils.isEmpty(paramItem.unit) && !FileSystemUtils.isEmpty(spec.getGroup())) {
                        String u = spec.getGroup();
                        switch (u) {
                            case "ms": //convert from thousandths
                            case "mah":
                                paramItem.minValue /= 1000;
                                paramItem.maxValue /= 1000;
                                break;
                            case "cdeg/s/s": //convert from hundredths
                            case "cdeg/s":
                            case "cm/s/s":
                            case "cm":
                            case "cdeg":
                            case "cm/s":
                            case "cm/s/s/s":
                                paramItem.minValue /= 100;
                                paramItem.maxValue /= 100;
                                break;
                            case "norm":
                                // For norm the range is divided by the item's scale only when the
                                // item shows percent and its scale is not NaN.
                                if (Objects.equals(paramItem.unit, "%") && !Float.isNaN(paramItem.scale)) { //apply the percentage scale
                                    paramItem.minValue /= paramItem.scale;
                                    paramItem.maxValue/=paramItem.scale;
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Treats item.z as height above the ground under the item and rewrites it as height relative
     * to altitudeReference. E.g. ground at 120 m MSL and z 30 give 150 m MSL, and with a reference
     * of 100 m z becomes 50. A null reference leaves z unchanged.
     */
    private static void adjustAltitudeToHal(msg_mission_item_int item, Double altitudeReference) {
        Log.d(TAG, "HAL reference - " + altitudeReference);
        if (altitudeReference != null) {
            double altAtPoint = getGroundMsl(item.x / 1.0e7, item.y / 1.0e7);

            Log.d(TAG, "MSL of ground at point - " + altAtPoint + " " + item.x + " " + item.y);

            // We have the MSL altitude of the point
            altAtPoint = altAtPoint + item.z;
            Log.d(TAG, "MSL of point - " + altAtPoint);

            // Finally get HAL altitude
            item.z = (float) (altAtPoint - altitudeReference);
            Log.d(TAG, "HAL of point - " + item.z);
        }
    }

    /**
     * Builds fence plan items in two passes over the task's items: every vertex of every
     * PolygonFence first, then one item per CircleFence. visible selects inclusion over exclusion,
     * and mission_type is 1. Each vertex repeats the vertex count in param1, so a triangle yields
     * three items with param1 3. Every seq is 0 here, and coordinates are truncated to 1e7 degree
     * units.
     */
    public static List<msg_mission_item_int> buildShapeMissionItems(MissionTask task) {

        List<msg_mission_item_int> result = new ArrayList<>();
        List<MissionItem> missions = task.getItems();
        for (MissionItem mission : missions) {
            if (mission instanceof PolygonFence) {

                PolygonFence fence = (PolygonFence)mission;
                for (GeoPoint geopoint : fence.points) {
                    msg_mission_item_int poly = new msg_mission_item_int();
                    poly.seq = 0;
                    poly.command = fence.visible ? MAV_CMD.MAV_CMD_NAV_FENCE_POLYGON_VERTEX_INCLUSION : MAV_CMD.MAV_CMD_NAV_FENCE_POLYGON_VERTEX_EXCLUSION;
                    poly.frame = MAV_FRAME.MAV_FRAME_GLOBAL;
                    poly.target_component = 1;
                    poly.param1 = (float) fence.points.size();//vertex count
                    poly.x = (int) (geopoint.getLatitude() * 1.0e7);
                    poly.y = (int) (geopoint.getLongitude() * 1.0e7);
                    poly.z = 0;
                    poly.mission_type = 1;
                    poly.current = 0;
                    poly.autocontinue = 0;
                    result.add(poly);
                }
            }
        }

        for (MissionItem mission : missions) {

            if (mission instanceof CircleFence) {

                CircleFence cirle = (CircleFence)mission;

                msg_mission_item_int mii = new msg_mission_item_int();
                mii.seq = 0;
                mii.command = cirle.visible ? MAV_CMD.MAV_CMD_NAV_FENCE_CIRCLE_INCLUSION : MAV_CMD.MAV_CMD_NAV_FENCE_CIRCLE_EXCLUSION;
                mii.target_component = 1;
                mii.mission_type = 1;
                mii.frame = MAV_FRAME.MAV_FRAME_GLOBAL;
                mii.param1 = (float) cirle.radius;
                mii.param2 = 0f;
                mii.param3 = 0f;
                mii.param4 = 0f;
                mii.x = (int) (cirle.center.getLatitude() * 1.0e7);
                mii.y = (int) (cirle.center.getLongitude() * 1.0e7);
                mii.z = 0;
                mii.current = 0;
                mii.autocontinue = 0;
                result.add(mii);
            }
        }
        return result;
    }

    /**
     * Collects the GeoPoint of each WaypointItem in task order and emits one rally point per
     * point, numbered from 0, with mission_type 2 and altitude relative to home. current is set to
     * 1 on every item, and coordinates are truncated, not rounded, to 1e7 degree units.
     */
    public static List<msg_mission_item_int> buildGeoPointItems(MissionTask task) {

        List<MissionItem> missions = task.getItems();
        List<GeoPoint> result = new ArrayList<>();
        for (MissionItem mission : missions) {
            if (mission instanceof WaypointItem) {
                result.add(((WaypointItem) mission).getGeoPoint());
            }
        }

        List<msg_mission_item_int> geopoints = new ArrayList<>();
        int index = 0;
        for (GeoPoint geopoint : result) {
            msg_mission_item_int geoPointItem = new msg_mission_item_int();
            geoPointItem.seq = index;
            geoPointItem.frame = MAV_FRAME.MAV_FRAME_GLOBAL_RELATIVE_ALT;
            geoPointItem.command = MAV_CMD.MAV_CMD_NAV_RALLY_POINT;
            geoPointItem.current = 1;
            geoPointItem.x = (int) (geopoint.getLatitude() * 1.0e7);
            geoPointItem.y= (int)(geopoint.getLongitude() * 1.0e7);
            geoPointItem.z= (float)geopoint.getAltitude();
            geoPointItem.mission_type=2;
            geopoints.add(geoPointItem);
            index++;
        }
        return geopoints;
    }


    /**
     * Returns null for a null or empty list, so that populateParamItem can tell an item without
     * choices (EDIT) from one with choices (SPINNER_EDIT); otherwise there is one entry per
     * option, in list order.
     */
    public static SettingsItem.ChoiceEntry[] toEnumValues(List<MetadataItem.ParameterOption> optionsInfo) {
        if (optionsInfo == null || optionsInfo.isEmpty())
            return null;

        int numOptions = optionsInfo.size();
        SettingsItem.ChoiceEntry[] validValues = new SettingsItem.ChoiceEntry[numOptions];

        for (int i = 0; i < numOptions; i++) {
            MetadataItem.ParameterOption object = optionsInfo.get(i);
            validValues[i] = new SettingsItem.ChoiceEntry(object.getName(), object.getValue());
        }

        return validValues;
    }

    /**
     * Seconds from the fixed start time built here until now, both taken as local wall-clock times
     * without a time zone.
     */
    public static long getSecondsSince2019(){
        LocalDateTime epoch = LocalDateTime.of(2019,1,1,0,0,0,0);
        LocalDateTime now = LocalDateTime.now();
        return ChronoUnit.SECONDS.between(epoch, now);
    }

    /**
     * The ignore button is offered only when onIgnore is given. Calibrate opens the APM compass
     * screen for ArduPilotDialect and the generic compass screen otherwise, inside the item's tool
     * fragment. uasItem must be a MAVLinkUASItem, because the click handler casts it.
     */
    public static void showCompassCalibrationWarning(final UASItem uasItem, final Runnable onIgnore){
        AlertDialogBuilder builder=new AlertDialogBuilder(uasItem);
        builder.setTitle("Warning - Calibration Required");
            builder.setMessage("Compass needs to be calibrated before flight. To calibrate, return to the menu and tap on the gear icon below your UAS platform or tap 'Calibrate' below.");
            builder.setCancelable(true);
            if(onIgnore!=null)
                builder.setNegativeButtonId(PluginResources.StringIds.ignore, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onIgnore.run();
                }
            });
        builder.setPositiveButton("Calibrate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UASToolScreen toolScreen;
                if(((MAVLinkUASItem)uasItem).getVehicle().getFlightStack() instanceof ArduPilotDialect){
                    MAVLinkCompassCalibScreenAPM screen = (MAVLinkCompassCalibScreenAPM) LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext()).inflate(PluginResources.Layout.mavlink_apm_compass_screen, null);
                    screen.setUASItem((MAVLinkUASItem)uasItem);
                    toolScreen=screen;
                }else {
                    MAVLinkCompassCalibScreen screen = (MAVLinkCompassCalibScreen) LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext()).inflate(PluginResources.Layout.mavlink_compass_screen, null);
                    screen.setUASItem((MAVLinkUASItem)uasItem);
                    toolScreen=screen;
                }
                // With no fragment for the item, the screen is dropped and a toast reports it.
                UASToolFragment uasToolFragment = UASToolDropDownReceiver.getFragmentForItem(uasItem);
                if (null != uasToolFragment) {
                    uasToolFragment.setCurrentScreen(toolScreen, uasItem, uasToolFragment);
                } else {
                    UASToolDropDownReceiver.showToast("Could not get Config Screen");
                }
            }
        });
        builder.create().show();
    }

    /**
     * Flattens a MissionTask into items numbered by one running index. An initial speed becomes a
     * ChangeSpeed near the front. Rally points are kept only for rally missions and fences only
     * for fence missions. A waypoint expands, in order, into its reference point, its altitude
     * point, the waypoint itself, a forward altitude point and its actions. Container items with
     * command 2000 get a loop number in param4.
     */
    public static List<msg_mission_item_int> buildMissionItemList(MissionTask mission, MAVLinkUASItem uasItem) {
        List<msg_mission_item_int> items = new LinkedList<>();
        int index;
        boolean isAltitudeTopAgl = mission.getAltitudeReference() == UASPoint.AltitudeMode.AGL;
        int loopNumber = 1;

        List<MissionItem> processed = new ArrayList<>(mission.getItems());
        // When an initial speed is set, the first emitted item takes seq base + 1 instead of 0;
        // without one, numbering starts at 0.
        if (!Double.isNaN(mission.getInitialSpeed())) {
            ChangeSpeed cs=new ChangeSpeed();
            cs.setSpeed(mission.getInitialSpeed());
            // The item list must be non-empty here. A leading Reference Point keeps its place
            // ahead of the inserted speed.
            int base=processed.get(0).isType("Reference Point")?1:0;
            index = base + 1;
            processed.add(base,cs);
        } else {
            index = 0;
        }

        for (int i = 0; i < processed.size(); i++) {
            MissionItem missionItem = processed.get(i);
            // rally points go to the rally plan alone, not with a mission's items
            if (missionItem instanceof RallyPointItem && mission.getMissionType() != MissionTask.MissionType.RALLY)
                continue;
            if (missionItem instanceof CommandItem) {
                if (missionItem.isType("Waypoint")) {
                    WaypointItem waypointItem=(WaypointItem)missionItem;
                    //add the reference point before this waypoint, if it has one
                    if (waypointItem.hasReferencePoint()) {
                        msg_mission_item_int referenceItem = waypointItem.getReferencePoint().toMissionItem();
                        referenceItem.seq = index++;
                        items.add(referenceItem);
                    }
                    //add the altitude point after the reference point, if it has one
                    if (waypointItem.hasAltitudePoint()) {
                        msg_mission_item_int altitudeItem = waypointItem.getAltitudePoint().toMissionItem();
                        altitudeItem.seq = index++;
                        items.add(altitudeItem);
                    }
                }

                msg_mission_item_int item = ((CommandItem) missionItem).toMissionItem();
                // waypointIndex is kept so that a forward altitude point can take the seq right
                // after the waypoint.
                int waypointIndex=index++;
                item.seq = waypointIndex;

                // The sea level reference is filled once, from the ground under the first command
                // item converted, and reused for the rest. Only the main command item is
                // converted, not its reference, altitude, forward or action items.
                if (isAltitudeTopAgl) {
                    if (mission.getSeaLevelAltitude() == null) {
                        mission.setCachedSeaLevel(getGroundMsl(item.x / 1.0e7, item.y / 1.0e7));
                    }
                    double alt = item.z;
                    adjustAltitudeToHal(item, mission.getSeaLevelAltitude());
                    Log.d(TAG, "Convert AGL to HAL - " + alt + ":" + item.z);
                }
                items.add(item);


                //add the forward altitude point after the waypoint, if it has one
                if (missionItem.isType("Waypoint")) {
                    if (((WaypointItem) missionItem).hasForwardAltitudePoint()) {
                        item = ((WaypointItem) missionItem).getForwardAltitudePoint().toMissionItem();
                        index++;
                        // index was already waypointIndex + 1 before the increment above, so this
                        // seq matches the running numbering.
                        item.seq = waypointIndex + 1;
                        items.add(item);
                    }
                    // then its actions (speed, gimbal, landing), as a plan file holds them
                    for (CommandItem action : ((WaypointItem) missionItem).getActions()) {
                        item = action.toMissionItem();
                        item.seq = index++;
                        items.add(item);
                    }
                }


                // item is still the command's own item here, because only waypoints reassign it
                // above. The frame override applies only when uasItem is given and one of the two
                // controller checks matches.
                if (missionItem.isType("Start Landing Pattern") && uasItem != null) {
                    if (uasItem.isAnafiController()) {
                        item.frame = MAV_FRAME.MAV_FRAME_MISSION;
                    } else if (uasItem.isFixedWingController()) {
                        item.frame = MAV_FRAME.MAV_FRAME_GLOBAL_RELATIVE_ALT;
                    }
                }
            } else if (missionItem instanceof CircleFence || missionItem instanceof PolygonFence) {
                // fences go to the fence plan alone, not with a mission's items
                if (mission.getMissionType() != MissionTask.MissionType.FENCE)
                    continue;
                for (msg_mission_item_int item : fenceItems(missionItem)) {
                    item.seq = index++;
                    items.add(item);
                }
            } else if (missionItem instanceof MissionContainer) {
                List<msg_mission_item_int> containerItems = ((MissionContainer) missionItem).toMissionItems();
                for (msg_mission_item_int item : containerItems) {
                    item.seq = index++;
                    // The loop number counts from 1 across the whole mission, not per container.
                    if (item.command == 2000) {
                        item.param4 = loopNumber;
                        loopNumber++;
                    }
                    items.add(item);
                }
            }
        }

        return items;
    }

    /**
     * The fence's items as the autopilot's fence plan holds them: a circle is one item (radius,
     * centre), a polygon one item per vertex (the vertex count, the vertex); inclusion or
     * exclusion by command.
     */
    static List<msg_mission_item_int> fenceItems(MissionItem fence) {
        List<msg_mission_item_int> out = new ArrayList<>();
        // Inclusion comes from the MapOverlayBase visible flag, so the fence must be one. Anything
        // that is not a CircleFence is cast to PolygonFence.
        boolean inclusion = ((MapOverlayBase) fence).visible;
        if (fence instanceof CircleFence) {
            CircleFence circle = (CircleFence) fence;
            out.add(fenceItem(inclusion ? MAV_CMD.MAV_CMD_NAV_FENCE_CIRCLE_INCLUSION
                    : MAV_CMD.MAV_CMD_NAV_FENCE_CIRCLE_EXCLUSION, circle.radius, circle.center));
        } else {
            PolygonFence polygon = (PolygonFence) fence;
            for (int i = 0; i < polygon.getPointCount(); i++) {
                out.add(fenceItem(inclusion ? MAV_CMD.MAV_CMD_NAV_FENCE_POLYGON_VERTEX_INCLUSION
                        : MAV_CMD.MAV_CMD_NAV_FENCE_POLYGON_VERTEX_EXCLUSION, polygon.getPointCount(),
                        polygon.getPoint(i)));
            }
        }
        return out;
    }

    /**
     * Unlike buildShapeMissionItems, this rounds coordinates to the nearest 1e7 degree unit; e.g.
     * 47.12345678 gives 471234568 here, where truncation gives 471234567. seq, z and mission_type
     * keep their defaults.
     */
    private static msg_mission_item_int fenceItem(int command, double param1, GeoPoint point) {
        msg_mission_item_int item = new msg_mission_item_int();
        item.command = command;
        item.frame = MAV_FRAME.MAV_FRAME_GLOBAL;
        item.autocontinue = 1;
        item.param1 = (float) param1;
        item.x = (int) Math.round(point.getLatitude() * 1e7);
        item.y = (int) Math.round(point.getLongitude() * 1e7);
        return item;
    }

    /**
     * Prefers the type name of the model item rebuilt from the message. When none is built, or it
     * is a custom command, it falls back to the MAV_CMD constant name or the bare id.
     */
    public static String getCommandDescription(msg_mission_item_int item) {
        MissionItem mission = CommandItem.fromMissionItem(item);
        if (mission == null || mission.isType("Custom Command"))
            return getMavCommandName(item.command);

        return mission.getType();
    }

    /**
     * The ground elevation that ElevationManager gives for the coordinates is passed through
     * EGM96.getMSL at the same position. The result serves both the cached sea level and
     * adjustAltitudeToHal.
     */
    public static double getGroundMsl(double lat, double lon) {

        double groundMSL = ElevationManager.a(lat, lon, null);
        groundMSL =  EGM96.getMSL(lat, lon, groundMSL);
        return groundMSL;
    }
    /**
     * Command 1000 item carrying the first two values times 100 in param1 and param2, e.g. an
     * offset of -30 gives -3000; it has no position.
     */
    protected static msg_mission_item_int createPointItem(double altOffset, double pointNo, int seq){
        msg_mission_item_int item = new msg_mission_item_int();
        item.command= 1000;
        item.seq = seq;
        item.param1 = (float) altOffset * (float) 100.0;
        item.param2 = (float) pointNo *(float) 100.0;
        item.frame = MAV_FRAME.MAV_FRAME_MISSION;
        item.current = 0;
        item.autocontinue = 1;
        return item;
    }
    /**
     * Land at the given position with z 0 and param4 NaN; coordinates are truncated to 1e7 degree
     * units.
     */
    protected static msg_mission_item_int createLandItem(double latitude,double longitude,int index){
        msg_mission_item_int landItem = new msg_mission_item_int();
        landItem.command = MAV_CMD.MAV_CMD_NAV_LAND;
        landItem.frame = MAV_FRAME.MAV_FRAME_GLOBAL_RELATIVE_ALT_INT;
        landItem.current = 0;
        landItem.autocontinue = 1;
        landItem.seq = index;
        landItem.param1 = 0;
        landItem.param2 = 0;
        landItem.param3 = 0;
        landItem.param4 = Float.NaN;
        landItem.x= (int) (latitude * 1e7);
        landItem.y = (int) (longitude * 1e7);
        landItem.z= 0;
        return landItem;
    }
    /**
     * Starts from home in HAE and moves x metres toward bearing 180 and then y metres toward
     * bearing 270, and z metres up (NED z is positive down). Negative offsets move the opposite way.
     */
    public static GeoPoint getHomeOffsetPoint(msg_home_position homePositionMsg) {
        if (homePositionMsg == null)
            return GeoPoint.UNKNOWN_POINT;
        GeoPoint gp = GeoPoint.createMutable();
        try {
            double latitude = homePositionMsg.latitude / 1.0e7;
            double longitude = homePositionMsg.longitude / 1.0e7;
            double altitude = homePositionMsg.altitude / 1e3;



            altitude=EGM96.getHAE(latitude, longitude, altitude);
            // The vertical offset is applied to the HAE height first, and the two moves below
            // start from that point.
            gp.set(latitude, longitude, altitude+homePositionMsg.z, 0, 0);

            GeoPoint fixedX=GeoCalculations.pointAtDistance(gp,180,homePositionMsg.x);
            // The second move starts from the result of the first, so x 10 and y 5 go 10 m along
            // bearing 180 and then 5 m along bearing 270.
            GeoPoint fixedY=GeoCalculations.pointAtDistance(fixedX,270,homePositionMsg.y);//displacement west

            return fixedY;
        } catch (Exception e) {
            return GeoPoint.UNKNOWN_POINT;
        }

    }

    /**
     * A display form of getMavCommandName: after MAV_CMD_ is removed, a NAV_ or DO_ prefix is
     * removed too before title-casing, so MAV_CMD_NAV_WAYPOINT is reduced to WAYPOINT. replace
     * removes every occurrence of the text, not only the leading one. An unmatched id reads as MAV
     * Command followed by the number.
     */
    public static String getMavCommandLabel(int command) {
        for (Field field : MAV_CMD.class.getDeclaredFields()) {
            Class<?> fieldType = field.getType();
            try {
                if (Modifier.isStatic(field.getModifiers()) && fieldType == Integer.TYPE
                        && field.getInt(-1) == command) {
                    String str= field.getName().replace("MAV_CMD_", "");

                    if(str.startsWith("NAV_")){
                        str=str.replace("NAV_","");
                    }else if(str.startsWith("DO_")){
                        str=str.replace("DO_","");
                    }
                    return NumberParser.toTitleCase(str);
                }
            } catch (Exception e) {
                // Ignore
            }
        }

        return "MAV Command " + command;
    }
    
    /**
     * Command 205 item with the three values unscaled in param1 to param3 and z fixed at 2; it has
     * no position.
     */
    protected static msg_mission_item_int createGenericItem(double altOffset, double pointNo, double heading, int index) {
         msg_mission_item_int item = new msg_mission_item_int();
         item.command = 205;
         item.seq = index;
         item.param1 = (float) altOffset;
         item.param2 = (float) pointNo;
         item.param3 = (float) heading;
         item.param4 = 0;
         item.x= 0;
         item.y = 0;
         item.z= 2;
         item.frame = MAV_FRAME.MAV_FRAME_MISSION;
         item.current = 0;
         item.autocontinue = 1;
         return item;
     }
    /**
     * Plain NAV_WAYPOINT in the relative-altitude integer frame, with param4 NaN, coordinates
     * truncated to 1e7 degree units and the altitude in metres as given.
     */
    protected static msg_mission_item_int createWaypointItem(double latitude, double longitude, double altitude, int index){

        msg_mission_item_int waypointItem = new msg_mission_item_int();
        waypointItem.mission_type=0;
        waypointItem.command = MAV_CMD.MAV_CMD_NAV_WAYPOINT;
        waypointItem.param4 = Float.NaN;
        waypointItem.x = (int) (latitude * 1e7);
        waypointItem.y = (int) (longitude * 1e7);
        waypointItem.z = (float)altitude;
        waypointItem.frame = MAV_FRAME.MAV_FRAME_GLOBAL_RELATIVE_ALT_INT;
        waypointItem.seq = index;
        waypointItem.autocontinue = 1;
        return waypointItem;
    }

    /**
     * Waypoints and orbits get their own builders, and any other point type becomes a plain
     * waypoint at its position and route altitude. The casts rely on each point type being
     * reported by the matching class.
     */
    protected static msg_mission_item_int createItemForPoint(UASRoute mission, UASPoint point, int index, Autopilot autopilot) {
        if (point.getPointType().equals(UASPoint.PointType.WAYPOINT)) {
            return createWaypointMissionItem(mission, (WayPoint) point, index);
        } else if (point.getPointType().equals(UASPoint.PointType.ORBITPOINT)) {
            return createOrbitItem(mission, (OrbitPoint) point, index, autopilot);
        }

        return createWaypointItem(point.getPoint().getLatitude(),point.getPoint().getLongitude(),point.getAltitude(mission.getAltitudeReference()),index);
    }
    /**
     * The waypoint's action, as text, goes into param4 when it parses as a number; e.g. 5 gives
     * 5.0. A null action becomes the text null, which fails to parse and leaves param4 NaN.
     */
    protected static msg_mission_item_int createWaypointMissionItem(UASRoute mission, WayPoint waypoint,int index) {
        msg_mission_item_int item=createWaypointItem(waypoint.getPoint().getLatitude(),waypoint.getPoint().getLongitude(),waypoint.getAltitude(mission.getAltitudeReference()),index);
        String action=String.valueOf(waypoint.getAction());
        if(!FileSystemUtils.isEmpty(action)){
            try{
                float hold=Float.parseFloat(action);
                item.param4=hold;
            }catch(NumberFormatException nfe){}
        }
        return item;
    }

    /**
     * ArduPilot gets a loiter-turns item. Other stacks get an orbit item (DO_ORBIT): the radius,
     * positive for clockwise, negative otherwise; the orbit speed; the turns as an angle in radians.
     */
    protected static msg_mission_item_int createOrbitItem(UASRoute mission, OrbitPoint point, int index, Autopilot autopilot){

        if(autopilot instanceof ArduPilotDialect){
            return createLoiterTurnsItem(mission,point,index);
        }else {
            msg_mission_item_int item = new msg_mission_item_int();
            item.mission_type = 0;
            item.frame = MAV_FRAME.MAV_FRAME_GLOBAL_RELATIVE_ALT_INT;
            item.seq = index;
            item.autocontinue = 1;
            item.command = MAV_CMD.MAV_CMD_DO_ORBIT;
            // E.g. radius 50 flown counter-clockwise gives -50.
            item.param1 = point.isClockwise() ? point.getRadius() : -point.getRadius();
            item.param2 = point.getSpeed();
            item.param3 = 0;
            // Turns become radians; e.g. 2 turns give 4π, about 12.566.
            item.param4 = (float) (point.getTurns() * 2 * Math.PI);
            item.x = (int) (point.getPoint().getLatitude() * 1e7);
            item.y = (int) (point.getPoint().getLongitude() * 1e7);
            item.z = point.getAltitude(mission.getAltitudeReference());
            Log.d(TAG, item.toString());
            return item;
        }

    }

    /**
     * Turns go in param1 and the signed radius in param3, positive for clockwise, at the point's
     * position and route altitude.
     */
    protected static msg_mission_item_int createLoiterTurnsItem(UASRoute mission, OrbitPoint point, int index){
        msg_mission_item_int item = new msg_mission_item_int();
        item.mission_type = 0;
        item.frame = MAV_FRAME.MAV_FRAME_GLOBAL_RELATIVE_ALT_INT;
        item.seq = index;
        item.autocontinue = 1;
        item.command = MAV_CMD.MAV_CMD_NAV_LOITER_TURNS;
        item.param1 = point.getTurns();
        item.param2 = 0;
        item.param3 = point.isClockwise() ? point.getRadius() : -point.getRadius();
        item.param4 = 0;
        item.x = (int) (point.getPoint().getLatitude() * 1e7);
        item.y = (int) (point.getPoint().getLongitude() * 1e7);
        item.z = point.getAltitude(mission.getAltitudeReference());
        return item;
    }

    /**
     * Metadata from the vehicle's mission supervisor wins when it loads a non-null map; an
     * exception there is logged and the bundled XML assets are used instead. The asset is chosen
     * by controller type, and a fixed-wing vehicle falls back to the Copter file when no file
     * exists for its type name. Null is returned when there are no assets or no definitions for
     * the platform, and an IOException while reading leaves the empty map created at the start.
     */
    public static Map<String, MetadataItem> loadParamDefinitions(Context context, MAVLinkUASItem uasItem) {
        Map<String, MetadataItem> result = new HashMap<>();
        AssetManager assets = context.getAssets();
        if (assets == null)
            return null;

        MavlinkVehicle vehicle=uasItem.getVehicle();
        if(vehicle.missionSupervisor!=null){
            try{
                Map<String, MetadataItem> specsFromMetadata=vehicle.missionSupervisor.loadMetadataItems(1);
                if(specsFromMetadata!=null)
                    return specsFromMetadata;
            }
            catch(Exception e){
                Log.d(TAG, "Error loading params from metadata - continue using xml", e);
            }
        }
        String assetPath;
        MetadataParser.ParamFileFormat format;
        if (uasItem.isAnafiController()) {
            if (vehicle.isVendorF()){
                assetPath = "mavlink/px4/param/skydio_parameters_rc39.xml";
            }else {
                assetPath = "mavlink/px4/params_v1.13.xml";
            }
            format = MetadataParser.ParamFileFormat.PX4;
        } else if (uasItem.isHoverflyController()) {
            format = MetadataParser.ParamFileFormat.APM;
            assetPath = "mavlink/ardupilot/hoverfly.pdef.xml";
        } else if(uasItem.isFixedWingController()){
            String vehicleType=vehicle.getVehicleTypeName();
            assetPath = String.format("mavlink/ardupilot/%s/stable-4.6.0/apm.pdef.xml",vehicleType);
            if(!TFLiteUtil.assetExists(assets, assetPath)){
                Log.d(TAG,"Config File for "+vehicleType+" Not found, using default");
                assetPath = "mavlink/ardupilot/Copter/stable-4.6.0/apm.pdef.xml";
            }
            format = MetadataParser.ParamFileFormat.APM;
        } else{
            UASToolDropDownReceiver.showToast("No parameter definitions available for this platform");
            return null;
        }

        // try-with-resources closes the asset stream whether parsing succeeds or fails.
        try (InputStream is = assets.open(assetPath)) {
            result = MetadataParser.parseFile(is, format);
        } catch (IOException e) {
            Log.e(TAG, String.format("Cannot parse %s: An unexpected exception occurred.", assetPath), e);
        }
        return result;
    }
    /**
     * Only command, frame and seq are set; every other field keeps its default.
     */
    protected static msg_mission_item_int createReturnToLaunchItem(int index){
        msg_mission_item_int item = new msg_mission_item_int();
        item.command = MAV_CMD.MAV_CMD_NAV_RETURN_TO_LAUNCH;
        item.frame = MAV_FRAME.MAV_FRAME_MISSION;
        item.seq = index;
        return item;
    }
    /**
     * relative_alt is in millimetres above home, e.g. 15234 gives 15.234 m; a null message gives
     * NaN.
     */
    public static double getRelativeAltitude(msg_global_position_int globalPositionMsg) {
        if (globalPositionMsg == null)
            return Double.NaN;

        return globalPositionMsg.relative_alt / 1e3;
    }

    /**
     * sensor may hold several bits, and each test needs all of them set. A sensor that is not
     * present gives null. A present sensor gives Disabled unless enabled, then Normal when healthy
     * and Error otherwise; e.g. present and enabled but unhealthy gives Error.
     */
    public static String getSensorHealthState(msg_sys_status sysStatusMsg, long sensor) {
        long sensorHealth = sysStatusMsg.onboard_control_sensors_health & sensor;
        boolean isSensorHealthy = (sensorHealth == sensor);

        long sensorState = sysStatusMsg.onboard_control_sensors_enabled & sensor;
        boolean isSensorEnabled = (sensorState == sensor);

        long sensorPresent = sysStatusMsg.onboard_control_sensors_present & sensor;
        if (sensorPresent == sensor) {
            if (isSensorEnabled && !isSensorHealthy)
                return "Error";
            if (isSensorEnabled && isSensorHealthy)
                return "Normal";
            if (!isSensorEnabled)
                return "Disabled";
        }

        return null;
    }
    /**
     * param1 is fixed at 1 and param2 carries the speed; the item has no position and continues
     * automatically.
     */
    protected static msg_mission_item_int createChangeSpeedItem(float speed, int index){
        //construct a change speed message
        msg_mission_item_int changeSpeedItem = new msg_mission_item_int();
        changeSpeedItem.command = MAV_CMD.MAV_CMD_DO_CHANGE_SPEED;
        changeSpeedItem.param1 = 1.0f;
        changeSpeedItem.param2 = speed;
        changeSpeedItem.param3 = -1; //throttle (no change)
        changeSpeedItem.param4 = 0;
        changeSpeedItem.frame = MAV_FRAME.MAV_FRAME_MISSION;
        changeSpeedItem.x = 0; //Latitude
        changeSpeedItem.y = 0; //Longitude
        changeSpeedItem.z = 0; //Altitude
        changeSpeedItem.seq = index;
        changeSpeedItem.current = 0;
        changeSpeedItem.autocontinue = 1;
        return changeSpeedItem;
    }
}
