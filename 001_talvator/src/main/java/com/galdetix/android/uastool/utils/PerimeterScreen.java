package com.galdetix.android.uastool.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import talvator.UASTool.WaypointItem;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.be;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.pagers.MissionManagerScreen;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.TaskManager;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Screen that turns a shape drawn on the map into a perimeter mission: a waypoint at each corner
 * of the shape, at the entered altitude, back to the first corner at the end.
 */
public class PerimeterScreen extends UASToolScreen {

    /** Accepts only text that is, or can still become, a number within [min, max]. */
    public static class RangeInputFilter implements InputFilter {
        private final double min, max;

        public RangeInputFilter(String min, String max) {
            this.min = Double.parseDouble(min);
            this.max = Double.parseDouble(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            return accepts(result) ? null : "";
        }

        public boolean accepts(String text) {
            if (text.isEmpty() || (text.equals("-") && min < 0))
                return true;
            try {
                double v = Double.parseDouble(text);
                if (v >= min && v <= max)
                    return true;
                // more digits make |v| larger, so a partial entry may still grow into the range
                return (v > 0 && v < min && v * 10 <= max) || (v < 0 && v > max && v * 10 >= min);
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

    /** Metres, the mission default. */
    public static final int DEFAULT_ALTITUDE = 70;

    private MissionManagerScreen missionManagerScreen;
    private String platform;
    private UASPoint.AltitudeReference altitudeReference = UASPoint.AltitudeReference.HAL;
    private EditText altitudeField;
    private LinearLayout shapesList;

    public PerimeterScreen(Context context) {
        super(context);
    }

    public PerimeterScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PerimeterScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        TextView title = new TextView(getContext());
        title.setText(PluginResources.StringIds.draw_shape_for_perimeter);
        addView(title);
        altitudeField = new EditText(getContext());
        altitudeField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        altitudeField.setHint("Altitude (m)");
        altitudeField.setText(String.valueOf(DEFAULT_ALTITUDE));
        addView(altitudeField);
        shapesList = new LinearLayout(getContext());
        shapesList.setOrientation(VERTICAL);
        addView(shapesList);
        Button cancel = new Button(getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> goBack());
        addView(cancel);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listShapes();
    }

    public void setMissionManagerScreen(MissionManagerScreen screen) {
        this.missionManagerScreen = screen;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setAltitudeReference(UASPoint.AltitudeReference altitudeReference) {
        this.altitudeReference = altitudeReference;
    }

    /** One button per shape on the map with three or more corners. */
    private void listShapes() {
        if (shapesList == null || isInEditMode())
            return;
        shapesList.removeAllViews();
        MapView mapView = MapView.getMapView();
        if (mapView == null)
            return;
        for (Object item : mapView.getRootGroup().getItems()) {
            if (!(item instanceof be))
                continue;
            final be shape = (be) item;
            final GeoPoint[] pts = shape.getPoints();
            if (pts == null || pts.length < 3)
                continue;
            Button b = new Button(getContext());
            b.setText(shape.getTitle() == null ? shape.getUID() : shape.getTitle());
            b.setOnClickListener(v -> createPerimeter(b.getText().toString(), pts));
            shapesList.addView(b);
        }
    }

    /** The perimeter mission around corners at altitude metres. */
    public MissionTask buildPerimeterTask(String name, GeoPoint[] corners, double altitude) {
        String callsign = UASToolDropDownReceiver.getInstance() != null
                ? UASToolDropDownReceiver.getInstance().getCallsign() : null;
        MissionTask task = new MissionTask(UUID.randomUUID().toString(), callsign, name + "-PERIMETER",
                platform, Task.TaskOption.NORMAL, Task.TaskState.STORED, null);
        task.setAltitudeReference(altitudeReference);
        task.setDefaultAltitude((int) Math.round(altitude));
        List<GeoPoint> loop = new ArrayList<>();
        for (GeoPoint p : corners)
            loop.add(new GeoPoint(p.getLatitude(), p.getLongitude(), altitude));
        loop.add(loop.get(0));
        for (GeoPoint p : loop) {
            WaypointItem w = new WaypointItem();
            w.setPosition(p);
            task.addItem(w);
        }
        return task;
    }

    private void createPerimeter(String name, GeoPoint[] corners) {
        double altitude;
        try {
            altitude = Double.parseDouble(altitudeField.getText().toString().trim());
        } catch (NumberFormatException e) {
            UASToolDropDownReceiver.toast("Enter the altitude first");
            return;
        }
        MissionTask task = buildPerimeterTask(name, corners, altitude);
        TaskManager.getInstance().saveTask(task);
        if (missionManagerScreen != null)
            missionManagerScreen.validateTask(task, false);
        goBack();
    }
}
