package com.galdetix.android.uastool.tasks.route.edit;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Speed row of an orbit. Its units are "LINEAR" (m/s along the circle) or "ANGULAR" (seconds per
 * turn), which the radius row uses to keep the radius inside what the speed range allows.
 */
public class OrbitSpeedEdit extends SpeedEdit {

    private String unitsType = "LINEAR";
    private int minSpeed;
    private int maxSpeed;
    private OrbitRadiusEdit radiusEdit;

    public OrbitSpeedEdit(Context context) {
        super(context);
    }

    public OrbitSpeedEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrbitSpeedEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setup(int speed, int minSpeed, int maxSpeed, boolean locked) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        super.setup(speed, minSpeed, maxSpeed, locked);
    }

    public String getUnitsType() {
        return unitsType;
    }

    public void setUnitsType(String unitsType) {
        this.unitsType = unitsType;
    }

    public int getMinSpeed() {
        return minSpeed;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public void setRadiusEdit(OrbitRadiusEdit radiusEdit) {
        this.radiusEdit = radiusEdit;
        radiusEdit.setOrbitSpeedEdit(this);
    }

    /** Re-reads the speed after the radius changed, so both rows show matching values. */
    public void updateSpeed() {
        if (isAttachedToWindow())
            refresh();
    }
}
