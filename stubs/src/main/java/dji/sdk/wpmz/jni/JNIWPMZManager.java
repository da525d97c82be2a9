// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.jni.JNIWPMZManager: writes a mission as a KMZ file, a zip
// holding wpmz/template.kml (the route template) and wpmz/waylines.wpml (the waylines the aircraft executes) in WPML.
package dji.sdk.wpmz.jni;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import dji.sdk.wpmz.value.mission.ActionGimbalRotateParam;
import dji.sdk.wpmz.value.mission.Wayline;
import dji.sdk.wpmz.value.mission.WaylineActionGroup;
import dji.sdk.wpmz.value.mission.WaylineActionInfo;
import dji.sdk.wpmz.value.mission.WaylineCoordinateParam;
import dji.sdk.wpmz.value.mission.WaylineDroneInfo;
import dji.sdk.wpmz.value.mission.WaylineExecuteMissionConfig;
import dji.sdk.wpmz.value.mission.WaylineExecuteWaypoint;
import dji.sdk.wpmz.value.mission.WaylineLocationCoordinate2D;
import dji.sdk.wpmz.value.mission.WaylineLocationCoordinate3D;
import dji.sdk.wpmz.value.mission.WaylineMission;
import dji.sdk.wpmz.value.mission.WaylineMissionConfig;
import dji.sdk.wpmz.value.mission.WaylineTemplate;
import dji.sdk.wpmz.value.mission.WaylineWaypoint;

public class JNIWPMZManager {
    static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<kml xmlns=\"http://www.opengis.net/kml/2.2\" xmlns:wpml=\"http://www.dji.com/wpmz/%s\">\n<Document>\n";
    static final String TAIL = "</Document>\n</kml>\n";

    /** Writes the KMZ to kmzPath; the two lists (extensions the companion leaves empty) are not written. */
    public static void generateKMZFile(String version, WaylineMission mission, WaylineMissionConfig missionConfig,
                                       List<WaylineTemplate> templates, List<Wayline> waylines,
                                       WaylineExecuteMissionConfig executeConfig, List<?> unused1, List<?> unused2,
                                       String kmzPath) {
        StringBuilder template = new StringBuilder(String.format(HEAD, version));
        if (mission.getAuthor() != null) el(template, "author", mission.getAuthor());
        el(template, "createTime", (long) mission.getCreateTime());
        el(template, "updateTime", (long) mission.getUpdateTime());
        template.append("<wpml:missionConfig>\n");
        missionConfig(template, missionConfig.getFlyToWaylineMode(), missionConfig.getFinishAction(),
                missionConfig.getExitOnRCLostBehavior(), missionConfig.getExitOnRCLostAction(),
                missionConfig.getTakeOffSecurityHeight(), missionConfig.getGlobalTransitionalSpeed(), missionConfig.getDroneInfo());
        WaylineLocationCoordinate3D ref = missionConfig.getTakeOffPositionRef();
        if (missionConfig.isTakeOffPositionRefSet() && ref != null) {
            el(template, "takeOffRefPoint", num(ref.getLatitude()) + "," + num(ref.getLongitude()) + "," + num(ref.getAltitude()));
        }
        if (missionConfig.isGlobalRTHHeightSet()) el(template, "globalRTHHeight", num(missionConfig.getGlobalRTHHeight()));
        template.append("</wpml:missionConfig>\n");
        for (WaylineTemplate t : templates) {
            template.append("<Folder>\n");
            el(template, "templateType", wpml(t.getTemplateType()));
            el(template, "templateId", t.getTemplateId());
            WaylineCoordinateParam c = t.getCoordinateParam();
            template.append("<wpml:waylineCoordinateSysParam>\n");
            el(template, "coordinateMode", c.getCoordinateMode().name());
            el(template, "heightMode", c.getAltitudeMode().name());
            if (c.isPositioningTypeSet()) el(template, "positioningType", c.getPositioningType().name());
            if (c.isGlobalShootHeightSet()) el(template, "globalShootHeight", num(c.getGlobalShootHeight()));
            template.append("</wpml:waylineCoordinateSysParam>\n");
            el(template, "autoFlightSpeed", num(t.getAutoFlightSpeed()));
            if (t.getWaypointInfo() != null) {
                el(template, "globalWaypointTurnMode", wpml(t.getWaypointInfo().getGlobalTurnMode()));
                el(template, "globalUseStraightLine", t.getWaypointInfo().isUseStraightLine() ? 1 : 0);
                el(template, "gimbalPitchMode", wpml(t.getWaypointInfo().getPitchMode()));
                for (WaylineWaypoint w : t.getWaypointInfo().getWaypoints()) {
                    placemarkStart(template, w.getLocation(), w.getIndex());
                    el(template, "height", num(w.getHeight()));
                    el(template, "ellipsoidHeight", num(w.getEllipsoidHeight()));
                    el(template, "useGlobalHeight", w.isUseGlobalHeight() ? 1 : 0);
                    actionGroups(template, t.getWaypointInfo().getActionGroups(), w.getIndex());
                    template.append("</Placemark>\n");
                }
            }
            template.append("</Folder>\n");
        }
        template.append(TAIL);

        StringBuilder waylinesXml = new StringBuilder(String.format(HEAD, version));
        waylinesXml.append("<wpml:missionConfig>\n");
        missionConfig(waylinesXml, executeConfig.getFlyToWaylineMode(), executeConfig.getFinishAction(),
                executeConfig.getExitOnRCLostBehavior(), executeConfig.getExitOnRCLostAction(),
                null, executeConfig.getGlobalTransitionalSpeed(), executeConfig.getDroneInfo());
        waylinesXml.append("</wpml:missionConfig>\n");
        for (Wayline w : waylines) {
            waylinesXml.append("<Folder>\n");
            el(waylinesXml, "templateId", w.getTemplateId());
            el(waylinesXml, "executeHeightMode", wpml(w.getExecuteHeightMode()));
            el(waylinesXml, "waylineId", w.getWaylineId());
            el(waylinesXml, "autoFlightSpeed", num(w.getAutoFlightSpeed()));
            for (WaylineExecuteWaypoint p : w.getWaypoints()) {
                placemarkStart(waylinesXml, p.getLocation(), p.getIndex());
                el(waylinesXml, "executeHeight", num(p.getExecuteHeight()));
                el(waylinesXml, "waypointSpeed", num(p.getSpeed()));
                waylinesXml.append("<wpml:waypointHeadingParam>\n");
                el(waylinesXml, "waypointHeadingMode", wpml(p.getYawParam().getYawMode()));
                if (p.getYawParam().isEnableYawAngle()) el(waylinesXml, "waypointHeadingAngle", num(p.getYawParam().getYawAngle()));
                waylinesXml.append("</wpml:waypointHeadingParam>\n<wpml:waypointTurnParam>\n");
                el(waylinesXml, "waypointTurnMode", wpml(p.getTurnParam().getTurnMode()));
                el(waylinesXml, "waypointTurnDampingDist", num(p.getTurnParam().getTurnDampingDistance()));
                waylinesXml.append("</wpml:waypointTurnParam>\n");
                el(waylinesXml, "useStraightLine", p.isUseStraightLine() ? 1 : 0);
                if (p.getGimbalHeadingParam() != null) {
                    waylinesXml.append("<wpml:waypointGimbalHeadingParam>\n");
                    el(waylinesXml, "waypointGimbalHeadingMode", wpml(p.getGimbalHeadingParam().getHeadingMode()));
                    waylinesXml.append("</wpml:waypointGimbalHeadingParam>\n");
                }
                actionGroups(waylinesXml, w.getActionGroups(), p.getIndex());
                waylinesXml.append("</Placemark>\n");
            }
            waylinesXml.append("</Folder>\n");
        }
        waylinesXml.append(TAIL);

        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(kmzPath))) {
            zip.putNextEntry(new ZipEntry("wpmz/template.kml"));
            zip.write(template.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("wpmz/waylines.wpml"));
            zip.write(waylinesXml.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + kmzPath, e);
        }
    }

    static void missionConfig(StringBuilder sb, Enum<?> flyTo, Enum<?> finish, Enum<?> rcLost, Enum<?> rcLostAction,
                              Double securityHeight, double transitionalSpeed, WaylineDroneInfo drone) {
        el(sb, "flyToWaylineMode", wpml(flyTo));
        el(sb, "finishAction", wpml(finish));
        el(sb, "exitOnRCLost", "EXCUTE_RC_LOST_ACTION".equals(rcLost.name()) ? "executeLostAction" : wpml(rcLost));
        el(sb, "executeRCLostAction", wpml(rcLostAction));
        if (securityHeight != null) el(sb, "takeOffSecurityHeight", num(securityHeight));
        el(sb, "globalTransitionalSpeed", num(transitionalSpeed));
        if (drone != null) {
            sb.append("<wpml:droneInfo>\n");
            el(sb, "droneEnumValue", drone.getDroneType().value());
            el(sb, "droneSubEnumValue", drone.getDroneSubType());
            sb.append("</wpml:droneInfo>\n");
        }
    }

    static void placemarkStart(StringBuilder sb, WaylineLocationCoordinate2D location, int index) {
        sb.append("<Placemark>\n<Point>\n<coordinates>").append(num(location.getLongitude())).append(',')
                .append(num(location.getLatitude())).append("</coordinates>\n</Point>\n");
        el(sb, "index", index);
    }

    /** Writes the groups that start at this waypoint. */
    static void actionGroups(StringBuilder sb, List<WaylineActionGroup> groups, int index) {
        if (groups == null) return;
        for (WaylineActionGroup g : groups) {
            if (g.getStartIndex() != index) continue;
            sb.append("<wpml:actionGroup>\n");
            el(sb, "actionGroupId", g.getGroupId());
            el(sb, "actionGroupStartIndex", g.getStartIndex());
            el(sb, "actionGroupEndIndex", g.getEndIndex());
            el(sb, "actionGroupMode", "sequence");
            sb.append("<wpml:actionTrigger>\n");
            el(sb, "actionTriggerType", wpml(g.getTrigger().getTriggerType()));
            sb.append("</wpml:actionTrigger>\n");
            for (WaylineActionInfo a : g.getActions()) {
                sb.append("<wpml:action>\n");
                el(sb, "actionId", a.getActionId());
                el(sb, "actionActuatorFunc", wpml(a.getActionType()));
                sb.append("<wpml:actionActuatorFuncParam>\n");
                actionParams(sb, a);
                sb.append("</wpml:actionActuatorFuncParam>\n</wpml:action>\n");
            }
            sb.append("</wpml:actionGroup>\n");
        }
    }

    static void actionParams(StringBuilder sb, WaylineActionInfo a) {
        switch (a.getActionType()) {
            case TAKE_PHOTO:
                el(sb, "payloadPositionIndex", a.getTakePhotoParam().getPayloadPositionIndex());
                el(sb, "fileSuffix", a.getTakePhotoParam().getFileSuffix());
                break;
            case FOCUS:
                el(sb, "payloadPositionIndex", a.getFocusParam().getPayloadPositionIndex());
                el(sb, "isPointFocus", a.getFocusParam().isPointFocus() ? 1 : 0);
                el(sb, "focusX", num(a.getFocusParam().getFocusX()));
                el(sb, "focusY", num(a.getFocusParam().getFocusY()));
                el(sb, "focusRegionWidth", num(a.getFocusParam().getFocusRegionWidth()));
                el(sb, "focusRegionHeight", num(a.getFocusParam().getFocusRegionHeight()));
                el(sb, "isInfiniteFocus", a.getFocusParam().isInfiniteFocus() ? 1 : 0);
                break;
            case SET_FOCUS_TYPE:
                el(sb, "payloadPositionIndex", a.getSetFocusTypeParam().getPayloadPositionIndex());
                el(sb, "cameraFocusType", wpml(a.getSetFocusTypeParam().getFocusType()));
                break;
            case GIMBAL_ROTATE:
                ActionGimbalRotateParam g = a.getGimbalRotateParam();
                el(sb, "payloadPositionIndex", g.getPayloadPositionIndex());
                el(sb, "gimbalHeadingYawBase", wpml(g.getHeadingYawBase()));
                el(sb, "gimbalRotateMode", wpml(g.getRotateMode()));
                el(sb, "gimbalPitchRotateEnable", g.isPitchRotateEnable() ? 1 : 0);
                el(sb, "gimbalPitchRotateAngle", num(g.getPitchRotateAngle()));
                el(sb, "gimbalRollRotateEnable", g.isRollRotateEnable() ? 1 : 0);
                el(sb, "gimbalRollRotateAngle", num(g.getRollRotateAngle()));
                el(sb, "gimbalYawRotateEnable", g.isYawRotateEnable() ? 1 : 0);
                el(sb, "gimbalYawRotateAngle", num(g.getYawRotateAngle()));
                el(sb, "gimbalRotateTimeEnable", g.isRotateTimeEnable() ? 1 : 0);
                el(sb, "gimbalRotateTime", num(g.getRotateTime()));
                break;
            case HOVER:
                el(sb, "hoverTime", num(a.getHoverParam().getHoverTime()));
                break;
            case ROTATE_YAW:
                el(sb, "aircraftHeading", num(a.getRotateYawParam().getAircraftHeading()));
                el(sb, "aircraftPathMode", wpml(a.getRotateYawParam().getPathMode()));
                break;
        }
    }

    static void el(StringBuilder sb, String name, Object value) {
        sb.append("<wpml:").append(name).append('>').append(value).append("</wpml:").append(name).append(">\n");
    }

    static String num(double d) {
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.format(Locale.ROOT, "%.8f", d).replaceAll("0+$", "");
    }

    /** WPML spells enum values in lower camel case: GO_HOME is goHome; names with digits (WGS84) stay as they are. */
    static String wpml(Enum<?> e) {
        if (e.name().matches(".*\\d.*")) return e.name();
        StringBuilder sb = new StringBuilder();
        for (String part : e.name().toLowerCase(Locale.ROOT).split("_")) {
            sb.append(sb.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return sb.toString();
    }
}
