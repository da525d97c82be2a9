/*
 * Wraps one inflated VideoWidget in a colored, rounded RelativeLayout that the user can move and
 * that the widget can resize through drag callbacks. initWidget inflates the layout named by the
 * holder's layout attribute and registers the holder as the widget's resize listener. It then
 * applies a translation saved in shared preferences under a key per widget class, which is written
 * back when a drag ends. A long click turns on moving, ACTION_MOVE drags the holder and ACTION_UP
 * or ACTION_CANCEL snaps it to the edges, saves the position and turns moving off. Changes to the
 * lock, background color or the holder's own prefName preference update the long-click listener,
 * color and visibility, and most view changes are posted to the map view's activity UI thread.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import atak.core.uk;

import talvator.UASTool.UIConstants;
import talvator.UASTool.UiPrefManager;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

public class WidgetHolder extends RelativeLayout implements VideoWidget.ResizeListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String TAG = "WidgetHolder";

    /**
     * Upper limit on the summed press time of a double tap for it to count as a hold gesture.
     */
    private static final int HOLD_THRESHOLD_MS = 300;
    /**
     * Counts presses; it is reset only after a second tap, so a lone tap carries over into the
     * next gesture.
     */
    private int tapCount = 0;
    private long pressTime; // time of last press
    /**
     * Sum of the press durations of the taps counted so far.
     */
    private long holdTime;

    private VideoWidget widget;

    /**
     * Layout resource from the layout attribute, -1 when absent; initWidget hides the holder when
     * it is not positive.
     */
    public int layoutId;
    /**
     * Preference key whose change makes the holder recompute its widget's visibility; null when
     * the attribute is missing, in which case no key ever matches.
     */
    public String prefName;

    protected boolean movable;
    protected boolean colorable;
    protected boolean moving; // whether the view is moving or not
    /**
     * Boxed and null until updateLongClickListener first stores the lock preference in it.
     */
    protected Boolean locked;
    /**
     * Distance from the raw touch point to the translation at ACTION_DOWN, so the holder keeps the
     * same grab point while it is dragged.
     */
    protected float touchOffsetX;
    protected float touchOffsetY;
    protected int cornerRadius;
    protected GradientDrawable background;
    protected int color;
    protected RelativeLayout.LayoutParams layoutParams;
    /**
     * Copy of the attach-time layout params that restoreLayoutParams goes back to.
     */
    protected RelativeLayout.LayoutParams originalLayoutParams;

    /**
     * Size from the first layout that has a nonzero width; drag resizing never shrinks the holder
     * below it.
     */
    protected float baseWidth, baseHeight;
    /**
     * Last drag point; each onDragMove applies only the change since it and then moves it forward.
     */
    protected float dragStartX, dragStartY;
    /**
     * True from onDragStart until onFinish or the next attach; onDragMove does nothing while it is
     * false.
     */
    protected boolean positioned;
    protected final View.OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returns false except while dragging, so the holder's own touch handling still runs
            // and can detect the long click that starts a move.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Example: raw x 500 with translation 120 gives an offset of 380, and a later
                    // raw x of 540 moves the translation to 160.
                    touchOffsetX = event.getRawX() - view.getTranslationX();
                    touchOffsetY = event.getRawY() - view.getTranslationY();

                    // count taps
                    tapCount++;
                    pressTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (moving) {
                        view.setTranslationX(event.getRawX() - touchOffsetX);
                        view.setTranslationY(event.getRawY() - touchOffsetY);
                        updateCornerRadii(false);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_UP:

                    long time = System.currentTimeMillis();
                    long diff = time-pressTime;
                    // Example: a press at 1000 ms released at 1120 ms adds 120 ms.
                    holdTime += diff;

                    // Two taps whose presses sum to 300 ms or less, such as 120 + 150 = 270, fire
                    // the widget's hold listener; after the second tap both counters are reset
                    // either way.
                    if (tapCount >= 2) {
                        if (holdTime <= HOLD_THRESHOLD_MS) {
                            // two taps within the threshold
                            if (widget != null && widget.holdListener != null) {
                                widget.holdListener.onHold();
                            }
                        }
                        tapCount = 0;
                        holdTime = 0;
                    }
                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    // A finished drag is snapped to the parent edges and its translation stored
                    // before moving is cleared.
                    if (moving) {
                        updateCornerRadii(false);
                        setSavedPosition(false);
                    }
                    setMoving(false);
                    break;
            }
            return false;
        }
    };
    protected final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Only reachable while the UI is unlocked, because updateLongClickListener removes
            // this listener when it is locked.
            setMoving(true);
            return true;
        }
    };

    public WidgetHolder(Context context) {
        super(context);
    }

    public WidgetHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public WidgetHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Reads the holder's styled attributes: movable and colorable default to true, layout to -1,
     * and prefname is null when unset; recycle sits in finally so the TypedArray is released even
     * if a read throws.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                PluginResources.StyleableIds.WidgetHolder, 0, 0);
        try {
            movable = a.getBoolean(PluginResources.StyleableIds.WidgetHolder_movable, true);
            colorable = a.getBoolean(PluginResources.StyleableIds.WidgetHolder_colorable, true);
            layoutId = a.getResourceId(PluginResources.StyleableIds.WidgetHolder_layout, -1);
            prefName = a.getNonResourceString(PluginResources.StyleableIds.WidgetHolder_prefname);
        } finally {
            a.recycle();
        }
    }

    /**
     * Begins a widget-driven resize by recording where the drag started and enabling onDragMove.
     */
    @Override
    public void onDragStart(float x, float y) {
        dragStartX = x;
        dragStartY = y;
        positioned = true;
    }

    @Override
    public void onDragMove(final float dragX, final float dragY) {
        if(layoutParams != null) {
            if (positioned) {
                final Activity activity = (Activity) MapView.getMapView().getContext();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // dx and dy are positive when the pointer moved left or up since the last
                        // point.
                        float dx = dragStartX - dragX, dy = dragStartY - dragY;
                        int width = getWidth(), height = getHeight(), offsetX = width, offsetY = height;
                        // dragged down and right, the smaller is the one nearer 0, so a drag back undoes one
                        float cf = dx < 0 && dy < 0 ? Math.max(dx, dy) : Math.min(dx, dy);
                        // The side used for the lower limit depends on which delta is smaller; if
                        // the step would take that side below its base size, it is dropped.
                        // Example: width 200, baseWidth 180 and cf -30 give 170 < 180, so cf
                        // becomes 0 and the size stays.
                        if (dx < dy) {
                            if (cf + width < baseWidth)
                                cf = 0;
                        } else {
                            if (cf + height < baseHeight)
                                cf = 0;
                        }
                        // Example: a 200x150 holder with cf 10 becomes 210x160.
                        int tempWidth = (int) (offsetX + cf), tempHeight = (int) (offsetY + cf);
                        layoutParams.width = tempWidth;
                        layoutParams.height = tempHeight;
                        requestLayout();
                        // Moving the start point forward makes the next call apply only the
                        // further drag, not the total since onDragStart.
                        dragStartX = dragX;
                        dragStartY = dragY;
                    }
                });
            }
        }
    }

    @Override
    public void restoreLayoutParams() {
        // Assigns a fresh copy, so later drag resizing changes the copy and originalLayoutParams
        // stays as it was at attach.
        final Activity view = (Activity) MapView.getMapView().getContext();
        view.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutParams = new RelativeLayout.LayoutParams(originalLayoutParams);
                setLayoutParams(layoutParams);
                invalidate();
            }
        });
    }

    /**
     * Key is "uastool.pref_ui_transx_" plus the widget's simple class name, such as
     * uastool.pref_ui_transx_WindWidget; returns 0 in edit mode, with no widget, or when nothing
     * is stored.
     */
    public float getSavedPositionX() {
        if (!isInEditMode()) {
            if (widget == null) {
                Log.d(TAG, "WidgetHolder failed to get saved position x");
                return 0.0f;
            }
            SharedPreferences sharedPreferences = UASToolDropDownReceiver.getSharedPrefs();
            String key = "uastool.pref_ui_transx";
            key = key + "_" + widget.getClass().getSimpleName();
            return sharedPreferences.getFloat(key, 0.0f);
        }
        return 0.0f;
    }

    /**
     * Same as getSavedPositionX but for the y translation key.
     */
    public float getSavedPositionY() {
        if (!isInEditMode()) {
            if (widget == null) {
                Log.d(TAG, "WidgetHolder failed to get saved position y");
                return 0.0f;
            }
            SharedPreferences sharedPreferences = UASToolDropDownReceiver.getSharedPrefs();
            String key = "uastool.pref_ui_transy";
            key = key + "_" + widget.getClass().getSimpleName();
            return sharedPreferences.getFloat(key, 0.0f);
        }
        return 0.0f;
    }

    public VideoWidget getWidget() {
        return widget;
    }

    public void setColorFromHex(String hexColor) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        int color = Color.parseColor(hexColor);
        setColor(color);
    }

    public void setWidget(VideoWidget widget) {
        // Adds through super.addView, and the field is set before updatePadding, which needs the
        // widget.
        super.addView(widget);
        this.widget = widget;
        updatePadding();
    }

    /**
     * In full UI each side's padding comes from the widget's getGradPad methods, otherwise
     * widgetHolderPad is used on all four; with no widget the padding is left as it is.
     */
    public void updatePadding() {
        if (widget != null) {
            if (isFullUi()) {
                setPadding(widget.getGradPadLeft(), widget.getGradPadTop(), widget.getGradPadRight(), widget.getGradPadBottom());
            } else {
                int pad = UIConstants.widgetHolderPad;
                setPadding(pad, pad, pad, pad);
            }
        }
    }

    public void initWidget(VideoUIView parent, UASItem uasItem) {
        // A holder without a layout attribute hides itself and gets no widget.
        if (layoutId <= 0) {
            setVisibility(GONE);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with a null root, so the layout root's layout_ attributes are not applied here.
        VideoWidget widget = (VideoWidget) inflater.inflate(layoutId, null);
        widget.uasItem =  uasItem;

        // Clears any previously added widget before the new one is added.
        removeAllViews();

        widget.setOnResizeCallback(this);

        setWidget(widget);

        applyWidgetPosition(parent, uasItem);
    }

    /**
     * With fromPref it only reapplies the uniform corner radius; otherwise it snaps the holder to
     * any parent edge it is within 15 px of and squares the corners on that edge.
     */
    protected void updateCornerRadii(final boolean fromPref) {
        if (!movable)
            return;

        if (!isInEditMode()) {
            final Activity activity = (Activity) MapView.getMapView().getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (background == null)
                        return;
                    if (fromPref) {
                        background.setCornerRadius(cornerRadius);
                        return;
                    }
                    float x = getX(), y = getY(), width = getWidth(), height = getHeight();
                    RelativeLayout parent = (RelativeLayout) getParent();
                    float pX = parent.getX(), pY = parent.getY(), pWidth = parent.getWidth(), pHeight = parent.getHeight();
                    int gap = 15;
                    // GradientDrawable takes x and y radii in pairs for top-left, top-right,
                    // bottom-right and bottom-left, and all eight start at cornerRadius.
                    float[] fArray = new float[8];
                    for (int i = 0; i < 8; i++) {
                        fArray[i] = (float) cornerRadius;
                    }
                    //set the visible corners
                    if (x < gap) {
                        // Example: left 40 with translation -30 puts x at 10, which is under the
                        // gap, so the translation becomes -40 and the holder sits at x 0 with its
                        // left corners squared.
                        setTranslationX(-getLeft());
                        fArray[0] = 0;
                        fArray[1] = 0;
                        fArray[6] = 0;
                        fArray[7] = 0;
                    }
                    if (y < gap) {
                        setTranslationY(-getTop());
                        fArray[0] = 0;
                        fArray[1] = 0;
                        fArray[2] = 0;
                        fArray[3] = 0;
                    }

                    if (x + width > pWidth - gap) {
                        // Moves the holder so its right side lines up with the parent's width and
                        // squares its right-hand corners.
                        setTranslationX(pWidth - getRight());
                        fArray[2] = 0;
                        fArray[3] = 0;
                        fArray[4] = 0;
                        fArray[5] = 0;
                    }
                    if (y + height > pHeight - gap) {
                        // Moves the holder so its bottom lines up with the parent's height and
                        // squares its bottom corners.
                        setTranslationY(pHeight - getBottom());
                        fArray[4] = 0;
                        fArray[5] = 0;
                        fArray[6] = 0;
                        fArray[7] = 0;
                    }
                    background.setCornerRadii(fArray);
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            // mutate gives this holder its own drawable state, so color and radius changes stay on
            // this view; if the background is null or not a GradientDrawable, background stays
            // null and later color and radius updates are skipped.
            background = (GradientDrawable) getBackground().mutate();
        } catch (Exception e) {
            Log.d(TAG, "WidgetHolder BackDrawable crash: " + getClass().getSimpleName());
        }
        if (!isInEditMode()) {
            setColor(Color.parseColor(UiPrefManager.osdBackgroundColor));
        }

        // Drag resizing stays disabled until the next onDragStart.
        positioned = false;
        // Captures the first laid-out size (the holder's first with a size, once, so attached
        // again grown it still shrinks back) as the lower limit for drag resizing, then unregisters
        // so later layouts don't overwrite it.
        if (baseWidth == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    baseWidth = getWidth();
                    baseHeight = getHeight();
                    if (baseWidth > 0)
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        if (!isInEditMode()) {
            // layoutParams is the live object onDragMove edits, and the copy keeps the attach-time
            // values for restoreLayoutParams.
            layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            originalLayoutParams = new RelativeLayout.LayoutParams(layoutParams);
        }
        setOnTouchListener(touchListener);

        // listen for preference changes
        if (!isInEditMode()) {
            // Paired with removeListener in onDetachedFromWindow.
            UiPrefManager.addListener(this);
        }

        // Without this, a ViewGroup skips its own onDraw.
        setWillNotDraw(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UiPrefManager.removeListener(this);
    }

    /**
     * Ends a resize; later onDragMove calls do nothing until the next onDragStart.
     */
    @Override
    public void onFinish() {
        positioned = false;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A holder that is not movable never intercepts, so every touch goes to the widget's
        // children.
        if (!movable)
            return false;
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key is ignored; the calls that pass prefName reach the visibility branch only
        // when prefName is set.
        if (key != null) {
            if (key.equals("uastool.pref_ui_locked")) {
                updateLongClickListener();
            } else if (key.equals("uastool.pref_osd_background_color")) {
                setColorFromHex(UiPrefManager.osdBackgroundColor);
            } else if (widget != null && key.equals(prefName)) {
                // find out if the preference was meant for this widget
                final Activity activity = (Activity) MapView.getMapView().getContext();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The widget decides its visibility, and the setVisibility override
                        // applies it to both holder and widget.
                        int visibility = widget.computeVisibility();
                        setVisibility(visibility);
                    }
                });
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Not consuming events here means the holder's own click and long-click handling does not
        // run when it is not movable.
        if (!movable)
            return false;
        return super.onTouchEvent(event);
    }

    public void applyWidgetPosition(VideoUIView parent, UASItem uasItem) {
        if (widget != null) {
            widget.bindItem(uasItem);
        }

        if (isFullUi()) {
            // Only the full UI uses the stored position; other modes put the holder back at its
            // layout place.
            setTranslationX(getSavedPositionX());
            setTranslationY(getSavedPositionY());
        } else {
            setTranslationX(0);
            setTranslationY(0);
        }

        // Example: density 2.0 gives 7 * 2 + 0.5 = 14.5, which truncates to 14, and density 1.5
        // gives 11.
        cornerRadius = (int)(7*VideoUIView.density + 0.5f);
        updateLongClickListener();
        // Also resets the background to the stored color.
        setMoving(false);

        // Reruns the prefName branch so the widget's current visibility is applied.
        onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPrefs(), prefName);
    }

    public boolean isFullUi() {
        // In the layout editor, or before the receiver instance exists, this counts as full UI.
        if (!isInEditMode() && UASToolDropDownReceiver.getInstance() != null) {
            return UASToolDropDownReceiver.getInstance().isFullUiMode();
        }
        return true;
    }

    public void pauseWidget() {
        if (widget != null) {
            widget.pause();
        }
    }

    @Override
    public void removeView(View widget) {
        // The widget field is cleared whatever view was passed in.
        super.removeView(widget);
        this.widget = null;
    }

    /**
     * A holder that is not colorable ignores the call and keeps its previous color. The posted
     * task reads the field when it runs, so the newest color wins when several calls are queued.
     */
    public void setColor(int color) {
        if (!colorable)
            return;
        this.color = color;
        if (background != null) {
            final Activity activity = (Activity) MapView.getMapView().getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    background.setColor(WidgetHolder.this.color);
                    invalidate();
                }
            });
        }
    }

    /**
     * Outside full UI, moving is never set, so ACTION_MOVE never drags there. While moving, the
     * background takes the stored RGB at full alpha; otherwise the stored color and its alpha come
     * back.
     */
    protected void setMoving(final boolean value) {
        if (!movable || isInEditMode())
            return;
        final Activity activity = (Activity) MapView.getMapView().getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFullUi()) {
                    moving = value;
                    if (moving && background != null)
                        background.setColor(Color.argb(255, Color.red(color), Color.green(color), Color.blue(color)));
                    else
                        setColor(color);
                } else {
                    setColor(color);
                }
            }
        });
    }

    /**
     * force writes the position even outside full UI; the keys match those read by
     * getSavedPositionX and getSavedPositionY, and apply writes them asynchronously.
     */
    public void setSavedPosition(boolean force) {
        if (!isFullUi() && !force)
            return;
        if (!isInEditMode()) {
            if (widget == null) {
                Log.d(TAG, "WidgetHolder failed to set saved position");
                return;
            }
            SharedPreferences.Editor sharedPreferencesEditor = UASToolDropDownReceiver.getSharedPrefs().edit();
            String suffix = widget.getClass().getSimpleName();
            sharedPreferencesEditor.putFloat("uastool.pref_ui_transx" + "_" + suffix, getTranslationX());
            sharedPreferencesEditor.putFloat("uastool.pref_ui_transy" + "_" + suffix, getTranslationY());
            sharedPreferencesEditor.apply();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (widget != null) widget.setVisibility(visibility);
    }

    public void setWidgetLarge() {
        if (widget != null) widget.setLargeLayout();
    }
    public void setWidgetSmall() {
        if (widget != null) widget.setSmallLayout();
    }

    public void resumeWidget() {
        if (widget != null) {
            widget.resume();
        }
    }

    /** The drop-down was expanded; the widget takes its expanded layout. */
    public void onExpand() {
        if (widget != null) widget.onExpand();
        // Reapplies the widget's visibility after it changes layout.
        onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPrefs(), prefName);
    }

    /** The drop-down was collapsed. */
    public void onCollapse() {
        if (widget != null) widget.onCollapse();
        onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPrefs(), prefName);
    }

    /** Periodic display update from the video UI; stopWidget is its first name (the wind widget's update). */
    public void updateDisplay() {
        // After the widget's own update, stopWidget calls the widget's updateWindText.
        if (widget != null) widget.updateDisplay();
        stopWidget();
    }

    /** Lays the holder and its widget out again after its layout params changed. */
    public void relayout() {
        updatePadding();
        requestLayout();
    }

    @uk(finding = "Null Dereference",
            rational = "false positive, it is fine to set setOnLongClickListener to null, " +
                    "because we want java to remove the listener at runtime")
    protected void updateLongClickListener() {
        // The assignment stores the lock preference in locked and then tests it; while locked
        // there is no long-click listener, so moving cannot start.
        if (locked = UiPrefManager.uiLocked) {
            setOnLongClickListener(null);
        } else {
            setOnLongClickListener(longClickListener);
        }
    }

    /**
     * Calls updateWindText on the widget when there is one.
     */
    public void stopWidget() {
            if (widget != null) {
                widget.updateWindText();
            }
    }
}
