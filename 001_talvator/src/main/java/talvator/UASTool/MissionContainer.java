/*
 * Base for mission items built from an ordered list of CommandItems, which subclasses supply
 * through getItems. It turns that list into float or int MAVLink mission item messages in the same
 * order. It also rebuilds a container from a CoT detail or an XML element, starting from a copy of
 * a template.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.common.msg_mission_item;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_item_int;
import com.galdetix.coremap.cot.event.CotDetail;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public abstract class MissionContainer extends MissionItem {

    public MissionContainer(String name) {
        super(name);
    }

    public abstract List<CommandItem> getItems();

    public List<msg_mission_item> getMissionItems() {
        List<msg_mission_item> items = new ArrayList<>();
        for (CommandItem commandItem : getItems())
            items.add(commandItem.toMissionItemFloat());

        return items;
    }

    public List<msg_mission_item_int> toMissionItems() {
        List<msg_mission_item_int> items = new ArrayList<>();
        for (CommandItem commandItem : getItems())
            items.add(commandItem.toMissionItemInt());

        return items;
    }

    @Override
    public CotDetail wrapInMissionItem(CotDetail detail) {
        return super.wrapInMissionItem(detail);
    }

    /**
     * Starts from missionContainer.copy(); only a SurveyMission copy is refilled from the detail,
     * and any other type returns the copy as is.
     */
    public static MissionContainer resolveDetail(CotDetail detail, MissionContainer missionContainer) {
        MissionContainer mc = (MissionContainer) missionContainer.copy();
        if(mc instanceof SurveyMission)
            mc = SurveyMission.fromCot(detail, (SurveyMission) mc);

        return mc;
    }

    /**
     * Same as resolveDetail, except that a SurveyMission is read from the XML element.
     */
    public static MissionContainer resolveElement(Element element, MissionContainer missionContainer) {
        MissionContainer mc = (MissionContainer) missionContainer.copy();
        if(mc instanceof SurveyMission)
            mc = SurveyMission.fromXml(element, (SurveyMission) mc);

        return mc;
    }
}
