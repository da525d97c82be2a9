/*
 * Stand-in for the host map app's class com.galdetix.android.widgets.y: the root layout of the map's
 * widgets. It knows the screen areas its widgets take (b(boolean)) and tells listeners (y.a) when
 * the layout changes.
 */
package com.galdetix.android.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class y extends FrameLayout {

    /** Told when the widget layout changes. */
    public interface a {
        void e();
    }

    private final CopyOnWriteArrayList<a> listeners = new CopyOnWriteArrayList<>();

    public y(Context context) {
        super(context);
    }

    public void a(a listener) {
        if (listener != null)
            listeners.addIfAbsent(listener);
    }

    public void b(a listener) {
        listeners.remove(listener);
    }

    /** The areas the visible child widgets take, in this view's coordinates (all when asked). */
    public List<Rect> b(boolean includeHidden) {
        List<Rect> out = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (includeHidden || v.getVisibility() == VISIBLE)
                out.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
        }
        return out;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed)
            for (a l : listeners)
                l.e();
    }
}
