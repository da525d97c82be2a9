package com.galdetix.android.uastool.pagers.status;

import android.graphics.Color;

/**
 * One line of an aircraft's status: a label, its value and the color to show it in.
 */
public class StatusMeta {

    private final String label;
    private String value;
    private int color;
    private boolean hidden;
    private boolean selected;

    public StatusMeta(String label, String value) {
        this(label, value, Color.WHITE);
    }

    public StatusMeta(String label, String value, int color) {
        this.label = label;
        this.value = value;
        this.color = color;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Whether the line's icon is hidden. */
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
