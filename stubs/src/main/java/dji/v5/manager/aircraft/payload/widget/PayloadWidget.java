// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.aircraft.payload.widget.PayloadWidget: one payload widget.
package dji.v5.manager.aircraft.payload.widget;

import java.util.List;
import dji.sdk.keyvalue.value.payload.WidgetType;
import dji.v5.manager.aircraft.payload.data.bean.IconFilePath;
import dji.v5.manager.aircraft.payload.data.bean.SubItems;

public class PayloadWidget {
    int widgetIndex;
    WidgetType widgetType;
    String widgetName;
    int widgetValue;
    String hintMessage;
    IconFilePath iconFilePath;
    List<SubItems> subItemsList;

    public PayloadWidget(int widgetIndex, WidgetType widgetType, String widgetName, int widgetValue, String hintMessage, IconFilePath iconFilePath, List<SubItems> subItemsList) {
        this.widgetIndex = widgetIndex;
        this.widgetType = widgetType;
        this.widgetName = widgetName;
        this.widgetValue = widgetValue;
        this.hintMessage = hintMessage;
        this.iconFilePath = iconFilePath;
        this.subItemsList = subItemsList;
    }

    public int getWidgetIndex() {
        return widgetIndex;
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public int getWidgetValue() {
        return widgetValue;
    }

    public void setWidgetValue(int widgetValue) {
        this.widgetValue = widgetValue;
    }

    public String getHintMessage() {
        return hintMessage;
    }

    public IconFilePath getIconFilePath() {
        return iconFilePath;
    }

    public List<SubItems> getSubItemsList() {
        return subItemsList;
    }
}
