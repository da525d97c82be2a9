// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.WaylineActionTrigger: when an action group runs.
package dji.sdk.wpmz.value.mission;

public class WaylineActionTrigger {
    final WaylineActionTriggerType triggerType;

    public WaylineActionTrigger(WaylineActionTriggerType triggerType, Object unused2, Object unused3) {
        this.triggerType = triggerType;
    }

    public WaylineActionTriggerType getTriggerType() {
        return triggerType;
    }
}
