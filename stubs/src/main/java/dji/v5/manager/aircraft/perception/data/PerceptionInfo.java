// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.aircraft.perception.data.PerceptionInfo: the obstacle
// avoidance and vision settings of the aircraft.
package dji.v5.manager.aircraft.perception.data;

public class PerceptionInfo {
    public ObstacleAvoidanceType obstacleAvoidanceType = ObstacleAvoidanceType.CLOSE;
    public boolean upwardObstacleAvoidanceEnabled;
    public boolean downwardObstacleAvoidanceEnabled;
    public boolean horizontalObstacleAvoidanceEnabled;
    public double upwardObstacleAvoidanceWarningDistance;
    public double downwardObstacleAvoidanceWarningDistance;
    public double horizontalObstacleAvoidanceWarningDistance;
    public boolean visionPositioningEnabled;
    public boolean precisionLandingEnabled;

    public ObstacleAvoidanceType getObstacleAvoidanceType() {
        return obstacleAvoidanceType;
    }

    public boolean isUpwardObstacleAvoidanceEnabled() {
        return upwardObstacleAvoidanceEnabled;
    }

    public boolean isDownwardObstacleAvoidanceEnabled() {
        return downwardObstacleAvoidanceEnabled;
    }

    public boolean isHorizontalObstacleAvoidanceEnabled() {
        return horizontalObstacleAvoidanceEnabled;
    }

    public double getUpwardObstacleAvoidanceWarningDistance() {
        return upwardObstacleAvoidanceWarningDistance;
    }

    public double getDownwardObstacleAvoidanceWarningDistance() {
        return downwardObstacleAvoidanceWarningDistance;
    }

    public double getHorizontalObstacleAvoidanceWarningDistance() {
        return horizontalObstacleAvoidanceWarningDistance;
    }

    public boolean isVisionPositioningEnabled() {
        return visionPositioningEnabled;
    }

    public boolean isPrecisionLandingEnabled() {
        return precisionLandingEnabled;
    }
}
