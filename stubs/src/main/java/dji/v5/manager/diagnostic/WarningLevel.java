// Stand-in for the DJI Mobile SDK v5 enum dji.v5.manager.diagnostic.WarningLevel: the severity of a device status or health item.
package dji.v5.manager.diagnostic;

public enum WarningLevel {
    NORMAL
}
