/*
 * Holds string keys as public constants with no methods or state. Most values start with
 * "capability."; keys ending in .min, .max or .default start with "value."; two route keys use
 * "cap.". The string value, not the field name, is the identity. These are compile-time constants,
 * so Java copies them into classes that reference them, and editing a literal takes effect there
 * only after those classes are recompiled.
 */
package talvator.UASTool;

public class UasCapabilityKeys {

    /**
     * Private, so no other class can reach it, and its text matches none of the key formats below.
     */
    private static final String TAG = "UASItemCapabilities";

    /**
     * Keys from here through ROUTE_POINT_LANDING_SEQUENCE share the "capability.route.point."
     * prefix.
     */
    public static final String ROUTE_POINT_ALTITUDE = "capability.route.point.altitude";

    public static final String ROUTE_POINT_HEADING = "capability.route.point.heading";

    public static final String ROUTE_POINT_FLIGHT_MODE = "capability.route.point.flightmode";

    public static final String ROUTE_POINT_GOTO_MODE = "capability.route.point.gotomode";

    public static final String ROUTE_POINT_FINISH_ACTION = "capability.route.point.finishaction";

    /**
     * The orbit keys add an "orbit." segment, so each begins with ROUTE_POINT_ORBIT's value and a
     * prefix test on that value would match them too.
     */
    public static final String ROUTE_POINT_ORBIT_RADIUS = "capability.route.point.orbit.radius";

    public static final String ROUTE_POINT_ORBIT_SPEED = "capability.route.point.orbit.speed";

    public static final String ROUTE_POINT_ORBIT_COUNT = "capability.route.point.orbit.count";

    public static final String ROUTE_POINT_ORBIT_CLOCKWISE = "capability.route.point.orbit.clockwise";

    public static final String ROUTE_POINT_GIMBAL_PITCH = "capability.route.point.gimbal.pitch";

    public static final String ROUTE_POINT_LANDING_SEQUENCE = "capability.route.point.landing.sequence";

    /**
     * These use "cap.route." rather than "capability.route.", so a test for the "capability."
     * prefix would not match them.
     */
    public static final String ROUTE_LOOK_AT_POINT = "cap.route.lookatpoint";

    public static final String ROUTE_TAKEOFF = "cap.route.takeoff";

    public static final String ZOOM_CAMERA = "capability.zoom.camera";

    public static final String ZOOM_CONTINUOUS = "capability.zoom.continuous";

    public static final String FOCUS_CONTINUOUS = "capability.focus.continuous";

    public static final String SIGNAL_STRENGTH = "capability.signal.strength";

    /**
     * Quick-action keys share "capability.quick."; QUICK_TAKEOFF, declared further down, has it
     * too, but REMOTE_QUICK_TASK puts "remote." first and does not.
     */
    public static final String QUICK_STOP = "capability.quick.stop";

    public static final String QUICK_RTH = "capability.quick.rth";

    public static final String QUICK_FOLLOW = "capability.quick.follow";

    public static final String QUICK_ORBIT = "capability.quick.orbit";

    public static final String QUICK_TASK = "capability.quick.task";

    public static final String REMOTE_QUICK_TASK = "capability.remote.quick.task";

    public static final String QUICK_ALTITUDE = "capability.quick.altitude";

    public static final String QUICK_CHANGE_SPEED = "capability.quick.change.speed";

	public static final String AIRCRAFT_SNAP = "capability.aircraft.snap";


    /**
     * Each pair differs only in the segment before the last.
     */
    public static final String OPERATOR_LTCLC = "capability.operator.ltclc";

    public static final String REMOTE_LTCLC = "capability.remote.ltclc";

    public static final String OPERATOR_AR = "capability.operator.ar";

    public static final String ROTATION_MATRIX_AR = "capability.rotation.matrix.ar";

    public static final String TIME_IN_FLIGHT = "capability.time.in.flight";

    public static final String BATTERY_VOLTAGE = "capability.battery.voltage";

    public static final String OBSTACLE_RANGE = "capability.obstacle.range";

    /**
     * Single-segment keys; for example "capability.altitude" is a different key from
     * ROUTE_POINT_ALTITUDE's value.
     */
    public static final String ALTITUDE = "capability.altitude";

    public static final String ATTITUDE = "capability.attitude";

    public static final String GROUND_SPEED = "capability.groundspeed";

    public static final String BATTERY_LEVEL = "capability.battery.level";

    public static final String HEADING = "capability.heading";

    public static final String SPEED = "capability.speed";

    public static final String HAL = "capability.hal";

    public static final String TEMPERATURE = "capability.temperature";

    public static final String WIND_SPEED = "capability.wind.speed";

    /**
     * Min, max and default keys for speed, agl, orbit radius, orbit speed and orbit count. Unlike
     * the capability keys, these join the orbit words into one segment: "orbitradius", not
     * "orbit.radius".
     */
    public static final String ROUTE_SPEED_MIN = "value.route.speed.min";

    public static final String ROUTE_SPEED_MAX = "value.route.speed.max";

    public static final String ROUTE_SPEED_DEFAULT = "value.route.speed.default";

    public static final String ROUTE_AGL_MIN = "value.route.agl.min";

    public static final String ROUTE_AGL_MAX = "value.route.agl.max";

    public static final String ROUTE_AGL_DEFAULT = "value.route.agl.default";

    public static final String ROUTE_ORBIT_RADIUS_MIN = "value.route.orbitradius.min";

    public static final String ROUTE_ORBIT_RADIUS_MAX = "value.route.orbitradius.max";

    public static final String ROUTE_ORBIT_RADIUS_DEFAULT = "value.route.orbitradius.default";

    public static final String ROUTE_ORBIT_SPEED_MIN = "value.route.orbitspeed.min";

    public static final String ROUTE_ORBIT_SPEED_MAX = "value.route.orbitspeed.max";

    public static final String ROUTE_ORBIT_SPEED_DEFAULT = "value.route.orbitspeed.default";

    /**
     * Fourth key of the orbit-speed set, outside the min, max and default pattern.
     */
    public static final String ROUTE_ORBIT_SPEED_UNITS_TYPE = "value.route.orbitspeed.unitstype";

    public static final String ROUTE_ORBIT_COUNT_MIN = "value.route.orbitcount.min";

    public static final String ROUTE_ORBIT_COUNT_MAX = "value.route.orbitcount.max";

    public static final String ROUTE_ORBIT_COUNT_DEFAULT = "value.route.orbitcount.default";

    public static final String ROUTE_OVERLAY_SHOW = "capability.route.overlay.show";

    public static final String SETTINGS = "capability.settings";

    /**
     * Shares the "capability.quick." prefix with the quick-action keys above.
     */
    public static final String QUICK_TAKEOFF = "capability.quick.takeoff";

    /**
     * Uses the "value." prefix although it has no min, max or default suffix.
     */
    public static final String GIMBAL_BAR_MODE = "value.gimbalbar.mode";


    public static final String CAMERA_SETTINGS = "capability.camera.settings";

    public static final String CAMERA_SHOT = "capability.camera.shot";

    // Indicates that a camera can record video while shooting photos.
    public static final String CAMERA_VIDEO_WHILE_PHOTO = "capability.camera.videowhilephoto";

    public static final String RECORD = "capability.record";

    public static final String VIDEO_ENCODE = "capability.video.encode";

    public static final String VIDEO_DATA_RATE = "capability.video.datarate";

    /**
     * Battery thresholds also sit under "value.", like the route ranges.
     */
    public static final String BATTERY_INDICATOR_LOW_THRESHOLD = "value.batteryindicator.lowthreshold";

    public static final String BATTERY_INDICATOR_CRITICAL_THRESHOLD = "value.batteryindicator.criticalthreshold";

    /**
     * Uses "route.waypoint." rather than "route.point.", so it falls outside that group.
     */
    public static final String ROUTE_WAYPOINT_ACTION = "capability.route.waypoint.action";

    /**
     * Both carry the "capability.route.point." prefix although they are declared apart from that
     * group.
     */
    public static final String ROUTE_POINT_SPEED = "capability.route.point.speed";

    public static final String GPS_WIDGET = "capability.gpswidget";

    public static final String ROUTE_POINT_ORBIT = "capability.route.point.orbit";

    // External video streaming
    public static final String VIDEO_REBROADCAST = "capability.video.rebroadcast";

    // Thermal Metering capability
    public static final String THERMAL_METERING = "capability.thermal.metering";

    public static final String LRF = "capability.lrf";

    /**
     * "gimbalstick" is one segment, while the keys after it use "gimbal." with a further segment.
     */
    public static final String GIMBAL_STICK = "capability.gimbalstick";


    public static final String GIMBAL_FOCUS = "capability.gimbal.focus";

    public static final String GIMBAL_SNAP = "capability.gimbal.snap";

    public static final String CONTROLLER_PAIRING = "capability.controller.pairing";

    public static final String INFO = "capability.info";

    public static final String HEALTH = "capability.health";

    public static final String PIP = "capability.pip";

    // Virtual dual sticks
    public static final String JOYSTICK_VIRTUAL_DUAL_STICKS = "capability.joystick.virtual.dualsticks";

    // Virtual Buttons
    public static final String JOYSTICK_VIRTUAL_BUTTONS = "capability.joystick.virtual.buttons";

    /**
     * Also under "capability.joystick." but not under its "virtual." sub-prefix.
     */
    public static final String JOYSTICK_ARM_REQUIRE_ZERO_THROTTLE = "capability.joystick.arm.require.zero.throttle";

    /**
     * The only value with no dotted prefix and with a space; it reads like display text rather
     * than a key.
     */
    public static final String NONE_SELECTED = "None Selected";

    /**
     * Task keys share "capability.task."; the existing-route value is spelled "existroute".
     */
    public static final String TASK_SURVEY = "capability.task.survey";

    public static final String TASK_PERIMETER = "capability.task.perimeter";

    public static final String TASK_MISSION = "capability.task.mission";

    public static final String TASK_NEW_ROUTE = "capability.task.newroute";

    public static final String TASK_EXISTING_ROUTE = "capability.task.existroute";

    public static final String UNLOCKABLE = "capability.unlockable";

    public static final String RECTANGLE_TRACKING = "capability.rectangle.tracking";

}
