/*
 * Edits the orbit radius shared by one or more OrbitPoints of a RouteTask, using a seek bar and
 * minus/plus buttons in a selectable MultiEdit row. configure or configureForPoint must run before
 * attaching, since onAttachedToWindow sizes the seek bar from the stored bounds and applyRadius
 * needs the point list. Each user change sets radius and goes through refreshAll. There
 * applyRadius clamps the radius, possibly to bounds narrowed by the linked speed editor's angular
 * speed, writes it to every point and redraws the task. Only after that is the speed editor asked
 * to update.
 */
package com.galdetix.android.uastool.tasks.route.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import talvator.UASTool.UasUnits;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.route.OrbitPoint;
import com.galdetix.android.uastool.tasks.route.RouteTask;

import java.util.ArrayList;

/**
 *  Multi-Selectable Loiter Radius UI Element
 */
public class OrbitRadiusEdit extends MultiEdit {

    private TextView radiusLabel, unitsText, valueText;
    private SeekBar radiusSeekBar;
    private ImageButton minusButton, plusButton;

    /**
     * Held in internal distance units: the seek bar and each button press move it by one such
     * unit, while valueText shows the converted display distance.
     */
    private int radius;
    private int minRadius;
    private int maxRadius;
    private ArrayList<OrbitPoint> orbitPoints;
    private RouteTask task;

    private OrbitSpeedEdit speedEdit;

    public OrbitRadiusEdit(Context context) {
        super(context);
    }

    public OrbitRadiusEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrbitRadiusEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Calculates the circumference of the orbit
     * @return  circumference of circle represented by radius
     */
    public double getCircumference() {
        // Uses the internal radius; for example, radius 10 gives about 62.83 in the same units.
        return 2 * Math.PI * radius;
    }

    public int getRadius() {
        return radius;
    }

    public int clampMaxRadius(int max) {
        // Without a linked speed editor, or when its speed is not angular, the configured bound is
        // used unchanged.
        if(speedEdit == null || !"ANGULAR".equals(speedEdit.getUnitsType())) {
            return max;
        }

        double speedCircumference = speedEdit.getMaxSpeed();
        // convert the angular speed into a fraction of the circle, then into radians
        double maxSpeedDeg = 360.0 / speedEdit.getSpeed();
        maxSpeedDeg = 1 / maxSpeedDeg;
        double maxSpeed = maxSpeedDeg * 2 * Math.PI;

        double maxRad = speedCircumference / maxSpeed;
        if(maxRad < max) {
            return (int)maxRad;
        }
        return max;
    }

    public int clampMinRadius(int min) {
        if(speedEdit == null || !"ANGULAR".equals(speedEdit.getUnitsType())) {
            return min;
        }

        double speedCircumference = speedEdit.getMinSpeed();
        // convert the angular speed into a fraction of the circle, then into radians
        double maxSpeedDeg = 360.0 / speedEdit.getSpeed();
        maxSpeedDeg = 1 / maxSpeedDeg;
        double maxSpeed = maxSpeedDeg * 2 * Math.PI;

        // Same conversion using the speed editor's minimum speed; the result can only raise the
        // lower bound and is truncated toward zero by the cast.
        double minRad = speedCircumference / maxSpeed;
        if(minRad > min) {
            return (int)minRad;
        }
        return min;
    }

    public void configureForPoint(int radius, int min, int max, boolean active, RouteTask task, OrbitPoint point)
    {
        // Wraps the single point in a list so both configure paths share applyRadius, and
        // orbitPoints.get(0) there has an element.
        ArrayList<OrbitPoint> orbitPoints = new ArrayList<>();
        orbitPoints.add(point);
        configure(radius, min, max, active, task, orbitPoints);
    }

    public void configure(int radius, int min, int max, boolean active, RouteTask task, ArrayList<OrbitPoint> orbitPoints)
    {
        super.setActive(active);

        this.radius = radius;
        this.minRadius = min;
        this.maxRadius = max;
        this.task = task;
        this.orbitPoints = orbitPoints;
    }

    private void refreshAll()
    {
        // The radius is clamped and written to the points before the speed editor updates, so that
        // editor sees the settled radius.
        applyRadius();
        if(speedEdit != null) {
            speedEdit.updateSpeed();
        }
    }

    @Override
    public void refresh()
    {
        // Redraws the units and value only; there is no clamping, no point update and no redraw of
        // the task.
        unitsText.setText("(" + UasUnits.getDistanceUnitAbbrev() + ")");
        valueText.setText(String.valueOf(UasUnits.toDisplayDistance(radius)));
        radiusSeekBar.setProgress(radius - minRadius);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Get all the UI elements
        radiusLabel       = this.findViewById(PluginResources.ViewIds.orbitedit_text_radius);
        unitsText       = this.findViewById(PluginResources.ViewIds.orbitedit_units_radius);
        valueText       = this.findViewById(PluginResources.ViewIds.orbitedit_value_radius);
        radiusSeekBar   = this.findViewById(PluginResources.ViewIds.orbitedit_seek_radius);
        minusButton    = this.findViewById(PluginResources.ViewIds.orbitedit_minus_radius);
        plusButton     = this.findViewById(PluginResources.ViewIds.orbitedit_plus_radius);

        unitsText.setText("(" + UasUnits.getDistanceUnitAbbrev() + ")");
        valueText.setText(String.valueOf(UasUnits.toDisplayDistance(radius)));

        // Configure Input Elements
        radiusSeekBar.setMax(maxRadius - minRadius);
        radiusSeekBar.setProgress(radius - minRadius);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // applyRadius sets the progress itself, which calls back with fromUser false; the
                // check keeps that from looping.
                if (fromUser) {
                    radius = minRadius + progress;
                    refreshAll();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        minusButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                radius = radius - 1;
                refreshAll();

            }
        });
        plusButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                radius = radius + 1;
                refreshAll();
            }
        });

        setupSelector((RelativeLayout)this.findViewById(PluginResources.ViewIds.orbitedit_select_radius), (CheckBox)this.findViewById(PluginResources.ViewIds.orbitedit_select_radius_check));
    }

    @Override
    public void setLocked(boolean locked) {
        if(locked) {
            radiusLabel.setTextColor(Color.GRAY);
            unitsText.setTextColor(Color.GRAY);
            valueText.setTextColor(Color.GRAY);
        } else {
            radiusLabel.setTextColor(Color.WHITE);
            unitsText.setTextColor(Color.WHITE);
            valueText.setTextColor(getResources().getColor(PluginResources.Color2.lightBlue));
        }

        minusButton.setEnabled(!locked);
        radiusSeekBar.setEnabled(!locked);
        plusButton.setEnabled(!locked);
    }

    public void applyRadius()
    {
        // The effective bounds may be narrower than minRadius..maxRadius when the speed editor is
        // angular, while the seek bar keeps its original range.
        int realMax = clampMaxRadius(maxRadius);
        int realMin = clampMinRadius(minRadius);

        if(radius > realMin) {
            minusButton.setEnabled(true);
        } else {
            radius = realMin;
            minusButton.setEnabled(false);
        }

        if(radius < realMax) {
            plusButton.setEnabled(true);
        } else {
            radius = realMax;
            plusButton.setEnabled(false);
        }

        valueText.setText(String.valueOf(UasUnits.toDisplayDistance(radius)));
        // Progress is still measured from minRadius, so a raised lower bound leaves the thumb away
        // from the left end.
        radiusSeekBar.setProgress(radius - minRadius);

        // Every point in the list takes the same radius, which is how one edit applies to a whole
        // multi-selection.
        for(OrbitPoint orbitPoint : orbitPoints) {
            orbitPoint.setRadius(radius);
        }

        if(task != null && task.isDisplayed()) {
            // When active, the whole task is redrawn with no single point; otherwise only the
            // first listed point is passed, so the list must not be empty.
            if(active) {
                task.redraw(null, false);
            } else {
                task.redraw(orbitPoints.get(0), false);
            }
        }
    }

    public void setOrbitSpeedEdit(OrbitSpeedEdit speedEdit) {
        this.speedEdit = speedEdit;
    }

    public void setRadius(int radius)
    {
        // Stores the radius without clamping it, updating the widgets or writing it to the orbit
        // points.
        this.radius = radius;
    }
}
