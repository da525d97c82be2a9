package com.galdetix.android.uastool.tasks.route;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Editor of an orbit point of a route task: adds the radius, the number of turns and the
 * direction.
 */
public class OrbitPointEdit extends UASPointEdit {

    private EditText radiusField;
    private EditText turnsField;
    private CheckBox clockwiseBox;

    public OrbitPointEdit(Context context) {
        super(context);
    }

    public OrbitPointEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrbitPointEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void addFields() {
        OrbitPoint orbit = (OrbitPoint) point;
        radiusField = addNumberField("Radius (m)", orbit.getRadius());
        turnsField = addNumberField("Turns", orbit.getTurns());
        clockwiseBox = new CheckBox(getContext());
        clockwiseBox.setText("Clockwise");
        clockwiseBox.setChecked(orbit.isClockwise());
        form.addView(clockwiseBox);
    }

    @Override
    protected void apply() {
        super.apply();
        OrbitPoint orbit = (OrbitPoint) point;
        orbit.radius = readFloat(radiusField, orbit.getRadius());
        orbit.setTurns((int) readFloat(turnsField, orbit.getTurns()));
        orbit.clockwise = clockwiseBox.isChecked();
    }
}
