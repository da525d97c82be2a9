// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.WaylineTemplate: a route template.
package dji.sdk.wpmz.value.mission;

public class WaylineTemplate {
    final WaylineTemplateType templateType;
    final int templateId;
    final WaylineCoordinateParam coordinateParam;
    final double autoFlightSpeed;
    final WaylineTemplateWaypointInfo waypointInfo;

    public WaylineTemplate(WaylineTemplateType templateType, int templateId, WaylineCoordinateParam coordinateParam, double autoFlightSpeed, boolean unused5, double unused6, Object unused7, WaylineTemplateWaypointInfo waypointInfo, Object unused9, Object unused10, Object unused11, Object unused12, Object unused13, Object unused14, Object unused15) {
        this.templateType = templateType;
        this.templateId = templateId;
        this.coordinateParam = coordinateParam;
        this.autoFlightSpeed = autoFlightSpeed;
        this.waypointInfo = waypointInfo;
    }

    public WaylineTemplateType getTemplateType() {
        return templateType;
    }

    public int getTemplateId() {
        return templateId;
    }

    public WaylineCoordinateParam getCoordinateParam() {
        return coordinateParam;
    }

    public double getAutoFlightSpeed() {
        return autoFlightSpeed;
    }

    public WaylineTemplateWaypointInfo getWaypointInfo() {
        return waypointInfo;
    }
}
