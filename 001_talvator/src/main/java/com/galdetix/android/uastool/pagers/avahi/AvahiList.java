/*
 * A ListView that, when measured, reports the full height of all its rows instead of fitting or
 * scrolling within the height its parent offers; every constructor passes straight to ListView.
 */
package com.galdetix.android.uastool.pagers.avahi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AvahiList extends ListView {
    public AvahiList(Context context) {
        super(context);
    }

    public AvahiList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvahiList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AvahiList(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so the list shows all its rows
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The top two bits of a MeasureSpec hold the mode, so MAX_VALUE shifted right by two is
        // the largest size that fits; under AT_MOST, ListView adds up its rows' heights until this
        // bound.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
