/*
 * Stand-in for the host map app's class com.galdetix.android.widgets.o: places a rectangle inside
 * bounds clear of the excluded areas, starting from a corner.
 */
package com.galdetix.android.widgets;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class o {

    public static final int TOP_LEFT = 0;
    public static final int TOP_RIGHT = 1;
    public static final int BOTTOM_LEFT = 2;
    public static final int BOTTOM_RIGHT = 3;

    private final Rect bounds;
    private final List<Rect> exclude;

    public o(Rect bounds, List<Rect> exclude) {
        this.bounds = new Rect(bounds);
        this.exclude = exclude == null ? new ArrayList<Rect>() : new ArrayList<>(exclude);
    }

    /** The view's rectangle in its parent. */
    public static Rect b(View v) {
        return new Rect(v.getLeft(), v.getTop(), v.getLeft() + v.getWidth(), v.getTop() + v.getHeight());
    }

    /**
     * The rectangle of the wanted size moved into the corner, then stepped away from the corner
     * (vertically) past every excluded area it meets while it stays inside the bounds.
     */
    public Rect a(Rect wanted, int corner) {
        int w = wanted.width(), h = wanted.height();
        boolean right = corner == TOP_RIGHT || corner == BOTTOM_RIGHT;
        boolean bottom = corner == BOTTOM_LEFT || corner == BOTTOM_RIGHT;
        int left = right ? bounds.right - w : bounds.left;
        int top = bottom ? bounds.bottom - h : bounds.top;
        Rect r = new Rect(left, top, left + w, top + h);
        boolean moved = true;
        while (moved) {
            moved = false;
            for (Rect x : exclude) {
                if (Rect.intersects(r, x)) {
                    int nt = bottom ? x.top - h : x.bottom;
                    if (nt < bounds.top || nt + h > bounds.bottom)
                        return r;
                    r.offsetTo(r.left, nt);
                    moved = true;
                }
            }
        }
        return r;
    }
}
