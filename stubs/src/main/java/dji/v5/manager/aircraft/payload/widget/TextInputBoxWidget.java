// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.aircraft.payload.widget.TextInputBoxWidget: the text box of a payload.
package dji.v5.manager.aircraft.payload.widget;

public class TextInputBoxWidget {
    boolean enabled;
    String widgetName;
    String placeholderText;

    public TextInputBoxWidget(boolean enabled, String widgetName, String placeholderText) {
        this.enabled = enabled;
        this.widgetName = widgetName;
        this.placeholderText = placeholderText;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public String getPlaceholderText() {
        return placeholderText;
    }
}
