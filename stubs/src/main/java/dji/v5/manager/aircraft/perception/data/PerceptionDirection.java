// Stand-in for the DJI Mobile SDK v5 enum dji.v5.manager.aircraft.perception.data.PerceptionDirection: a direction the aircraft senses obstacles in.
package dji.v5.manager.aircraft.perception.data;

public enum PerceptionDirection {
    UPWARD, DOWNWARD, HORIZONTAL
}
