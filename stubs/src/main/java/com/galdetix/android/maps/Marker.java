/*
 * Stand-in for the host map app's class com.galdetix.android.maps.Marker: a point item drawn with an
 * icon and label, with a track (heading and speed).
 */
package com.galdetix.android.maps;

import android.graphics.Color;

import com.galdetix.coremap.maps.assets.Icon;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

public class Marker extends ay {

    public static final int STYLE_ROTATE_HEADING_MASK = 1;

    private Icon icon;
    private int iconVisibility;
    private int style;
    private int state;
    private boolean showLabel = true;
    private boolean alwaysShowText;
    private int textColor = Color.WHITE;
    private int textRenderFlag;
    private int color = Color.WHITE;
    private double trackHeading = Double.NaN;
    private double trackSpeed = Double.NaN;
    private String summary;

    public Marker(String uid) {
        this(GeoPoint.ZERO_POINT, uid);
    }

    public Marker(GeoPoint point, String uid) {
        this(new GeoPointMetaData(point), uid);
    }

    public Marker(GeoPointMetaData point, String uid) {
        super(point, uid);
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public int getIconVisibility() {
        return iconVisibility;
    }

    public void setIconVisibility(int visibility) {
        this.iconVisibility = visibility;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean getShowLabel() {
        return showLabel;
    }

    public void setShowLabel(boolean show) {
        this.showLabel = show;
    }

    public boolean getAlwaysShowText() {
        return alwaysShowText;
    }

    public void setAlwaysShowText(boolean always) {
        this.alwaysShowText = always;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextRenderFlag() {
        return textRenderFlag;
    }

    public void setTextRenderFlag(int flag) {
        this.textRenderFlag = flag;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public double getTrackHeading() {
        return trackHeading;
    }

    public double getTrackSpeed() {
        return trackSpeed;
    }

    /** Sets the track: heading in degrees, speed in meters per second. */
    public void setTrack(double heading, double speed) {
        this.trackHeading = heading;
        this.trackSpeed = speed;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
