package com.galdetix.android.uastool.tasks.route;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Editor of a waypoint of a route task.
 */
public class WayPointEdit extends UASPointEdit {

    public WayPointEdit(Context context) {
        super(context);
    }

    public WayPointEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WayPointEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
