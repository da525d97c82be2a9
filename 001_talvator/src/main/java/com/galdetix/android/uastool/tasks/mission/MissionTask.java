/*
 * Holds a UAS mission, fence or rally plan as an ordered list of mission items, keeps that list in
 * step with map edits and an attached MAVLink vehicle, and derives labels, route points, distances
 * and durations from it. Items come from CoT detail or XML and are then edited through the map
 * callbacks, label lookups and the coordinate dialog. After an edit, the registered
 * MissionChangeListener is notified; when none is registered, the user is asked to upload and the
 * origin is reset. addItem, clearItems and removeItemAt push the whole list to the vehicle's
 * mission controller. A separate snapshot list, filled by commitDraft and setStoredItems, is
 * compared with the live list to report unsaved changes for fence and rally plans.
 */
package com.galdetix.android.uastool.tasks.mission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import atak.core.eg;

import talvator.UASTool.TurnSharpnessValidator;
import talvator.UASTool.ElevationLookup;
import talvator.UASTool.TakeoffItem;
import talvator.UASTool.CircleFence;
import talvator.UASTool.OrbitPoint2;
import talvator.UASTool.LocationItem;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.NumberParser;
import talvator.UASTool.MavlinkUtils;
import talvator.UASTool.VtolLandItem;
import talvator.UASTool.VtolTakeoffItem;
import talvator.UASTool.PolygonFence;
import talvator.UASTool.WaypointItem;
import talvator.UASTool.TriggerValidator;
import talvator.UASTool.ActionProvider;
import talvator.UASTool.UasUnits;
import talvator.UASTool.MapOverlayBase;
import talvator.UASTool.MissionLimitChecker;
import talvator.UASTool.TaskActionProvider;
import talvator.UASTool.ClimbRateValidator;
import talvator.UASTool.LandItem;
import talvator.UASTool.MissionItem;
import talvator.UASTool.ReturnToLaunchItem;
import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.NumberUtils2;
import talvator.UASTool.ReferencePoint;
import talvator.UASTool.ChangeSpeed;
import talvator.UASTool.SurveyItem;
import talvator.UASTool.MissionTaskOverlayManager;
import talvator.UASTool.RegionOfInterestItem;

import com.galdetix.android.drawing.mapItems.DrawingCircle;
import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ai;
import com.galdetix.android.maps.aj;
import com.galdetix.android.maps.am;
import com.galdetix.android.maps.ar;
import com.galdetix.android.maps.ay;
import com.galdetix.android.maps.be;
import com.galdetix.android.toolbar.ToolManagerBroadcastReceiver;
import com.galdetix.android.uastool.MAVLink.common.msg_home_position;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_item_int;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.pagers.MissionManagerScreen;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.TaskManager;
import com.galdetix.android.uastool.tasks.route.OrbitPoint;
import com.galdetix.android.uastool.tasks.route.RouteTask;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.android.uastool.tasks.route.WayPoint;
import com.galdetix.coremap.conversions.CoordinateFormat;
import com.galdetix.coremap.conversions.Span;
import com.galdetix.coremap.conversions.SpanUtilities;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;
import com.galdetix.map.elevation.ElevationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The point and shape callbacks ignore map items whose route_uid meta differs from this task's
 * uid. The circle radius callback only checks for the mission_shape_title key.
 */
public class MissionTask extends Task implements ay.a,
        be.c, DrawingCircle.a {

    /**
     * Returned by getSeaLevelAltitude once set through setCachedSeaLevel. While it is null, the
     * sea level is recomputed from the origin on every call.
     */
    private Double cachedSeaLevel;
    private aj mapEventSource;

    public static final String MISSION_TASK_TAG = "_missiontask";
    public static final String INITIAL_SPEED_KEY = "initial_speed";
    public static final String SHOW_CRUMBS_KEY = "show_crumbs";
    public static final String MISSION_TYPE_KEY = "mission_type";
    public static final String ALTITUDE_REFERENCE_KEY = "altitudeReference";
    public static final int DEFAULT_LIMIT = 1;
    public static final int MAX_ITEMS = 50;
    public static final int DEFAULT_ROUTE_SPEED = 8;
    /**
     * Fallback speed used by getFlightDuration while the current speed is zero or NaN. It is
     * static, so changing it affects every task.
     */
    public static int defaultSpeed = DEFAULT_ROUTE_SPEED;
    /**
     * Speed type that convertItemsForVehicle stamps onto speed changes: 0 for fixed-wing vehicles,
     * 1 otherwise. It is static, so the vehicle converted last decides it for all tasks.
     */
    public static int activeSpeed = 1;

    private static final String DEFAULT_TITLE = "UAS MissionTask";
    public static final String TITLE_SUFFIX = "-MISSION";
    private static final String LOG_TAG = "MissionTask";
    private static final int ROUTE_TASK_TYPE = PluginResources.Drawables.task_route;

    /**
     * Built around this task. It is cleared in deactivate and refreshed before each
     * setPointAndRefresh.
     */
    private final MissionTaskOverlayManager listenerHelper = new MissionTaskOverlayManager(this);

    /**
     * Position in items of the item being flown, or -1 for none. It is set by updateCurrentIndex
     * and reset to -1 whenever the task leaves RUNNING.
     */
    private int currentIndex = -1;
    private UASPoint.AltitudeReference altitudeReference = UASPoint.AltitudeReference.HAL;
    public int defaultAltitude = 70;
    private com.galdetix.android.toolbar.d toolListener = null;
    private int defaultSpacing = 12;
    private String title = "Unknown";
    private GeoPoint explicitOrigin;
    /**
     * NaN means no initial speed is set. getFlightDuration then uses defaultSpeed until it meets a
     * speed change.
     */
    private double initialSpeed = Double.NaN;
    /**
     * Live item list. getItems hands out this list itself, so callers that modify it skip the
     * refresh and vehicle push that addItem performs.
     */
    private final List<MissionItem> items = new ArrayList<>();
    private boolean showCrumbs;
    private MissionChangeListener listener;
    /**
     * Snapshot of the last committed items. It holds copies, so later edits to live items leave it
     * unchanged.
     */
    private final List<MissionItem> storedItems = new ArrayList<>();
    /**
     * True while mapEventListener is registered with the map event dispatcher. It keeps
     * registerMapListener from registering twice.
     */
    private boolean listening = false;
    private int planningMode = 2;
    private MissionType missionType = MissionType.MISSION;

    /**
     * Removes mission items whose map item was deleted from the map
     */
    public final aj.a mapEventListener = new aj.a() {
        // Only item_removed events that carry a removed item are handled. The first mission item
        // whose map item equals it is removed, and removeItem already notifies any listener.
        public void onMapEvent(ai event) {
            String type = event.a();
            am removed = event.b();
            if (type.equals("item_removed") && removed != null) {
                List<MissionItem> missionItems = getItems();
                if (missionItems != null) {
                    for (MissionItem item : missionItems) {
                        am mapItem = item.getMapItem();
                        if (mapItem == null || !mapItem.equals(removed)) {
                            continue;
                        }
                        removeItem(item);
                        // The list was modified, so stop iterating here
                        if (listener == null && getUas() != null) {
                            // With no listener and a vehicle attached, the user is asked whether
                            // to upload the shortened plan.
                            promptUpload();
                        }
                        return;
                    }
                }
            }
        }
    };

    /**
     * Builds a MISSION task titled "UAS Tool" with no items. The mission-specific fields keep
     * their field defaults.
     */
    public MissionTask(String uid, String creator, String name, String summary,
            Task.TaskOption option, Task.TaskState state, String referenceId) {
        super(uid, creator, name, summary, option, Task.TaskType.MISSION, state,
                ROUTE_TASK_TYPE, referenceId);
        title = "UAS Tool";
    }

    /**
     * Reads the _missiontask child written by toCotDetail. Attributes are parsed before any item,
     * so a failure in the speed, crumbs or type attribute is logged and leaves the item list
     * empty. Fields read before the failure keep their values. Items go straight into the list, so
     * unlike fromXml nothing is refreshed or pushed to a vehicle.
     */
    public MissionTask(CotDetail detail) {
        super(TaskType.MISSION, ROUTE_TASK_TYPE, detail);

        try {
            CotDetail missionTaskDetail = detail.getFirstChildByName(0, MISSION_TASK_TAG);
            initialSpeed = Double.parseDouble(
                    missionTaskDetail.getAttribute(INITIAL_SPEED_KEY));
            showCrumbs = Boolean.parseBoolean(
                    missionTaskDetail.getAttribute(SHOW_CRUMBS_KEY));
            missionType = MissionType.valueOf(
                    missionTaskDetail.getAttribute(MISSION_TYPE_KEY));
            String arString = missionTaskDetail
                    .getAttribute(ALTITUDE_REFERENCE_KEY);
            // An absent or empty altitude reference keeps the HAL default. Otherwise the text is
            // parsed with 0 as the fallback and mapped through fromValue.
            if (StringUtils.isNotEmpty(arString)) {
                altitudeReference = UASPoint.AltitudeReference.fromValue(
                        NumberParser.parseInt(arString, 0));
            }

            List<CotDetail> missionItemDetails = missionTaskDetail.getChildren();
            for (CotDetail entry : missionItemDetails) {
                // Children that fromCot cannot turn into an item come back null and are skipped.
                MissionItem entryData = MissionItem.fromCot(entry);

                if (entryData != null) {
                    items.add(entryData);
                }
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Exception parsing MissionTask COT", ex);
        }
    }

    /**
     * Only the base Task fields are read here. fromXml fills in the mission fields and the items
     * afterwards.
     */
    public MissionTask(Element xml) {
        super(TaskType.MISSION, ROUTE_TASK_TYPE, xml);
    }

    /**
     * Handles a radius change on a drawn circle. The circle's mission_shape_title names the item,
     * which is cast to CircleFence, so that label has to name a circle fence. The radius copied
     * into it is read from circle.getRadius(). The listener is notified afterwards, or the user is
     * prompted to upload if no listener is set.
     */
    public void a(DrawingCircle circle, double newRadius) {

        if (!circle.hasMetaValue("mission_shape_title")) {
            return;
        }

        final String missionNodeId = circle.getMetaString("mission_shape_title", null);
        if (missionNodeId != null) {
            MissionItem found = findItem(missionNodeId);
            if (found != null) {
                CircleFence recFence = ((CircleFence) found);
                recFence.setRadius(circle.getRadius());
            }
        }

        if (listener == null) {
            promptUpload();
        } else {
            notifyListener();
        }
    }

    /**
     * Applies a drawn shape's new geometry to the survey, polygon fence or circle fence named by
     * its mission_shape_title. It then reacts either at once or, while the tool check at the end
     * reports an active tool, only when that tool ends.
     */
    public void onPointsChanged(be shape) {
        if (!shape.hasMetaValue("route_uid")
                || !shape.getMetaString("route_uid", "").equals(uid)) {
            return;
        }
        if (!shape.hasMetaValue("mission_shape_title")) {
            return;
        }

        // While the plan is running or paused, shape edits are not written into the items, except
        // for fence plans. Only the origin is reset.
        if ((taskState == TaskState.RUNNING ||
                taskState == TaskState.PAUSED) && !missionType.equals(MissionType.FENCE)) {
            resetOrigin();
            return;
        }

        final String missionNodeId = shape.getMetaString("mission_shape_title", null);
        if (missionNodeId != null) {
            MissionItem found = findItem(missionNodeId);
            if (found != null) {
                // The position is taken before any change so that the updated or regenerated item
                // lands in the same slot.
                int missionItemIndex = items.indexOf(found);
                if (found instanceof SurveyItem) {
                    SurveyItem item = (SurveyItem) found;
                    List<GeoPoint> points = new ArrayList<>();
                    Collections.addAll(points, shape.getPoints());
                    item.setBoundary(points);
                    // regenerate builds a new survey from the changed boundary. A null result
                    // leaves the old item in place, which already carries the new boundary.
                    SurveyItem surveyItem = item.regenerate();
                    if (surveyItem != null) {
                        items.set(missionItemIndex, surveyItem);
                    }
                } else if (found instanceof PolygonFence) {
                    PolygonFence polygon = (PolygonFence) found;
                    ArrayList<GeoPoint> points = new ArrayList<>();
                    Collections.addAll(points, shape.getPoints());
                    polygon.setPoints(points);
                    items.set(missionItemIndex, polygon);
                } else if (found instanceof CircleFence) {
                    CircleFence fence = (CircleFence) found;
                    fence.setCenter(shape.getCenter().get());
                    items.set(missionItemIndex, fence);
                }
            }
        }

        // A non-null result from the tool manager's c() takes the deferred path below. Otherwise
        // the change is handled at once.
        boolean editModeActive = ToolManagerBroadcastReceiver.a().c() != null;

        if (editModeActive) {
            // A listener is already waiting, so further edits during the same tool session add no
            // second one.
            if (toolListener != null) {
                return;
            }

            // Wait for the edit tool to end before reacting to the change
            toolListener = new com.galdetix.android.toolbar.d() {

                @Override
                public void a(com.galdetix.android.toolbar.c tool, Bundle extras) {
                }

                @Override
                public void a(com.galdetix.android.toolbar.c tool) {
                    // Unregisters itself and clears the field before reacting, so the next edit
                    // session can register a fresh listener.
                    ToolManagerBroadcastReceiver.a().b(toolListener);
                    toolListener = null;

                    if (listener == null) {
                        promptUpload();
                        resetOrigin();
                    } else {
                        notifyListener();
                    }
                }
            };

            ToolManagerBroadcastReceiver.a().a(toolListener);
        } else if (listener == null) {
            promptUpload();
            resetOrigin();
        } else {
            notifyListener();
        }
    }

    @Override
    public void convertItemsForVehicle(UASItem.VehicleType vtype) {
        // Conversion beyond the base class happens only for MAVLink vehicles. The item types
        // handled in the switch are rewritten to suit the vehicle type.
        super.convertItemsForVehicle(vtype);
        UASItem vehicle = getUas();

        if (vehicle instanceof MAVLinkUASItem) {
            MAVLinkUASItem uas = (MAVLinkUASItem) vehicle;
            MavlinkVehicle mavlinkVehicle = uas.getVehicle();

            GeoPoint homePoint = null;
            if (mavlinkVehicle != null) {
                msg_home_position uasHome = mavlinkVehicle.getLatestMessage(msg_home_position.class);
                if (uasHome != null) {
                    // MAVLink HOME_POSITION carries latitude and longitude in degrees times 1e7
                    // and altitude in millimetres. For example, 473977420 becomes 47.397742
                    // degrees and 488000 becomes 488 m.
                    homePoint = new GeoPoint(uasHome.latitude / 1E7d, uasHome.longitude / 1E7d,
                            uasHome.altitude / 1000f);
                }

                // A reference point is put at the front only for a non-empty MISSION plan on a
                // vehicle that uses one, and only when the first item is not already a reference
                // point. This keeps repeated conversions from stacking several of them.
                if (uas.usesReferencePoint()
                        && taskType == Task.TaskType.MISSION
                        && !items.isEmpty()
                        && !items.get(0).isType("Reference Point")) {

                    ReferencePoint point = new ReferencePoint();
                    // Without a home position message, the reference point keeps the position its
                    // constructor gives it.
                    if (homePoint != null) {
                        point.setLatLonAlt(homePoint.getLatitude(), homePoint.getLongitude(),
                                homePoint.getAltitude());
                    }
                    Log.d(LOG_TAG, "Adding Reference Point (initial Home point)");
                    items.add(0, point);
                }
            }
            if (vehicle.isFixedWing()) {
                activeSpeed = 0;
            } else {
                activeSpeed = 1;
            }

            // iterator.set swaps an item in place without changing the list length, so the loop
            // visits each original position once.
            for (ListIterator<MissionItem> iterator = items.listIterator(); iterator.hasNext(); ) {
                MissionItem item = iterator.next();

                final String itemType = item.getType();
                switch (itemType) {
                    case "Waypoint": {
                        WaypointItem waypoint = (WaypointItem) item;
                        if (waypoint.hasSpeedChange()) {
                            waypoint.getSpeedChange().setSpeedType(activeSpeed);
                        }
                        // Drop landing sequences the vehicle does not support
                        if (!vehicle.hasCapability("capability.route.point.landing.sequence")
                                && waypoint.hasLandingSequence()) {
                            Log.d(LOG_TAG, "Removing landing sequence");
                            waypoint.setLandingSequence(false);
                        }
                        break;
                    }
                    case "Return to Launch": {
                        ReturnToLaunchItem newItem = (ReturnToLaunchItem) item;
                        // Vehicles using a reference point get 0, all others NaN.
                        final float newVal = uas.usesReferencePoint() ? 0 : Float.NaN;
                        newItem.setUniformValue(newVal);
                        // For a transitional VTOL with a known home, the item is replaced by a
                        // VTOL land at the home latitude and longitude. Without a home message it
                        // stays a return-to-launch.
                        if (vtype == UASItem.VehicleType.VTOL_TRANSITIONAL && homePoint != null) {
                            VtolLandItem vtolLandItem = new VtolLandItem();
                            vtolLandItem.setLatLon(homePoint.getLatitude(),
                                    homePoint.getLongitude());
                            iterator.set(vtolLandItem);
                        }
                        break;
                    }
                    case "Change Speed": {
                        final ChangeSpeed changeSpeed = (ChangeSpeed) item;
                        changeSpeed.setSpeedType(activeSpeed);
                        break;
                    }
                    case "Takeoff": {
                        // Only transitional VTOL vehicles get VTOL takeoff and land items. The
                        // copy constructors carry the original item over.
                        if (vtype == UASItem.VehicleType.VTOL_TRANSITIONAL) {
                            iterator.set(new VtolTakeoffItem((TakeoffItem) item));
                        }
                        break;
                    }
                    case "Land": {
                        if (vtype == UASItem.VehicleType.VTOL_TRANSITIONAL) {
                            iterator.set(new VtolLandItem((LandItem) item));
                        }
                        break;
                    }
                    case "VTOL Land": {
                        // VTOL items turn back into plain land and takeoff items for unknown,
                        // rotary and fixed-wing vehicles. Any other vehicle type keeps them.
                        if (vtype == UASItem.VehicleType.UNKNOWN
                                || vtype == UASItem.VehicleType.ROTARY
                                || vtype == UASItem.VehicleType.FIXEDWING) {
                            iterator.set(new LandItem((VtolLandItem) item));
                        }
                        break;
                    }
                    case "VTOL Takeoff": {
                        if (vtype == UASItem.VehicleType.UNKNOWN
                                || vtype == UASItem.VehicleType.ROTARY
                                || vtype == UASItem.VehicleType.FIXEDWING) {
                            iterator.set(new TakeoffItem((VtolTakeoffItem) item));
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Matches keep list order, so the nth entry of the result is the nth item of that type. Null
     * entries are skipped.
     */
    private List<MissionItem> getItemsByType(String type) {
        List<MissionItem> missionItems = new ArrayList<>();
        for (MissionItem item : items) {
            if (item != null) {
                if (item.isType(type)) {
                    missionItems.add(item);
                }
            }
        }
        return missionItems;
    }

    /**
     * Sets the callsign as creator and the callsign plus "-MISSION" as name, and passes the name
     * argument in the summary position. The task starts STORED with reference id "-1".
     */
    public MissionTask(String id, String name) {
        super(id, UASToolDropDownReceiver.getInstance().getCallsign(),
                UASToolDropDownReceiver.getInstance().getCallsign() + TITLE_SUFFIX,
                name,
                Task.TaskOption.NORMAL,
                Task.TaskType.MISSION,
                Task.TaskState.STORED,
                PluginResources.Drawables.task_route,
                String.valueOf(-1));
    }

    /**
     * Create a MissionTask from an xml definition
     */
    public static MissionTask fromXml(Element xml) {
        // The Element constructor reads only base fields. The mission fields and items are filled
        // in here from the first _missiontask element.
        MissionTask task = new MissionTask(xml);
        try {
            NodeList missionTaskNode = xml.getElementsByTagName(MISSION_TASK_TAG);
            // Without a _missiontask element, the task keeps the field defaults and has no items.
            if (missionTaskNode.getLength() == 0) {
                return task;
            }

            Node node = missionTaskNode.item(0);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element missionTaskElement = (Element) node;
                // As with CoT, a parse failure in these attributes is logged and ends loading
                // before any item is read.
                task.initialSpeed = Double.parseDouble(
                        missionTaskElement.getAttribute(INITIAL_SPEED_KEY));
                task.showCrumbs = Boolean.parseBoolean(
                        missionTaskElement.getAttribute(SHOW_CRUMBS_KEY));
                task.missionType = MissionType.valueOf(
                        missionTaskElement.getAttribute(MISSION_TYPE_KEY));
                String arString = missionTaskElement
                        .getAttribute(ALTITUDE_REFERENCE_KEY);
                if (StringUtils.isNotEmpty(arString)) {
                    task.altitudeReference = UASPoint.AltitudeReference.fromValue(
                            NumberParser.parseInt(arString, 0));
                }

                NodeList mitemNodes = missionTaskElement.getChildNodes();
                for (int i = 0; i < mitemNodes.getLength(); i++) {
                    node = mitemNodes.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        MissionItem missionItem = MissionItem
                                .fromXml((Element) node);
                        if (missionItem != null) {
                            // addItem refreshes state and pushes the list to the vehicle, so with
                            // a MAVLink vehicle attached a plan of n items is pushed n times while
                            // it loads.
                            task.addItem(missionItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception parsing MissionTask COT", e);
        }

        return task;
    }

    private void applyTracksVisibility(boolean showTracks) {
        // Works on the vehicle marker's tracks_on meta, which counts as false when absent.
        UASItem vehicle = getUas();
        if (vehicle != null) {
            ar tracks = vehicle.getMarker();
            if (tracks != null) {
                boolean tracksOn = tracks.getMetaBoolean("tracks_on", false);
                // When crumbs should show, old tracks are cleared first so the trail starts with
                // this run.
                if (showTracks) {
                    Intent clearTracks = new Intent("com.galdetix.android.track.CLEAR_TRACKS");
                    clearTracks.putExtra("uid", tracks.getUID());
                    AtakBroadcast.a().a(clearTracks);
                }
                // The toggle is sent only when the wanted state differs from the current one,
                // because toggling a state that already matches would flip it the wrong way.
                if (showTracks != tracksOn) {
                    Intent toggleTracks = new Intent("com.galdetix.android.bread.TOGGLE_BREAD");
                    toggleTracks.putExtra("uid", tracks.getUID());
                    AtakBroadcast.a().a(toggleTracks);
                }
            }
        }
    }

    public static double computeSeaLevel(GeoPoint point) {
        double lat = point.getLatitude();
        double lon = point.getLongitude();

        // Looks up terrain elevation as height above ellipsoid, then EGM96 converts it to height
        // above mean sea level at the same latitude and longitude.
        double hae = ElevationManager.a(lat, lon, NumberParser.DEFAULT_ELEVATION_QUERY);
        return EGM96.getMSL(lat, lon, hae);
    }

    private String formatSpeed(double speedMs) {
        // The cast truncates toward zero, so 8.9 m/s is displayed as the converted value of 8.
        int speed = (int) speedMs;
        return UasUnits.toDisplaySpeed(speed) + " "
                + UasUnits.getSpeedUnitLabel();
    }

    private void pushItemsToVehicle() {
        final UASItem uas = getUas();
        // Only MAVLink vehicles with a live vehicle object receive the list. Otherwise nothing is
        // sent.
        if (uas != null && uas instanceof MAVLinkUASItem) {
            MAVLinkUASItem mavItem = (MAVLinkUASItem) uas;
            final MavlinkVehicle vehicle = mavItem.getVehicle();
            if (vehicle != null) {
                List<msg_mission_item_int> mavList = mavItem.buildMissionItems(this);
                // The enum's ordinal gives MISSION 0, FENCE 1 and RALLY 2, which match MAVLink's
                // mission, fence and rally mission types. Reordering MissionType would change what
                // is sent.
                vehicle.missionController.setMissionItems(getMissionType().ordinal(), mavList);
            }
        }
    }

    private static boolean samePosition(GeoPoint p1, GeoPoint p2) {
        // Each coordinate is scaled by 1e6 and truncated to int before comparing. For example,
        // latitudes 47.1234567 and 47.1234561 both become 47123456 and count as the same.
        return (int) (p1.getLatitude() * 1e6)
                == (int) (p2.getLatitude() * 1e6)
                && (int) (p1.getLongitude() * 1e6)
                == (int) (p2.getLongitude() * 1e6)
                && (int) (p1.getAltitude() * 1e6)
                == (int) (p2.getAltitude() * 1e6);
    }

    /**
     * Ask the user whether to upload the edited mission, or refresh the
     * mission manager screen when no UAS is attached
     */
    private void promptUpload() {
        UASItem item = getUas();
        // With no UAS, the only reaction is to redisplay the mission manager screen if it is the
        // one currently shown.
        if (item == null) {
            UASToolScreen uts = UASToolDropDownReceiver.getInstance()
                    .getPager().getCurrentFragment().getCurrentScreen();

            if (uts instanceof MissionManagerScreen) {
                ((MissionManagerScreen) uts).onShow();
            }
        } else {
            ((Activity) MapView.getMapView().getContext()).runOnUiThread(new SafetyConfigTask(this, item));
        }
    }

    public void rename(String title) {
        boolean active = displayed;

        // Deactivating first removes the drawing under the old name. The task is redrawn through
        // resetOrigin only if it was displayed before.
        deactivate();
        setName(title);

        if (active) {
            resetOrigin();
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void copyFrom(MissionTask task) {
        // Copies only the name, initial speed and crumbs flag. Items, mission type and altitude
        // reference stay as they are.
        setName(task.name);
        setInitialSpeed(task.initialSpeed);
        setShowCrumbs(task.showCrumbs);
    }

    /**
     * Return the name of the current mission item
     */
    public String getCurrentItemName() {
        // The label comes from getItemLabels and only its part before the first "/" is kept. For
        // example, "WP-2 / 70 ft" gives "WP-2 ". An empty label falls back to the item type.
        if (currentIndex >= 0) {
            Map<MissionItem, String> labels = getItemLabels();
            String label = labels.get(items.get(currentIndex));
            if (TextUtils.isEmpty(label)) {
                return items.get(currentIndex).getType();
            } else {
                return label.split("/")[0];
            }
        } else {
            return "";
        }
    }

    public void setShowCrumbs(boolean enabled) {
        showCrumbs = enabled;
    }

    public int getDefaultAltitude() {
        return defaultAltitude;
    }

    public void setPlanningMode(int mode) {
        planningMode = mode;
    }

    public UASPoint.AltitudeReference getAltitudeReference() {
        return altitudeReference;
    }

    protected void setListener(MissionChangeListener mil) {
        listener = mil;
    }

    @Override
    public List<ActionProvider> getActions(UASItem vehicle) {
        // Only MISSION plans get action providers. Fence and rally plans get an empty list, and
        // fixed-wing vehicles also get the climb-rate and turn-sharpness checks.
        if (getMissionType() == MissionType.MISSION) {
            List<ActionProvider> actions = super.getActions(vehicle);
            actions.add(new TaskActionProvider());
            actions.add(new MissionLimitChecker());
            actions.add(new TriggerValidator());

            if (vehicle != null && vehicle.isFixedWing()) {
                actions.add(new ClimbRateValidator());
                actions.add(new TurnSharpnessValidator());
            }

            return actions;
        }
        return new ArrayList<>();
    }


    /**
     * Get the starting point of the mission: the explicit origin if set, else the UAS home
     * point, else the first spatial mission item.
     *
     * @return - The starting point, or an empty point if none is available.
     */
    public GeoPoint getOrigin() {
        if (explicitOrigin != null) {
            return explicitOrigin;
        }
        final UASItem uas = getUas();
        if (uas != null && uas.getHomePoint() != null) {
            return uas.getHomePoint();
        }
        for (MissionItem item : items) {
            if (item.isSpatial()) {
                return ((LocationItem) item).getPoint();
            }
        }
        // getSeaLevelAltitude treats this zero point as having no origin and returns 0.
        return GeoPoint.ZERO_POINT;
    }

    @Override
    public String getSyncStatusText() {
        String statusBase = super.getSyncStatusText();

        // When the stored and live items differ, the out-of-sync message is appended on a second
        // line under the base status.
        if (hasUnsavedChanges()) {
            final String message =
                    UASToolDropDownReceiver.getInstance().getPluginContext()
                            .getString(PluginResources.StringIds
                                    .out_of_sync_message);

            return String.format("%s\n%s", statusBase, message);
        } else {
            return statusBase;
        }
    }

    public int getDefaultSpacing() {
        return defaultSpacing;
    }

    protected void clearListener() {
        listener = null;
    }

    @Override
    public void deactivate() {
        // The registration state is saved and the map listener removed while deactivating. This
        // way, item_removed events raised during teardown cannot delete mission items. The
        // listener is registered again afterwards only if it was on before.
        boolean listening = this.listening;

        if (listening) {
            unregisterMapListener();
        }

        listenerHelper.clear();

        super.deactivate();

        if (listening) {
            registerMapListener();
        }
    }

    public List<GeoPoint> getPoints() {
        List<GeoPoint> points = new ArrayList<>();

        // Each position is copied into a new mutable point, so callers can change the returned
        // points without touching the items.
        for (MissionItem item : items) {
            if (item instanceof OrbitPoint2) {
                OrbitPoint2 orbit = (OrbitPoint2) item;
                GeoPoint data = GeoPoint.createMutable();
                data.set(orbit.getPoint());
                points.add(data);
            } else if (item instanceof LocationItem) {
                LocationItem loc = (LocationItem) item;
                GeoPoint data = GeoPoint.createMutable();
                data.set(loc.getPoint());
                points.add(data);
            }
        }

        return points;
    }

    public void refreshState() {
        UASItem item = getUas();
        updateStatus(item, true);
    }

    public String getTitle() {
        return title;
    }

    public void updateStatus(UASItem item, boolean notify) {
        // Nothing changes without a vehicle or while the task is inactive.
        if (item == null || !isActive()) {
            return;
        }

        switch (missionType) {
            case MISSION:
                // A MISSION plan follows the vehicle: RUNNING while its mission runs, PAUSED
                // otherwise.
                if (item.isMissionRunning()) {
                    setState(TaskState.RUNNING, notify);
                } else {
                    setState(TaskState.PAUSED, notify);
                }
                break;
            case FENCE:
            case RALLY:
                // Fence and rally plans count as RUNNING as soon as they hold any item, and as
                // STORED when empty.
                if (getItems().isEmpty()) {
                    setState(TaskState.STORED, notify);
                } else {
                    setState(TaskState.RUNNING, notify);
                }
                break;
            default:
                break;
        }
    }

    public GeoPoint getExplicitOrigin() {
        return explicitOrigin;
    }

    /**
     * Reset the origin of this task to the automatic origin as determined by .getOrigin, by clearing
     * the explicit origin loc field
     */
    public void resetOrigin() {
        setPointAndRefresh(null, false);
    }

    @Override
    public boolean isMissionType() {
        return missionType == MissionType.MISSION;
    }

    /**
     * Get the initial speed for this mission
     *
     * @return NaN if not set; otherwise the initial speed for this mission
     */
    public double getInitialSpeed() {
        return initialSpeed;
    }

    /**
     * Get an item in this task
     *
     * @param index Item index
     */
    public MissionItem getItem(int index) {
        return items.get(index);
    }

    /**
     * Find an item in this task by label
     *
     * @param label Item label
     * @return Mission item
     */
    public MissionItem findItem(String label) {
        // A label is a short type and an optional 1-based count joined by "-". For example, "WP-3"
        // gives the third Waypoint, and "Takeoff" gives the first Takeoff.
        if (TextUtils.isEmpty(label)) {
            return null;
        }

        String[] parts = label.split("-");

        String shortType = parts[0];
        int index;

        try {
            // A missing count means the first item of that type. A count that is not a number
            // gives null.
            index = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
        } catch (NumberFormatException e) {
            return null;
        }

        List<MissionItem> items = new ArrayList<>();
        // A short type not listed here leaves the list empty, so the lookup returns null.
        switch (shortType) {
            case "WP":
                items = getItemsByType("Waypoint");
                break;
            case "ROI":
                items = getItemsByType("Set Region of Interest");
                break;
            case "Orbit":
                items = getItemsByType("Orbit Point");
                break;
            case "RLY":
                items = getItemsByType("Rally Point");
                break;
            case "Survey":
                items = getItemsByType("Survey");
                break;
            case "Takeoff":
                items = getItemsByType("Takeoff");
                break;
            case "Land":
                items = getItemsByType("Land");
                break;
            case "CIRCLEFENCE":
                items = getItemsByType("Circle Fence");
                break;
            case "POLYGONFENCE":
                items = getItemsByType("Polygon Fence");
                break;
            case "VTOL Land":
                items = getItemsByType("VTOL Land");
                break;
            case "VTOL Takeoff":
                items = getItemsByType("VTOL Takeoff");
                break;
        }

        // A count beyond the number of items of that type gives null. For example, "WP-3" with two
        // waypoints.
        if (items.size() < index) {
            return null;
        } else {
            return items.get(index - 1);
        }
    }

    @Override
    public boolean isConnected() {
        return super.isConnected();
    }

    /**
     * Find the index of an item by label
     */
    public int findItemIndex(String label) {
        // Unlike findItem, this matches the short type against each LocationItem's point-type
        // abbreviation and returns a position in items rather than the item. It returns -1 when no
        // match is found.
        String[] parts = label.split("-");

        String shortType = parts[0];

        int index = 1;

        if (parts.length > 1) {
            index = Integer.parseInt(parts[1]);
        }

        int count = 0;

        for (int v = 0; v < items.size(); ++v) {
            if (items.get(v) instanceof LocationItem) {
                try {
                    if (((LocationItem) items.get(v)).getPointType().getAbbreviation()
                            .equals(shortType)) {
                        ++count;
                    }
                } catch (ClassCastException e) {
                    Log.e(LOG_TAG, "Skipping item: "
                            + v
                            + ": "
                            + items.get(v)
                            + " - "
                            + items.get(0));
                }
            }

            // The check runs after every item. The returned position is therefore that of the item
            // that brought the count up to the wanted number.
            if (index == count) {
                return v;
            }
        }

        return -1;
    }

    /**
     * Get the string labels for each of the mission items
     *
     * @return Map of MissionItem to text label
     */
    public Map<MissionItem, String> getItemLabels() {
        // Builds one label per item. For a location item this is its abbreviation, a running count
        // for waypoints, ROIs and orbits, and the rounded altitude in the chosen units. Speed or
        // orbit radius is added as " / " parts, and overlay items append their map title.
        Map<MissionItem, String> labels = new HashMap<>();
        Map<String, Integer> labelCounts = new HashMap<>();

        for (MissionItem item : items) {
            String label = "";

            if (item instanceof LocationItem) {
                LocationItem loc = (LocationItem) item;

                double altM = loc.getPoint().getAltitude();
                // Altitudes are stored in metres and converted to the chosen altitude units for
                // display. For example, 70 m shows as 230 when feet are chosen.
                double altDisp = SpanUtilities.convert(
                        altM,
                        Span.METER,
                        UASToolDropDownReceiver.getAltitudeUnits());

                String type = loc.getPointType().getAbbreviation();

                // Counts are kept per abbreviation across all location items, so the second
                // waypoint is numbered 2 even with other items in between. This numbering matches
                // what findItem expects.
                Integer count = labelCounts.get(type);
                if (count == null) {
                    count = 1;
                    labelCounts.put(type, count);
                } else {
                    count++;
                    labelCounts.put(type, count);
                }
                if (item.isType("Waypoint") || item.isType("Set Region of Interest") || item
                        .isType("Orbit Point")) {
                    type += "-" + count;
                }

                label = type
                        + " / " + Math.round(altDisp) + " "
                        + UASToolDropDownReceiver.getAltitudeUnits().getAbbrev();

                if (item.isType("Waypoint")) {
                    WaypointItem wi = (WaypointItem) item;
                    if (wi.hasSpeedChange()) {
                        label += " / " + formatSpeed(wi.getSpeedChange().getSpeed());
                    }
                } else if (item.isType("Orbit Point")) {
                    OrbitPoint2 op = (OrbitPoint2) item;
                    label += " / " + (int) op.getRadius() + " m radius / " +
                            op.getPointType().getLabel();
                }
            } else if (item.isType("Change Speed")) {
                ChangeSpeed cs = (ChangeSpeed) item;
                label += formatSpeed(cs.getSpeed());
            }
            // Overlay items such as fences have their map item's title appended, or get it alone
            // when nothing else was added.
            if (item instanceof MapOverlayBase) {
                am mapItem = ((MapOverlayBase) item).getMapItem();
                if (mapItem != null) {
                    label += mapItem.getTitle();
                }
            }
            labels.put(item, label);
        }

        return labels;
    }

    public List<MissionItem> getItems() {
        return items;
    }

    /**
     * Get the altitude of the last spatial item
     *
     * @return Last altitude in meters, or the default altitude if there is no spatial item
     */
    public int getLastAltitude() {
        // Scans from the end for the last spatial item. Its altitude is truncated to whole metres.
        for (int i = items.size() - 1; i >= 0; --i) {
            MissionItem item = items.get(i);
            if (item.isSpatial()) {
                return (int) ((LocationItem) item).getPoint()
                        .getAltitude();
            }
        }

        return defaultAltitude;
    }

    /**
     * Get the estimated duration of the task
     */
    public double getEstimatedDuration() {
        return ElevationLookup.estimateDuration(
                this, null, items.size());
    }

    /**
     * Return the stored items, that is, the items as they were last committed.
     *
     * @return List of stored items, or an empty list if none were committed.
     */
    public List<MissionItem> getStoredItems() {
        return storedItems;
    }

    public Double getSeaLevelAltitude() {
        // A value set through setCachedSeaLevel wins. Without one, the sea level is looked up
        // again on each call.
        if (cachedSeaLevel != null) {
            return cachedSeaLevel;
        }

        GeoPoint point = getOrigin();
        double dst = point.distanceTo(GeoPoint.ZERO_POINT);

        // An origin at the zero point means there is no usable origin, so 0 is returned instead of
        // querying elevation there.
        if (NumberUtils2.isNearZero(dst)) {
            return 0d;
        }

        return computeSeaLevel(point);
    }

    /**
     * Get the mission type
     *
     * @return <code>MISSION</code>, <code>FENCE</code>, or <code>RALLY</code>
     */
    public MissionType getMissionType() {
        return missionType;
    }

    /**
     * Build UAS route points from the mission items
     *
     * @param vehicle UAS vehicle
     * @return UASPoint entries
     */
    public ArrayList<UASPoint> buildUasPoints(UASItem vehicle) {
        ArrayList<UASPoint> items = new ArrayList<>();
        // Counts only the points actually produced, so names run without gaps. For example,
        // Takeoff, ROI, Waypoint, Orbit gives "TK 1", "WP 2" and "OP 3".
        int uasidx = 0;

        for (MissionItem item : this.items) {
            if (item instanceof RegionOfInterestItem) {
                // Region of interest items have no route point
            } else if (item instanceof OrbitPoint2) {
                uasidx++;
                OrbitPoint2 orbitItem = (OrbitPoint2) item;
                GeoPoint gp = GeoPoint.createMutable();
                gp.set(orbitItem.getPoint());

                OrbitPoint op = RouteTask.createOrbitPoint(vehicle,
                        uasidx, orbitItem.getPoint(),
                        vehicle.getUasUid(),
                        getAltitudeReference(),
                        (float) orbitItem.getPoint().getAltitude());
                op.setPointName("OP " + uasidx);
                op.radius = (float) orbitItem.getRadius();
                op.setHeight((float) orbitItem.getPoint().getAltitude());
                items.add(op);
            } else if (item instanceof LocationItem) {
                uasidx++;
                LocationItem loc = (LocationItem) item;
                GeoPoint gp = GeoPoint.createMutable();
                gp.set(loc.getPoint());

                UASPoint point = RouteTask.createWayPoint(vehicle,
                        uasidx, loc.getPoint(),
                        vehicle.getUasUid(),
                        getAltitudeReference(),
                        (float) loc.getPoint().getAltitude());

                switch (loc.getType()) {
                    case "VTOL Land":
                    case "Land":
                        point.setPointName("LD " + uasidx);
                        break;
                    case "VTOL Takeoff":
                    case "Takeoff":
                        point.setPointName("TK " + uasidx);
                        break;
                    default:
                        point.setPointName("WP " + uasidx);
                }

                point.setHeight((float) loc.getPoint().getAltitude());
                items.add(point);
            }
        }

        // The reference is the explicit origin if set, otherwise the vehicle's home point.
        GeoPoint rpt = explicitOrigin;
        if (rpt == null) {
            rpt = vehicle.getHomePoint();
        }

        // With a reference that has a valid altitude, each point is copied and the reference
        // altitude is applied through set. Otherwise UASPoint.resolveAltitudes works the altitudes
        // out from the points themselves.
        if (rpt != null && rpt.isAltitudeValid()) {
            for (UASPoint p : items) {
                GeoPoint gp = GeoPoint.createMutable();
                gp.set(p.getPoint());
                gp.set(rpt.getAltitude());
                p.setPoint(gp);
            }

            return items;
        }

        // No reference altitude available
        UASPoint.resolveAltitudes(items);
        return items;
    }

    /**
     * Get the current planning mode
     *
     * @return Planning mode
     */
    public int getPlanningMode() {
        return planningMode;
    }

    /**
     * Return whether or not we are showing crumbs for this mission task while running
     *
     * @return {@code true} if crumbs are shown while this task is running, false otherwise
     */
    public boolean isShowCrumbs() {
        return showCrumbs;
    }

    @Override
    public void onStateChanged(TaskState newState) {
        // Crumbs are shown while running only if showCrumbs is set. Any other state clears the
        // current index and hides tracks.
        if (newState == TaskState.RUNNING) {
            Log.i(LOG_TAG, "running mission " + name);
            applyTracksVisibility(showCrumbs);
        } else {
            Log.i(LOG_TAG, "stopping mission " + name);
            setCurrentIndex(-1);
            applyTracksVisibility(false);
        }

        super.onStateChanged(newState);
    }

    /**
     * Find the next matching index in the autopilot's item list
     *
     * @param seq Last received sequence
     */
    public int findNextMatchingIndex(int seq) {
        // The vehicle's sequence numbers index the full MAVLink list, which can hold items such as
        // a reference point that do not line up with items. The match is therefore made by type
        // and position, not by index.
        List<msg_mission_item_int> rawItems = MavlinkUtils.buildMissionItemList(
                this, null);

        int idx;
        // Find next navigational command
        for (idx = seq + 1; idx < rawItems.size(); ++idx) {
            final msg_mission_item_int item = rawItems.get(idx);
            if (MavlinkUtils.isNavCommandItem(item)) {
                break;
            }
        }

        if (idx >= rawItems.size()) {
            idx = -1;
        }

        if (idx < 0) {
            return -1;
        }

        // A raw item that fromMavlink cannot convert ends the search with -1.
        MissionItem next = MissionItem.fromMavlink(rawItems.get(idx));
        if (next == null) {
            return -1;
        }

        // Only items after the current one are searched. A spatial match also needs the same
        // position within the truncation used by samePosition.
        for (int i = currentIndex + 1; i < items.size(); ++i) {
            MissionItem item = items.get(i);
            if (item.isType(next.getType())) {
                if (item.isSpatial()) {
                    final LocationItem sItem = (LocationItem) item;
                    final LocationItem sNext = (LocationItem) next;
                    if (samePosition(sNext.getPoint(), sItem.getPoint())) {
                        return i;
                    }
                } else {
                    return i;
                }
            }
        }

        // If no item matches, -1 is returned.
        return -1;
    }

    @Override
    public Task copy(String newUid, boolean newState) {
        return duplicateAs(newUid, newState);
    }

    @Override
    public void onVehicleChanged(UASItem uas) {
        // The stored snapshot is committed right after clearing, so a vehicle change leaves no
        // unsaved changes. Fence and rally plans are then reloaded from the new vehicle.
        clearItems();
        commitDraft();
        resetOrigin();
        if (uas == null) {
            return;
        }
        if (missionType.equals(MissionType.FENCE)) {
            uas.syncFence();
        } else if (missionType.equals(MissionType.RALLY)) {
            uas.syncRallyPoints();
        }
    }

    public void notifyListener() {
        // The field is copied to a local first, so it is read only once here.
        MissionChangeListener listener = this.listener;
        if (listener != null) {
            listener.onMissionChanged(this);
        }
    }

    public void updateCurrentIndex(int seq) {
        // The index moves only while RUNNING and only when a match is found. Otherwise the
        // previous index stays.
        if (taskState == TaskState.RUNNING) {
            // Find current matching index
            int idx = findNextMatchingIndex(seq);
            if (idx != -1) {
                setCurrentIndex(idx);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null) return false;

        if (!(o instanceof MissionTask)) return false;

        MissionTask that = (MissionTask) o;

        // showCrumbs and currentIndex take no part in equality. Items are compared with the list's
        // equals.
        return name.equals(that.name) &&
                Objects.equals(taskType, that.taskType) &&
                Integer.valueOf(defaultSpacing).equals(that.defaultSpacing) &&
                title.equals(that.title) &&
                Double.valueOf(initialSpeed).equals(that.initialSpeed) &&
                Objects.equals(explicitOrigin, that.explicitOrigin) &&
                items.equals(that.items) &&
                Integer.valueOf(planningMode).equals(that.planningMode) &&
                Objects.equals(this.missionType, that.missionType) &&
                Objects.equals(this.altitudeReference, that.altitudeReference);
    }

    public boolean hasUnsavedChanges() {
        List<MissionItem> committed = getStoredItems();
        List<MissionItem> current = getItems();
        // Only fence and rally plans can report unsaved changes. MISSION plans always give false
        // here.
        return !committed.equals(current) && !isMissionType();
    }

    public void panToFirstPoint() {
        for (MissionItem item : items) {
            if (item.isSpatial()) {
                LocationItem spatialItem = (LocationItem) item;
                GeoPoint explicitOrigin = spatialItem.getPoint();
                // Pans to the first spatial item at the terrain height there, not at the item's
                // own altitude.
                double hae = ElevationManager.a(
                        explicitOrigin.getLatitude(), explicitOrigin.getLongitude(),
                        NumberParser.DEFAULT_ELEVATION_QUERY);

                // Pan to the terrain elevation at the point
                GeoPoint targetPoint = new GeoPoint(explicitOrigin.getLatitude(),
                        explicitOrigin.getLongitude(), hae);

                MapView.getMapView().getMapController().panTo(targetPoint, true);
                break;
            }
        }
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields compared in equals, so tasks that are equal also hash
        // alike.
        return Objects.hash(name, taskType, defaultSpacing, title,
                explicitOrigin, items, planningMode,
                missionType, altitudeReference);
    }

    @Override
    public String getDescription() {
        return items.size() + " items / " + detailText;
    }

    @Override
    public CotDetail toCotDetail() {
        // Writes the same attribute keys that the CoT constructor and fromXml read, plus each
        // item's own CoT as a child. Changing a key here breaks reading saved tasks back.
        CotDetail detail = new CotDetail(MISSION_TASK_TAG);
        detail.setAttribute(INITIAL_SPEED_KEY,
                String.valueOf(initialSpeed));
        detail.setAttribute(SHOW_CRUMBS_KEY,
                String.valueOf(showCrumbs));
        detail.setAttribute(MISSION_TYPE_KEY,
                String.valueOf(missionType));
        detail.setAttribute(ALTITUDE_REFERENCE_KEY,
                String.valueOf(altitudeReference.getValue()));

        for (MissionItem entry : items) {
            CotDetail subDetail = entry.toCot();
            detail.addChild(subDetail);
        }

        return super.wrapCotDetail(detail);
    }

    @Override
    public GeoPoint getLocation() {
        // Unlike getOrigin, only an explicit origin counts here. Otherwise the zero point is
        // returned.
        if (explicitOrigin != null) {
            return explicitOrigin;
        }

        return GeoPoint.ZERO_POINT;
    }

    public void replaceItem(SurveyItem hidden, int index) {
        // A null result from regenerate leaves the item at that index unchanged and skips the
        // redraw.
        SurveyItem newItem = hidden.regenerate();
        if (newItem != null) {
            this.items.set(index, newItem);
            resetOrigin();

        }
    }

    @Override
    public void setPointAndRefresh(UASPoint point, boolean c) {
        // The overlay helper is refreshed before the base class handles the point.
        listenerHelper.refresh();
        super.setPointAndRefresh(point, c);
    }

    public void removeItemAt(int index) {
        // Saved before the list changes so that listening is restored only if it was on.
        boolean listening = this.listening;
        items.remove(index);
        // Removal by index also pauses listening for map removals while it updates, and pushes the
        // shortened list to the vehicle; removeItem does neither.
        unregisterMapListener();
        notifyListener();
        pushItemsToVehicle();
        if (listening) {
            registerMapListener();
        }
    }

    public void removeItem(MissionItem item) {
        items.remove(item);
        notifyListener();
    }

    public void removeItemByLabel(String label) {
        int index = findItemIndex(label);
        // The bounds check also covers the -1 that findItemIndex returns when nothing matches.
        if (index >= 0 && index < items.size()) {
            removeItemAt(index);
            if (listener == null) {
                resetOrigin();
            } else {
                notifyListener();
            }
        }
    }

    public void unregisterMapListener() {
        // Applies only to fence and rally plans, matching registerMapListener.
        if (!isMissionType()) {
            MapView.getMapView().getMapEventDispatcher().b(mapEventListener);
            listening = false;
        }
    }

    public void setCurrentIndex(int idx) {
        // Setting the same index again causes no redraw or notification.
        if (this.currentIndex != idx) {
            this.currentIndex = idx;
            resetOrigin();
            notifyListener();
        }
    }

    public interface MissionChangeListener {
        void onMissionChanged(MissionTask route);
    }

    /****************************** MAP MANAGEMENT ******************************************/

    @Override
    public void onPointChanged(ay item) {
        // Handles a moved mission point. The point named by mission_point_title gets the new
        // latitude and longitude but keeps its own altitude.
        if (!item.hasMetaValue("route_uid")
                || !item.getMetaString("route_uid", "").equals(uid)) {
            return;
        }
        if (!item.hasMetaValue("mission_point_title")) {
            return;
        }

        // While the plan is running or paused, point moves are not written into the items, except
        // for rally plans. Only the origin is reset.
        if ((taskState == TaskState.RUNNING ||
                taskState == TaskState.PAUSED) && !missionType
                .equals(MissionType.RALLY)) {
            resetOrigin();
            return;
        }

        final String missionNodeId = item.getMetaString("mission_point_title", null);
        if (missionNodeId != null) {
            MissionItem found = findItem(missionNodeId);
            if (found != null) {
                // The label is assumed to name a location item, because the found item is cast to
                // LocationItem.
                LocationItem loc = (LocationItem) found;
                loc.setPoint(new GeoPoint(
                        item.getPoint().getLatitude(),
                        item.getPoint().getLongitude(),
                        loc.getPoint().getAltitude()));
            }
        }
        if (listener == null) {
            promptUpload();
            resetOrigin();
        } else {
            notifyListener();
        }
    }

    public enum MissionType {
        MISSION,
        FENCE,
        RALLY;

        public static MissionType fromString(String text) {
            MissionType type = null;
            try {
                // Matching ignores case, so "fence" gives FENCE. Unknown text or null text yields
                // null instead of an exception.
                type = MissionType.valueOf(text.toUpperCase());
            } catch (Exception ignored) {
            }
            return type;
        }

        public String getDisplayName() {
            String name = name();
            // Capitalises only the first letter, so FENCE displays as "Fence".
            return name.substring(0, 1).toUpperCase()
                    + name.substring(1).toLowerCase();
        }
    }

    public void addItem(MissionItem item) {
        // Every single addition refreshes the task state and pushes the whole list to the vehicle.
        items.add(item);

        refreshState();
        pushItemsToVehicle();
    }

    public void setDefaultAltitude(int defaultAltitude) {
        this.defaultAltitude = defaultAltitude;
    }

    public void registerMapListener() {
        // Registers only for fence and rally plans and only once, as tracked by listening.
        if (!isMissionType() && !listening) {
            MapView.getMapView().getMapEventDispatcher().c("item_removed", mapEventListener);
            listening = true;
        }
    }

    public void setAltitudeReference(UASPoint.AltitudeReference newRef) {
        altitudeReference = newRef;
    }

    public double getFlightDuration() {
        // Sums leg length divided by speed between consecutive spatial points, plus each survey's
        // own duration. For example, with no initial speed and two waypoints 800 m apart, the
        // default 8 m/s gives 100 s.
        double flightSpeed = initialSpeed;
        GeoPoint prevPoint = null;

        double duration = 0;

        for (MissionItem item : items) {
            if (item.isType("Change Speed")) {
                ChangeSpeed changeSpeed = (ChangeSpeed) item;
                // A change-speed item sets the speed for the legs that follow it.
                flightSpeed = changeSpeed.getSpeed();
                continue;
            } else if (item.isSpatial()) {
                if (prevPoint != null) {
                    double len = prevPoint.distanceTo(((LocationItem) item).getPoint());
                    duration += len / (flightSpeed != 0 && !Double.isNaN(flightSpeed)
                            ? flightSpeed : defaultSpeed);
                }
                if (item.isType("Waypoint")) {
                    WaypointItem wi = (WaypointItem) item;
                    if (wi.hasSpeedChange()) {
                        // A waypoint's speed change applies from the leg after that waypoint,
                        // because the leg into it was already counted at the old speed.
                        flightSpeed = wi.getSpeedChange().getSpeed();
                    }
                }
                prevPoint = ((LocationItem) item).getPoint();
            } else if (item.isType("Survey")) {
                if (prevPoint != null) {
                    double len = prevPoint.distanceTo(item.getPosition());
                    // Here the fallback overwrites flightSpeed itself, unlike the waypoint branch,
                    // which only substitutes it for one leg.
                    if (flightSpeed == 0 || Double.isNaN(flightSpeed)) {
                        flightSpeed = defaultSpeed;
                    }
                    duration += len / flightSpeed;
                }

                SurveyItem surveyItem = (SurveyItem) item;
                duration += surveyItem.getSurveyDuration();
                // After a survey, flight continues from its end position at the survey speed.
                flightSpeed = surveyItem.getSurveySpeed();
                prevPoint = surveyItem.getEndPosition();
            }
        }

        return duration;
    }

    public void setCachedSeaLevel(Double cachedSeaLevel) {
        this.cachedSeaLevel = cachedSeaLevel;
    }

    public double getTotalDistance() {
        // Adds straight-line distances between consecutive spatial points, plus the leg to each
        // survey's start and the survey's own distance. For example, waypoints A, B and C with 100
        // m and 250 m legs give 350 m.
        double totalDistance = 0.0;
        GeoPoint previousSpatialPoint = null;

        for (MissionItem item : items) {
            if (item.isSpatial()) {
                if (previousSpatialPoint != null) {
                    totalDistance += previousSpatialPoint.distanceTo(
                            ((LocationItem) item).getPoint());
                }
                previousSpatialPoint = ((LocationItem) item).getPoint();
            } else if (item.isType("Survey")) {
                if (previousSpatialPoint != null) {
                    GeoPoint navPoint = item.getPosition();
                    totalDistance += previousSpatialPoint.distanceTo(navPoint);
                }
                totalDistance += ((SurveyItem) item).getSurveyDistance();
                // The next leg is measured from the survey's end position.
                previousSpatialPoint = ((SurveyItem) item).getEndPosition();
            }
        }

        return totalDistance;
    }

    public void setDefaultSpacing(int spacing) {
        defaultSpacing = spacing;
    }

    public void clearItems() {
        // Also refreshes state and pushes the now empty list to the vehicle.
        items.clear();

        refreshState();
        pushItemsToVehicle();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExplicitOrigin(GeoPoint point) {
        this.explicitOrigin = point;
    }

    public MissionTask duplicate() {
        // Keeps the same uid and name, and the copy starts STORED.
        return duplicateAs(((Task) this).getName(), false);
    }

    public void setInitialSpeed(double initialSpeed) {
        this.initialSpeed = initialSpeed;
    }

    @Override
    public String getTypeName(Context context) {
        return context.getString(PluginResources.StringIds.task_type_names_mission);
    }

    public MissionTask duplicateAs(String name, boolean asCopy) {
        String oldUid = ((Task) this).getUid();
        // asCopy decides whether the duplicate gets a new random UUID or keeps this task's uid.
        // The state always starts STORED.
        String newUid = asCopy ? UUID.randomUUID().toString() : oldUid;
        MissionTask nt =
                new MissionTask(newUid,
                        ((Task) this).getCreator(), name,
                        ((Task) this).getSummary(),
                        taskOption,
                        TaskState.STORED,
                        String.valueOf(((Task) this).getReferenceId()));

        nt.currentIndex = this.currentIndex;
        nt.setDefaultSpacing(defaultSpacing);
        nt.setTitle(this.title);
        nt.setExplicitOrigin(explicitOrigin);
        nt.setInitialSpeed(initialSpeed);
        // setItems copies each item, so edits to the duplicate do not reach this task's items.
        nt.setItems(items);
        nt.setShowCrumbs(showCrumbs);
        nt.setPlanningMode(planningMode);
        nt.setMissionType(missionType);
        nt.setAltitudeReference(altitudeReference);

        return nt;
    }

    public void setItems(List<MissionItem> items) {
        this.items.clear();

        // Each item is copied, so later changes to the given list or its items do not affect this
        // task.
        for (MissionItem m : items) {
            this.items.add(m.copy());
        }
    }

    public void editItem(MissionItem item) {
        // Non-location items, including a null from findItem, only produce a toast.
        if (!(item instanceof LocationItem)) {
            UASToolDropDownReceiver.toast("Could not find mission item");
            return;
        }

        LocationItem location = (LocationItem) item;
        GeoPoint currPoint = location.getPoint();
        // The dialog opens on the item's current position if it has one, with the map centre as
        // the default.
        GeoPointMetaData currLocation = currPoint != null
                ? new GeoPointMetaData(currPoint) : null;

        GeoPointMetaData defaultCoordinate =
                new GeoPointMetaData(MapView.getMapView().getCenterPoint());

        CoordinateFormat format =
                UASToolDropDownReceiver.getInstance().getCoordinateFormat();

        eg coordDialog = eg.a(
                MapView.getMapView().getContext());

        coordDialog.a("", currLocation, true,
                false, defaultCoordinate, format != null
                        ? coordDialog.a(format.getDisplayName()) : null, false,
                new eg.b() {
                    @Override
                    public void a(String title, String icon, GeoPointMetaData point,
                                  String items) {

                        // The chosen point is copied into a new mutable point before it is stored
                        // on the item.
                        GeoPoint newPoint = GeoPoint.createMutable();
                        newPoint.set(point.get());
                        location.setPoint(newPoint);

                        // Saves the task, notifies any listener, then redraws through resetOrigin.
                        TaskManager.getInstance().updateTask(MissionTask.this);
                        notifyListener();
                        resetOrigin();
                    }
                });
    }

    public void commitDraft() {
        // Takes copies, so later edits to live items show up as unsaved changes.
        storedItems.clear();
        for (MissionItem item : this.items) {
            storedItems.add(item.copy());
        }
    }

    public void editItemByLabel(String item) {
        // Only the first line of a multi-line label is used for the lookup.
        String[] parts = item.split("\n");
        String label = parts[0];
        MissionItem mi = findItem(label);
        editItem(mi);
    }

    public void setStoredItems(List<MissionItem> items) {
        this.storedItems.clear();

        for (MissionItem m : items) {
            this.storedItems.add(m.copy());
        }
    }

    public boolean matchesVehicleItems(List<msg_mission_item_int> vehicleItems) {
        // Rebuilds this plan's MAVLink list and compares it with the vehicle's, entry by entry.
        // Counts, parameters, altitude, sequence, command, autocontinue and mission type must all
        // match exactly, while x and y may differ slightly.
        List<msg_mission_item_int> ourItems =
                MavlinkUtils.buildMissionItemList(this, null);

        if (ourItems.size() != vehicleItems.size()) {
            return false;
        }

        for (int i = 0; i < ourItems.size(); ++i) {
            final msg_mission_item_int we = ourItems.get(i);
            final msg_mission_item_int them = vehicleItems.get(i);

            // x and y hold latitude and longitude in degrees times 1e7. They may each differ by up
            // to 100 units, which is 0.00001 degrees.
            if (Double.compare(we.param1, them.param1) != 0
                    || Float.compare(we.param2, them.param2) != 0
                    || Float.compare(we.param3, them.param3) != 0
                    || Float.compare(we.param4, them.param4) != 0
                    || !withinTolerance(we.x, them.x, 2)
                    || !withinTolerance(we.y, them.y, 2)
                    || Float.compare(we.z, them.z) != 0
                    || we.seq != them.seq
                    || we.command != them.command
                    || we.autocontinue != them.autocontinue
                    || we.mission_type != them.mission_type) {
                return false;
            }
        }

        return true;
    }

    private static boolean withinTolerance(int v1, int v2, int tolDigits) {
        // tolDigits is a power of ten. For example, 2 allows a difference of up to 100, so
        // 473977420 and 473977519 match but 473977521 does not.
        return (Math.abs(v1 - v2)) <= Math.pow(10.0d, tolDigits);
    }

    public void setMissionType(MissionType type) {
        this.missionType = type;
    }
}
