// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.WaylineActionTreeNode: a node of the action order.
package dji.sdk.wpmz.value.mission;

public class WaylineActionTreeNode {

    public WaylineActionTreeNode(WaylineActionsRelationType unused1, int unused2, int unused3) {
    }
}
