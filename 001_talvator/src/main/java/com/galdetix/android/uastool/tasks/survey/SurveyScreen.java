package com.galdetix.android.uastool.tasks.survey;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.be;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.pagers.MissionManagerScreen;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.TaskManager;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.coremap.maps.coords.GeoPoint;

import talvator.UASTool.SurveyItem;
import talvator.UASTool.SurveyTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Screen that turns an area drawn on the map into a survey task: altitude, speed, overlaps and
 * line angle are entered here, the grid is built over the area and the task stored.
 */
public class SurveyScreen extends UASToolScreen {

    private MissionManagerScreen missionManagerScreen;
    private String platform;
    private UASPoint.AltitudeReference altitudeReference = UASPoint.AltitudeReference.HAL;
    private List<GeoPoint> area = new ArrayList<>();
    private SurveyTask loaded;
    private LinearLayout form;
    private EditText altitudeField;
    private EditText speedField;
    private EditText overlapField;
    private EditText sidelapField;
    private EditText angleField;

    public SurveyScreen(Context context) {
        super(context);
    }

    public SurveyScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurveyScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        form = new LinearLayout(getContext());
        form.setOrientation(VERTICAL);
        addView(form, 0);
        altitudeField = addField("Altitude (m)", SurveyItem.DEFAULT_ALTITUDE);
        speedField = addField("Speed (m/s)", 5);
        overlapField = addField("Frontal overlap (%)", SurveyItem.DEFAULT_OVERLAP);
        sidelapField = addField("Side overlap (%)", SurveyItem.DEFAULT_OVERLAP);
        angleField = addField("Line angle (deg, empty = longest edge)", Double.NaN);
        View create = findViewById(PluginResources.ViewIds.create_survey_btn);
        if (create != null)
            create.setOnClickListener(v -> createSurvey());
    }

    private EditText addField(String label, double value) {
        TextView l = new TextView(getContext());
        l.setText(label);
        form.addView(l);
        EditText e = new EditText(getContext());
        e.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        e.setText(Double.isNaN(value) ? "" : String.valueOf(value));
        form.addView(e);
        return e;
    }

    private static double read(EditText e, double fallback) {
        if (e == null)
            return fallback;
        try {
            return Double.parseDouble(e.getText().toString().trim());
        } catch (NumberFormatException ex) {
            return fallback;
        }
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

    /** The area to survey; without one the first closed shape on the map is used. */
    public void setArea(List<GeoPoint> area) {
        this.area = new ArrayList<>(area);
    }

    private List<GeoPoint> findArea() {
        if (area.size() >= 3)
            return area;
        MapView mapView = MapView.getMapView();
        if (mapView != null) {
            for (Object item : mapView.getRootGroup().getItems()) {
                if (item instanceof be) {
                    GeoPoint[] pts = ((be) item).getPoints();
                    if (pts != null && pts.length >= 3)
                        return Arrays.asList(pts);
                }
            }
        }
        return area;
    }

    /** Shows the settings of an existing survey task for editing. */
    public void loadSurveyTask(SurveyTask task) {
        loaded = task;
        SurveyItem s = task.getSurvey();
        area = new ArrayList<>(s.getPolygon());
        altitudeReference = s.getAltitudeReference();
        setText(altitudeField, s.getAltitude());
        setText(speedField, s.getSpeed());
        setText(overlapField, s.getFrontalOverlap());
        setText(sidelapField, s.getSideOverlap());
        setText(angleField, s.getAngle());
    }

    private static void setText(EditText e, double v) {
        if (e != null)
            e.setText(Double.isNaN(v) ? "" : String.valueOf(v));
    }

    /** A survey task over the area with the entered settings, its grid built. */
    public SurveyTask buildSurveyTask() {
        String name = loaded != null ? loaded.getName() : "Survey-" + System.currentTimeMillis() / 1000;
        String uid = loaded != null ? loaded.getUid() : UUID.randomUUID().toString();
        String callsign = UASToolDropDownReceiver.getInstance() != null
                ? UASToolDropDownReceiver.getInstance().getCallsign() : null;
        SurveyTask task = new SurveyTask(name, uid, callsign, platform, Task.TaskOption.NORMAL,
                Task.TaskState.STORED);
        SurveyItem s = new SurveyItem();
        s.setPolygon(new ArrayList<>(findArea()));
        s.setAltitudeReference(altitudeReference);
        s.setAltitude(read(altitudeField, SurveyItem.DEFAULT_ALTITUDE));
        s.setSpeed(read(speedField, 5));
        s.setOverlap(read(overlapField, SurveyItem.DEFAULT_OVERLAP));
        s.setSidelap(read(sidelapField, SurveyItem.DEFAULT_OVERLAP));
        s.setGimbalPitch(SurveyItem.DEFAULT_GIMBAL_PITCH);
        s.setTransectAngle(read(angleField, Double.NaN));
        task.setSurvey(s);
        task.initialize();
        return task;
    }

    private void createSurvey() {
        if (findArea().size() < 3) {
            UASToolDropDownReceiver.toast("Draw the area to survey on the map first");
            return;
        }
        SurveyTask task = buildSurveyTask();
        TaskManager.getInstance().saveTask(task);
        if (missionManagerScreen != null)
            missionManagerScreen.validateTask(task, false);
        goBack();
    }
}
