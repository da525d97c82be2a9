// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.aircraft.payload.widget.FloatingWindowWidget: the floating message window of a payload.
package dji.v5.manager.aircraft.payload.widget;

public class FloatingWindowWidget {
    boolean enabled;
    String hintMessage;

    public FloatingWindowWidget(boolean enabled, String hintMessage) {
        this.enabled = enabled;
        this.hintMessage = hintMessage;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getHintMessage() {
        return hintMessage;
    }
}
