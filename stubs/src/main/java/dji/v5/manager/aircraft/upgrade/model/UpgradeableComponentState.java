// Stand-in for the DJI Mobile SDK v5 enum dji.v5.manager.aircraft.upgrade.model.UpgradeableComponentState: the upgrade state of a component.
package dji.v5.manager.aircraft.upgrade.model;

public enum UpgradeableComponentState {
    UNKNOWN, IDLE, CHECKING, UP_TO_DATE
}
