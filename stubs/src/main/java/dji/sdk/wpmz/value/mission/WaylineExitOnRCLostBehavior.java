// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.wpmz.value.mission.WaylineExitOnRCLostBehavior.
package dji.sdk.wpmz.value.mission;

public enum WaylineExitOnRCLostBehavior {
    EXCUTE_RC_LOST_ACTION
}
