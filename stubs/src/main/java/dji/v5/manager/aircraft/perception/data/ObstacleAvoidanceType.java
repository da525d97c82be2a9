// Stand-in for the DJI Mobile SDK v5 enum dji.v5.manager.aircraft.perception.data.ObstacleAvoidanceType: what the aircraft does at an obstacle.
package dji.v5.manager.aircraft.perception.data;

public enum ObstacleAvoidanceType {
    CLOSE, BYPASS, BRAKE
}
