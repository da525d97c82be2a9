// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.WaylineActionNodeList: the order of the actions of a group.
package dji.sdk.wpmz.value.mission;

import java.util.List;

public class WaylineActionNodeList {

    public WaylineActionNodeList(List<WaylineActionTreeNode> unused1) {
    }
}
