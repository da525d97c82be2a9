package talvator.UASTool;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_item;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_item_int;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.coremap.cot.event.CotDetail;

import org.w3c.dom.Element;

/**
 * A mission step that is one MAVLink mission command: the command id, its coordinate frame and
 * the seven parameters of MISSION_ITEM (param5..7 are x, y, z: latitude, longitude, altitude for
 * positional commands). Written to CoT as a "_command" detail inside the mission item wrapper.
 */
public class CommandItem extends MissionItem {

    public static final String COMMAND_TAG = "_command";
    private static final String COMMAND_ATTR = "_cmd";
    private static final String FRAME_ATTR = "_frame";

    /** MAV_FRAME_GLOBAL_RELATIVE_ALT: positions with altitude above home. */
    public static final int FRAME_GLOBAL_RELATIVE_ALT = 3;
    /** MAV_FRAME_MISSION: parameters that are not positions. */
    public static final int FRAME_MISSION = 2;

    public int command;
    public int frame;
    public double param1;
    public double param2;
    public double param3;
    public double param4;
    public double param5;
    public double param6;
    public double param7;

    public CommandItem(String typeName, int command, int frame) {
        super(typeName);
        this.command = command;
        this.frame = frame;
    }

    public CommandItem(CommandItem other) {
        super(other.typeName);
        command = other.command;
        frame = other.frame;
        param1 = other.param1;
        param2 = other.param2;
        param3 = other.param3;
        param4 = other.param4;
        param5 = other.param5;
        param6 = other.param6;
        param7 = other.param7;
    }

    /** A custom command item holding the command and parameters of a mission item message. */
    public static MissionItem fromMavlink(MAVLinkMessage message) {
        if (message instanceof msg_mission_item_int) {
            msg_mission_item_int m = (msg_mission_item_int) message;
            CommandItem item = forCommand(m.command);
            item.command = m.command;
            item.frame = m.frame;
            setIntParams(item, m);
            return item;
        }
        if (message instanceof msg_mission_item) {
            msg_mission_item m = (msg_mission_item) message;
            CommandItem item = forCommand(m.command);
            item.command = m.command;
            item.frame = m.frame;
            item.setParams(m.param1, m.param2, m.param3, m.param4, m.x, m.y, m.z);
            return item;
        }
        return null;
    }

    /** The item of the command's own type (a waypoint, a takeoff, ...), else a custom command. */
    private static CommandItem forCommand(int command) {
        String type = typeForCommand(command);
        MissionItem item = type != null ? forType(type) : null;
        return item instanceof CommandItem ? (CommandItem) item : new CustomCommandItem();
    }

    /** Sets x, y, z (param5..7): latitude, longitude and altitude for positional commands. */
    public void setLatLonAlt(double latitude, double longitude, double altitude) {
        param5 = latitude;
        param6 = longitude;
        param7 = altitude;
    }

    public void setParams(double p1, double p2, double p3, double p4, double p5, double p6,
                          double p7) {
        param1 = p1;
        param2 = p2;
        param3 = p3;
        param4 = p4;
        param5 = p5;
        param6 = p6;
        param7 = p7;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getFrame() {
        return frame;
    }

    /** The item as a MISSION_ITEM message (float positions). */
    public msg_mission_item toMissionItemFloat() {
        msg_mission_item m = new msg_mission_item();
        m.command = command;
        m.frame = (short) frame;
        m.autocontinue = 1;
        m.param1 = (float) param1;
        m.param2 = (float) param2;
        m.param3 = (float) param3;
        m.param4 = (float) param4;
        m.x = (float) param5;
        m.y = (float) param6;
        m.z = (float) param7;
        return m;
    }

    /** The item as a MISSION_ITEM_INT message (positions in degrees * 1e7). */
    public msg_mission_item_int toMissionItem() {
        msg_mission_item_int m = new msg_mission_item_int();
        m.command = command;
        m.frame = (short) frame;
        m.autocontinue = 1;
        m.param1 = (float) param1;
        m.param2 = (float) param2;
        m.param3 = (float) param3;
        m.param4 = (float) param4;
        boolean global = frame != FRAME_MISSION;
        m.x = global ? (int) Math.round(param5 * 1e7) : (int) param5;
        m.y = global ? (int) Math.round(param6 * 1e7) : (int) param6;
        m.z = (float) param7;
        return m;
    }

    public msg_mission_item_int toMissionItemInt() {
        return toMissionItem();
    }

    public msg_mission_item_int getMissionItemInt() {
        return toMissionItem();
    }

    /** The item as a MISSION_ITEM message, positions in degrees (as .plan files hold them). */
    public msg_mission_item getMessage() {
        return toMissionItemFloat();
    }

    /** Parameter n (1..7) of item; null for another n (an editor's placeholder field). */
    public static Double getParam(CommandItem item, int n) {
        switch (n) {
            case 1: return item.param1;
            case 2: return item.param2;
            case 3: return item.param3;
            case 4: return item.param4;
            case 5: return item.param5;
            case 6: return item.param6;
            case 7: return item.param7;
            default: return null;
        }
    }

    /** Sets parameter n (1..7) of item. */
    public static void setParam(CommandItem item, int n, double value) {
        switch (n) {
            case 1: item.param1 = value; break;
            case 2: item.param2 = value; break;
            case 3: item.param3 = value; break;
            case 4: item.param4 = value; break;
            case 5: item.param5 = value; break;
            case 6: item.param6 = value; break;
            case 7: item.param7 = value; break;
            default: throw new IllegalArgumentException("No parameter " + n);
        }
    }

    public static void setParameter(CommandItem item, int n, double value) {
        setParam(item, n, value);
    }

    /**
     * The mission item of the type a MISSION_ITEM_INT command stands for, holding its values; a
     * custom command for commands without an item type.
     */
    public static MissionItem fromMissionItem(msg_mission_item_int m) {
        String type = typeForCommand(m.command);
        MissionItem item = type != null ? forType(type) : null;
        if (!(item instanceof CommandItem))
            return fromMavlink(m);
        CommandItem c = (CommandItem) item;
        c.frame = m.frame;
        setIntParams(c, m);
        return c;
    }

    /**
     * Sets the item's parameters from a MISSION_ITEM_INT: x and y are degrees times 1e7 unless the
     * frame is MAV_FRAME_MISSION, where they are plain values.
     */
    private static void setIntParams(CommandItem item, msg_mission_item_int m) {
        boolean global = m.frame != FRAME_MISSION;
        item.setParams(m.param1, m.param2, m.param3, m.param4, global ? m.x / 1e7 : m.x,
                global ? m.y / 1e7 : m.y, m.z);
    }

    private static String typeForCommand(int command) {
        switch (command) {
            case MAV_CMD.MAV_CMD_NAV_WAYPOINT: return WAYPOINT;
            case MAV_CMD.MAV_CMD_NAV_LOITER_TURNS: return ORBIT_POINT;
            case MAV_CMD.MAV_CMD_NAV_RETURN_TO_LAUNCH: return RETURN_TO_LAUNCH;
            case MAV_CMD.MAV_CMD_NAV_LAND: return LAND;
            case MAV_CMD.MAV_CMD_NAV_TAKEOFF: return TAKEOFF;
            case MAV_CMD.MAV_CMD_NAV_VTOL_TAKEOFF: return VTOL_TAKEOFF;
            case MAV_CMD.MAV_CMD_NAV_VTOL_LAND: return VTOL_LAND;
            case MAV_CMD.MAV_CMD_NAV_DELAY: return DELAY;
            case MAV_CMD.MAV_CMD_DO_CHANGE_SPEED: return CHANGE_SPEED;
            case MAV_CMD.MAV_CMD_DO_LAND_START: return START_LANDING_PATTERN;
            case MAV_CMD.MAV_CMD_DO_SET_ROI_LOCATION: return SET_REGION_OF_INTEREST;
            case MAV_CMD.MAV_CMD_DO_SET_ROI_NONE: return CANCEL_REGION_OF_INTEREST;
            case MAV_CMD.MAV_CMD_DO_MOUNT_CONTROL: return CONTROL_MOUNT;
            case MAV_CMD.MAV_CMD_DO_SET_CAM_TRIGG_DIST: return SET_CAMERA_TRIGGER_DISTANCE;
            case MAV_CMD.MAV_CMD_IMAGE_START_CAPTURE: return START_IMAGE_CAPTURE;
            case MAV_CMD.MAV_CMD_IMAGE_STOP_CAPTURE: return STOP_IMAGE_CAPTURE;
            case MAV_CMD.MAV_CMD_VIDEO_START_CAPTURE: return START_RECORDING;
            case MAV_CMD.MAV_CMD_VIDEO_STOP_CAPTURE: return STOP_RECORDING;
            case MAV_CMD.MAV_CMD_NAV_RALLY_POINT: return RALLY_POINT;
            default: return null;
        }
    }

    @Override
    public CotDetail toCot() {
        CotDetail d = new CotDetail(COMMAND_TAG);
        d.setAttribute(COMMAND_ATTR, String.valueOf(command));
        d.setAttribute(FRAME_ATTR, String.valueOf(frame));
        double[] p = {param1, param2, param3, param4, param5, param6, param7};
        for (int i = 0; i < p.length; i++)
            d.setAttribute("_p" + (i + 1), String.valueOf(p[i]));
        return wrapInMissionItem(d);
    }

    /** A copy of item with the command values of a "_command" detail. */
    public static CommandItem resolveDetail(CotDetail detail, CommandItem item) {
        CommandItem copy = (CommandItem) item.copy();
        if (!COMMAND_TAG.equals(detail.getElementName()))
            return copy;
        copy.command = parseInt(detail.getAttribute(COMMAND_ATTR), copy.command);
        copy.frame = parseInt(detail.getAttribute(FRAME_ATTR), copy.frame);
        copy.setParams(parse(detail.getAttribute("_p1"), copy.param1),
                parse(detail.getAttribute("_p2"), copy.param2),
                parse(detail.getAttribute("_p3"), copy.param3),
                parse(detail.getAttribute("_p4"), copy.param4),
                parse(detail.getAttribute("_p5"), copy.param5),
                parse(detail.getAttribute("_p6"), copy.param6),
                parse(detail.getAttribute("_p7"), copy.param7));
        return copy;
    }

    /** A copy of item with the command values of a "_command" XML element. */
    public static CommandItem resolveElement(Element element, CommandItem item) {
        CommandItem copy = (CommandItem) item.copy();
        copy.command = parseInt(element.getAttribute(COMMAND_ATTR), copy.command);
        copy.frame = parseInt(element.getAttribute(FRAME_ATTR), copy.frame);
        copy.setParams(parse(element.getAttribute("_p1"), copy.param1),
                parse(element.getAttribute("_p2"), copy.param2),
                parse(element.getAttribute("_p3"), copy.param3),
                parse(element.getAttribute("_p4"), copy.param4),
                parse(element.getAttribute("_p5"), copy.param5),
                parse(element.getAttribute("_p6"), copy.param6),
                parse(element.getAttribute("_p7"), copy.param7));
        return copy;
    }

    static double parse(String s, double def) {
        if (s == null || s.isEmpty())
            return def;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static int parseInt(String s, int def) {
        if (s == null || s.isEmpty())
            return def;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** How the item is shown in the mission list: icon, title, label and flags. */
    public MissionItemProperties getProperties() {
        MissionItemProperties props = new MissionItemProperties();
        props.setTitle(typeName);
        props.setEditable(true);
        props.setVisible(true);
        return props;
    }

    @NonNull
    @Override
    public MissionItem copy() {
        return new CommandItem(this);
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o) || !(o instanceof CommandItem))
            return false;
        CommandItem c = (CommandItem) o;
        return command == c.command && frame == c.frame && same(param1, c.param1)
                && same(param2, c.param2) && same(param3, c.param3) && same(param4, c.param4)
                && same(param5, c.param5) && same(param6, c.param6) && same(param7, c.param7);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + command;
    }

    private static boolean same(double a, double b) {
        return Double.compare(a, b) == 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "command=" + command + ", frame=" + frame + ", params=[" + param1 + ", " + param2
                + ", " + param3 + ", " + param4 + ", " + param5 + ", " + param6 + ", " + param7
                + "]";
    }
}
