package com.galdetix.android.uastool.tasks.route;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.pagers.MissionManagerScreen;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.tasks.TaskManager;

/**
 * Editor of one point of a route task: name, altitude and speed (subclasses add their own
 * fields). Save writes the values into the point, redraws the route, stores the task and sends
 * it again to the vehicle that is flying it.
 */
public class UASPointEdit extends UASToolScreen {

    protected RouteTask routeTask;
    protected UASPoint point;
    protected MissionManagerScreen missionManagerScreen;
    protected LinearLayout form;
    private EditText altitudeField;
    private EditText speedField;

    public UASPointEdit(Context context) {
        super(context);
    }

    public UASPointEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UASPointEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(UASToolFragment fragment, UASItem uasItem, RouteTask routeTask,
                     UASPoint point) {
        this.routeTask = routeTask;
        this.point = point;
        attachTo(uasItem, fragment);
        setOrientation(VERTICAL);
        removeAllViews();
        form = new LinearLayout(getContext());
        form.setOrientation(VERTICAL);
        addView(form);
        TextView title = new TextView(getContext());
        title.setText(point.getName() != null ? point.getName() : "Point " + point.getIndex());
        form.addView(title);
        altitudeField = addNumberField("Altitude (" + point.getAltitudeReference() + ", m)",
                point.getAltitude());
        speedField = addNumberField("Speed (m/s)", point.getSpeed());
        addFields();
        Button save = new Button(getContext());
        save.setText("Save");
        save.setOnClickListener(v -> save());
        addView(save);
    }

    /** Subclasses add their fields to the form here. */
    protected void addFields() {
    }

    protected EditText addNumberField(String label, double value) {
        TextView l = new TextView(getContext());
        l.setText(label);
        form.addView(l);
        EditText e = new EditText(getContext());
        e.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        e.setText(String.valueOf(value));
        form.addView(e);
        return e;
    }

    protected static float readFloat(EditText field, float fallback) {
        try {
            return Float.parseFloat(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Writes the fields into the point; subclasses add theirs. */
    protected void apply() {
        point.setHeight(readFloat(altitudeField, point.getAltitude()));
        point.setSpeed(readFloat(speedField, point.getSpeed()));
    }

    /** Stores the edited point; a route the vehicle is flying is sent to it again. */
    public void save() {
        apply();
        routeTask.setPointAndRefresh(point, false);
        TaskManager.getInstance().saveTask(routeTask);
        if (selectedItem != null && selectedItem.getCurrentTask() == routeTask)
            selectedItem.executeRouteTask(routeTask);
        goBack();
    }

    public void setMissionManagerScreen(MissionManagerScreen screen) {
        this.missionManagerScreen = screen;
    }

    public UASPoint getPoint() {
        return point;
    }
}
