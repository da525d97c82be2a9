package talvator.UASTool;

import android.graphics.drawable.Drawable;

/**
 * One row of the more menu: a label, an optional check state and the actions run on tap and long
 * press.
 */
public class ToggleMenuItem {
    public Drawable icon;
    public String text;
    public boolean parent;
    public Boolean booleanValue;
    public Runnable onClick;
    public Runnable onLongClick;
    public boolean enabled = true;
    public boolean visible = true;
    public boolean checked = false;
    
    public boolean hasBooleanValue() {
        return booleanValue != null;
    }

    public boolean getBooleanValue() {
        return booleanValue == null ? false : booleanValue;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isParent() {
        return parent;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setBooleanValue(Boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        return "PluginMenuItem [text=" + text + ", isParent=" + parent
                + ", booleanValue=" + booleanValue + ", isEnabled=" + enabled
                + ", isVisible=" + visible + "]";
    }
}
