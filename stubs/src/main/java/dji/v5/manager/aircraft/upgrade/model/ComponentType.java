// Stand-in for the DJI Mobile SDK v5 enum dji.v5.manager.aircraft.upgrade.model.ComponentType: a component that has firmware.
package dji.v5.manager.aircraft.upgrade.model;

public enum ComponentType {
    AIRCRAFT, REMOTE_CONTROLLER
}
