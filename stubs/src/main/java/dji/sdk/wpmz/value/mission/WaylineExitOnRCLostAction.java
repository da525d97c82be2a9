// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.wpmz.value.mission.WaylineExitOnRCLostAction.
package dji.sdk.wpmz.value.mission;

public enum WaylineExitOnRCLostAction {
    GO_BACK
}
