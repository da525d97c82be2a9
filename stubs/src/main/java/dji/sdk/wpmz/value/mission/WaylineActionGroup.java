// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.WaylineActionGroup: actions run between two waypoints.
package dji.sdk.wpmz.value.mission;

import java.util.List;

public class WaylineActionGroup {
    final int groupId;
    final int startIndex;
    final int endIndex;
    final WaylineActionTrigger trigger;
    final List<WaylineActionInfo> actions;

    public WaylineActionGroup(int groupId, int startIndex, int endIndex, WaylineActionTrigger trigger, List<WaylineActionNodeList> unused5, List<WaylineActionInfo> actions) {
        this.groupId = groupId;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.trigger = trigger;
        this.actions = actions;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public WaylineActionTrigger getTrigger() {
        return trigger;
    }

    public List<WaylineActionInfo> getActions() {
        return actions;
    }
}
