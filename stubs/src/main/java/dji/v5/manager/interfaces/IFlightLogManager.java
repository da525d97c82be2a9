// Stand-in for the DJI Mobile SDK v5 interface dji.v5.manager.interfaces.IFlightLogManager: where flight logs are kept.
package dji.v5.manager.interfaces;

public interface IFlightLogManager {
    String getFlightRecordPath();

    String getFlyClogPath();
}
