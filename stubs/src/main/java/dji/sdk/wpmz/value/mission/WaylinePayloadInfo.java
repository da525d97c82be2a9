// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.WaylinePayloadInfo.
package dji.sdk.wpmz.value.mission;

public class WaylinePayloadInfo {
}
