// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.aircraft.payload.data.PayloadWidgetInfo: the widgets a payload offers.
package dji.v5.manager.aircraft.payload.data;

import java.util.List;
import dji.v5.manager.aircraft.payload.widget.FloatingWindowWidget;
import dji.v5.manager.aircraft.payload.widget.PayloadWidget;
import dji.v5.manager.aircraft.payload.widget.SpeakerWidget;
import dji.v5.manager.aircraft.payload.widget.TextInputBoxWidget;

public class PayloadWidgetInfo {
    List<PayloadWidget> mainInterfaceWidgetList;
    List<PayloadWidget> configInterfaceWidgetList;
    FloatingWindowWidget floatingWindowWidget;
    SpeakerWidget speakerWidget;
    TextInputBoxWidget textInputBoxWidget;

    public PayloadWidgetInfo(List<PayloadWidget> mainInterfaceWidgetList, List<PayloadWidget> configInterfaceWidgetList, FloatingWindowWidget floatingWindowWidget, SpeakerWidget speakerWidget, TextInputBoxWidget textInputBoxWidget) {
        this.mainInterfaceWidgetList = mainInterfaceWidgetList;
        this.configInterfaceWidgetList = configInterfaceWidgetList;
        this.floatingWindowWidget = floatingWindowWidget;
        this.speakerWidget = speakerWidget;
        this.textInputBoxWidget = textInputBoxWidget;
    }

    public List<PayloadWidget> getMainInterfaceWidgetList() {
        return mainInterfaceWidgetList;
    }

    public List<PayloadWidget> getConfigInterfaceWidgetList() {
        return configInterfaceWidgetList;
    }

    public FloatingWindowWidget getFloatingWindowWidget() {
        return floatingWindowWidget;
    }

    public SpeakerWidget getSpeakerWidget() {
        return speakerWidget;
    }

    public TextInputBoxWidget getTextInputBoxWidget() {
        return textInputBoxWidget;
    }
}
