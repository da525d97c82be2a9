package talvator.UASTool;

/**
 * How a mission item is shown: icon resource, title, short label, subtitle, description, CoT
 * marker type, and whether it is editable, visible and numbered in marker titles ("WP-2").
 */
public class MissionItemProperties {

    private int icon;
    private String title;
    private String label;
    private String subtitle;
    private String description;
    private String cotType;
    private boolean editable = true;
    private boolean visible = true;
    private boolean numbered = true;

    public int getIcon() {
        return icon;
    }

    /** The icon's drawable resource id. */
    public int getIconName() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /** The title; the label when no title was set. */
    public String getTitle() {
        return title != null ? title : label;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The short label; the title when no label was set. */
    public String getLabel() {
        return label != null ? label : title;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /** The description; title and subtitle when none was set. */
    public String getDescription() {
        if (description != null)
            return description;
        String t = getTitle();
        return subtitle != null ? t + " " + subtitle : t;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The CoT type of the item's marker. */
    public String getMarkerType() {
        return cotType;
    }

    public String getCotType() {
        return cotType;
    }

    public void setCotType(String cotType) {
        this.cotType = cotType;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isNumbered() {
        return numbered;
    }

    public void setNumbered(boolean numbered) {
        this.numbered = numbered;
    }
}
