package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talvator.UASTool.SideBarManager;
import talvator.UASTool.UIConstants;
import talvator.UASTool.UiPrefManager;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.Drawer;
import com.galdetix.coremap.log.Log;

/**
 * Base of the video UI widgets: a view bound to one UASItem that shows its telemetry. It sits in a
 * WidgetHolder on the video screen or in the side bar.
 *
 * Subclasses came to use several names for the same hooks and fields; each name is here and a
 * subclass overrides whichever it uses. Binding an item (bindItem) stores it under every field name
 * (assignItem), calls each binding hook once (setUasItem, setUASItem, setItem, setVehicle, init,
 * ...), then initialize() and initWidget(). While attached and bound, updateTelemetry() runs every
 * UPDATE_INTERVAL_MS; it calls refresh(), which calls the update hooks (update, refreshState,
 * refreshValues, ...). onExpand/onCollapse apply the large or small layout. Visibility and
 * layout-params hooks chain the same way; the base versions give the defaults.
 */
public class VideoWidget extends RelativeLayout implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String TAG = "VideoWidget";

    /** Period of the telemetry refresh while attached and bound, ms. */
    public static final long UPDATE_INTERVAL_MS = 500;

    // Colors the drawn instruments share
    public static int primaryColor = Color.WHITE;
    public static int secondaryColor = Color.rgb(0, 255, 0);
    public static int skyColor = Color.rgb(0, 120, 215);
    public static int groundColor = Color.rgb(120, 72, 0);
    public static int lineColor = Color.WHITE;

    /** The holder's side of a resize gesture on a widget. */
    public interface ResizeListener {
        void onDragStart(float x, float y);

        void onDragMove(float x, float y);

        void restoreLayoutParams();

        void onFinish();
    }

    /** Told about a double tap on the widget's holder. */
    public interface HoldListener {
        void onHold();
    }

    public UASItem uasItem;
    /**
     * Other names subclasses read the bound item under; all always hold the same item as
     * uasItem (see assignItem).
     */
    public UASItem uas, vehicle, item, platform, host, selectedPlatform, activeUas, currentUasItem,
            selectedItem, context, drawerContainer;
    /** The view that places this widget in the video UI: its holder, else the widget itself. */
    protected View widgetView, contentView, holderView, widgetLayout, leftMarginView, container;
    /** Text color of the on-screen display. */
    protected int textColor = Color.WHITE;
    public HoldListener holdListener;
    protected ResizeListener resizeCallback;
    /** The holder this widget sits in, when it sits in one. */
    protected WidgetHolder widgetHolder;
    /** Where the widget's popup window is shown, screen pixels. */
    public int popupX, popupY;

    private boolean attached;
    private boolean paused;

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            if (!attached || paused)
                return;
            if (uasItem != null) {
                try {
                    updateTelemetry();
                } catch (RuntimeException e) {
                    Log.e(TAG, VideoWidget.this.getClass().getSimpleName() + " update failed", e);
                }
            }
            postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    public VideoWidget(Context context) {
        super(context);
    }

    public VideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Makes item the bound item under all its names. */
    protected void assignItem(UASItem item) {
        uasItem = uas = vehicle = this.item = platform = host = selectedPlatform = activeUas
                = currentUasItem = selectedItem = context = drawerContainer = item;
    }

    // ---------------------------------------------------------------------------------------------
    // Item binding

    /** Binds the widget to item (may be null) and refreshes it. */
    public void bindItem(UASItem item) {
        assignItem(item);
        bindUasItem(item);
        setUasItem(item);
        setUASItem(item);
        setItem(item);
        setVehicle(item);
        setPlatform(item);
        init(item);
        initialize(item);
        setupWidget(item);
        attachUasItem(item);
        attachPlugin(item);
        updateUasItem(item);
        onBindReflector(item);
        onSourceChanged(item);
        onVehicleChanged(item);
        onUasChanged(item);
        onPlatformChanged(item);
        onUASItemSelected(item);
        setMonitorListener(item);
        attachDetectionListener(item);
        onBind(item);
        if (item == null)
            onUasCleared();
        else
            onUpdate(item);
        setActiveVideo();
        initialize();
        initWidget();
        if (attached)
            applyUiSize();
        updateVisibility();
        if (item != null)
            updateTelemetry();
    }

    public void bindUasItem(UASItem item) {
        assignItem(item);
    }

    /** Binds the widget and the widgets inside it (a bar's battery, telemetry texts, ...) to item. */
    public void setUasItem(UASItem item) {
        assignItem(item);
        setChildItems(this, item);
    }

    private static void setChildItems(android.view.ViewGroup group, UASItem item) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof VideoWidget)
                ((VideoWidget) child).setUasItem(item);
            else if (child instanceof android.view.ViewGroup)
                setChildItems((android.view.ViewGroup) child, item);
        }
    }

    public void setUASItem(UASItem item) {
        assignItem(item);
    }

    public void setItem(UASItem item) {
        assignItem(item);
    }

    public void setVehicle(UASItem item) {
        assignItem(item);
    }

    public void setPlatform(UASItem item) {
        assignItem(item);
    }

    public void init(UASItem item) {
    }

    public void initialize(UASItem item) {
    }

    public void setupWidget(UASItem item) {
    }

    public void attachUasItem(UASItem item) {
    }

    public void attachPlugin(UASItem item) {
    }

    public void updateUasItem(UASItem item) {
    }

    public void onBindReflector(UASItem item) {
    }

    public void onSourceChanged(UASItem item) {
    }

    public void onVehicleChanged(UASItem item) {
    }

    public void onUasChanged(UASItem item) {
    }

    public void onPlatformChanged(UASItem item) {
    }

    public void onUASItemSelected(UASItem item) {
    }

    public void setMonitorListener(UASItem item) {
    }

    public void attachDetectionListener(UASItem item) {
    }

    public void onBind(UASItem item) {
    }

    public void onUpdate(UASItem item) {
    }

    public void onUasCleared() {
    }

    public UASItem getUasItem() {
        return uasItem;
    }

    // ---------------------------------------------------------------------------------------------
    // Updates

    /** Shows the bound item's current telemetry. */
    public void updateTelemetry() {
        refresh();
    }

    private boolean refreshing;

    /** Runs the update hooks; a hook that refreshes again (onUpdate does, on a change) is not re-entered. */
    public void refresh() {
        if (refreshing)
            return;
        refreshing = true;
        try {
            update();
            onUpdate();
            refreshState();
            refreshValues();
            updateValues();
            refreshControls();
            refreshDisplay();
            updateWidget();
            updateUI();
            updateOsd();
            onRefresh();
        } finally {
            refreshing = false;
        }
    }

    public void update() {
    }

    public void onUpdate() {
    }

    public void refreshState() {
    }

    public void refreshState(UASItem item) {
        assignItem(item);
        refreshState();
    }

    public void refreshValues() {
    }

    public void updateValues() {
    }

    public void refreshControls() {
    }

    public void refreshDisplay() {
    }

    public void updateWidget() {
    }

    public void updateUI() {
    }

    public void updateOsd() {
    }

    public void onRefresh() {
    }

    public void onRefreshRequested() {
        refresh();
    }

    public void onChanged() {
        refresh();
    }

    public void onStatusChanged() {
        refresh();
    }

    public void onModeChanged() {
        refresh();
    }

    public void updateWindText() {
    }

    public void applyTextColor() {
    }

    public void refreshThermalButtons() {
    }

    public void onVideoAttached() {
    }

    /** The video shown changed (main or picture-in-picture source). */
    public void setActiveVideo() {
    }

    // ---------------------------------------------------------------------------------------------
    // Life cycle

    public void initialize() {
    }

    public void initWidget() {
    }

    /** The widget is hidden; onHide2 follows for a subclass's own clean-up. */
    public void onHide() {
        onHide2();
    }

    public void onHide2() {
    }

    /** The drop-down was expanded. */
    public void onExpand() {
        applyUiSize();
        applyExpandedMargins();
        updateVisibility();
    }

    /** The drop-down was collapsed. */
    public void onCollapse() {
        applyUiSize();
        applyCollapsedMargins();
        updateVisibility();
    }

    /** Large layout in the full-size UI, small otherwise. */
    protected void applyUiSize() {
        if (isSmallLabelAllowed())
            setLargeLayout();
        else
            setSmallLayout();
    }

    /** Periodic display update from the video UI. */
    public void updateDisplay() {
        if (uasItem != null)
            updateTelemetry();
    }

    public void cleanup() {
    }

    public void execute() {
    }

    /** Stops the periodic refresh (the screen is paused). */
    public void pause() {
        paused = true;
        removeCallbacks(updater);
        onPause();
    }

    /** Restarts the periodic refresh. */
    public void resume() {
        paused = false;
        onResume();
        removeCallbacks(updater);
        if (attached)
            post(updater);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** Brings the widget's buttons in line with the item; a widget without buttons has nothing to do. */
    public void refreshButtons() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        ViewParent parent = getParent();
        widgetHolder = parent instanceof WidgetHolder ? (WidgetHolder) parent : null;
        widgetView = contentView = holderView = widgetLayout = leftMarginView = container
                = widgetHolder != null ? widgetHolder : this;
        if (isInEditMode())
            return;
        removeCallbacks(updater);
        if (!paused)
            post(updater);
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(updater);
        if (!isInEditMode()) {
            onHide();
            cleanup();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key != null && key.equals("uastool.pref_ui_osd_on"))
            updateVisibility();
    }

    // ---------------------------------------------------------------------------------------------
    // Visibility

    /** Visibility the widget wants now. */
    public int computeVisibility() {
        return getDesiredVisibility();
    }

    public int getDesiredVisibility() {
        return getWidgetVisibility();
    }

    public int getWidgetVisibility() {
        return getVisibilityState();
    }

    public int getVisibilityState() {
        return getDefaultVisibility();
    }

    /** Shown while the on-screen display is on. */
    public int getDefaultVisibility() {
        return isInEditMode() || UiPrefManager.osdOn ? VISIBLE : GONE;
    }

    public void updateVisibility() {
        int v = computeVisibility();
        if (getVisibility() != v)
            setVisibility(v);
    }

    // ---------------------------------------------------------------------------------------------
    // Layout

    /** True in the full (large) UI, where labels have room. */
    public boolean isSmallLabelAllowed() {
        if (isInEditMode() || UASToolDropDownReceiver.getInstance() == null)
            return true;
        return UASToolDropDownReceiver.getInstance().isFullUiMode();
    }

    protected void setLargeLayout() {
        applyFullLayout();
    }

    protected void setSmallLayout() {
        applyCompactLayout();
    }

    protected void applyFullLayout() {
    }

    protected void applyCompactLayout() {
    }

    protected void relayoutOpen() {
    }

    protected void relayoutClosed() {
    }

    protected void applyExpandedMargins() {
    }

    protected void applyCollapsedMargins() {
    }

    protected void applyBoxLeftMargin() {
    }

    protected void resetBoxLeftMargin() {
    }

    protected void updateLayoutBelowHeader() {
    }

    protected void updateLayoutBelowTopbar() {
    }

    protected void layoutBelowGps() {
    }

    protected void layoutAboveCustom() {
    }

    protected void layoutBelowTopBar() {
    }

    protected void layoutBelowTextHolder() {
    }

    protected void moveAboveGpsWidget() {
    }

    protected void moveAboveTaskWidget() {
    }

    /** Padding the holder leaves around the widget (grab area), pixels. */
    public int getGradPadLeft() {
        return UIConstants.widgetHolderPad;
    }

    public int getGradPadTop() {
        return UIConstants.widgetHolderPad;
    }

    public int getGradPadRight() {
        return UIConstants.widgetHolderPad;
    }

    public int getGradPadBottom() {
        return UIConstants.widgetHolderPad;
    }

    /** RelativeLayout rule for the side-bar placement, or -1 for the default. */
    public int getGravityHintX() {
        return -1;
    }

    public int getGravityHintY() {
        return -1;
    }

    /** Visible buttons of a bar widget (the side bar pins bars of six or more to the bottom). */
    public int getNumberButtonsVisible() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++)
            if (getChildAt(i).getVisibility() == VISIBLE)
                count++;
        return count;
    }

    /** Layout params in the side bar; null places the widget by its gravity hints. */
    public RelativeLayout.LayoutParams getCustomLayoutFull() {
        return getDefaultLayoutFull();
    }

    public RelativeLayout.LayoutParams getDefaultLayoutFull() {
        return null;
    }

    /** Full width of the side bar, height of the content. */
    public RelativeLayout.LayoutParams getCustomLayoutFullWrapHeight() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL, -1);
        return params;
    }

    /** Content size, pinned to the side bar's end and kept below the top bar. */
    public RelativeLayout.LayoutParams getBoundedLayoutParams() {
        RelativeLayout.LayoutParams params = createWidgetLayoutParams();
        params.addRule(ALIGN_PARENT_END, -1);
        params.addRule(CENTER_VERTICAL, -1);
        params.topMargin = UIConstants.topBarHeightFull;
        return params;
    }

    public RelativeLayout.LayoutParams createWidgetLayoutParams() {
        return new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /** Replaces the widget's content with the layout layoutId. */
    public void showLayout(int layoutId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public void showSubLayout(int layoutId) {
        showLayout(layoutId);
    }

    public void openLayout(int layoutId) {
        showLayout(layoutId);
    }

    /** Drawer side where the widget's editors open. */
    public Drawer.DrawerSide getDrawerType() {
        return Drawer.DrawerSide.RIGHT;
    }

    public void setOnResizeCallback(ResizeListener callback) {
        resizeCallback = callback;
    }

    // ---------------------------------------------------------------------------------------------
    // Side bar

    /** Whether the side bar should close this widget by itself (e.g. when the video changes). */
    public boolean shouldAutoClose() {
        return false;
    }

    /** This widget is the one open in the side bar. */
    public boolean isOpen() {
        return SideBarManager.isOpen() && SideBarManager.getCurrentWidget() == this;
    }

    /** Closes this widget: open in the side bar, or shown over the video (showLayout). */
    public void close() {
        if (isOpen())
            SideBarManager.clearSidebar();
        UASToolDropDownReceiver.getInstance().hideWidget(this);
    }

    /** Closes the layout layoutId: open in the side bar, or shown over the video (showLayout). */
    public void closeWidget(int layoutId) {
        if (SideBarManager.activeIndex == layoutId)
            SideBarManager.clearSidebar();
        UASToolDropDownReceiver.getInstance().hideWidget(layoutId);
    }

    public void closeWidget() {
        close();
    }

    public void dismiss() {
        close();
    }

    /** Attached to a window and shown. */
    public boolean isActive() {
        return attached && getVisibility() == VISIBLE;
    }

    /** The block is folded into the top bar, open in the full-size UI, which shows it in its place. */
    public boolean isCollapsed() {
        return !isInEditMode() && UASToolDropDownReceiver.getInstance() != null
                && UASToolDropDownReceiver.getInstance().isExpanded();
    }

    /** The full-size UI is on. */
    public boolean isFullScreen() {
        return isSmallLabelAllowed();
    }

    public boolean isFullView() {
        return isSmallLabelAllowed();
    }

    public boolean isFullMode() {
        return isSmallLabelAllowed();
    }

    // Other names of getBoundedLayoutParams
    public RelativeLayout.LayoutParams getFullLayoutParams() {
        return getBoundedLayoutParams();
    }

    public RelativeLayout.LayoutParams createFullLayoutParams() {
        return getBoundedLayoutParams();
    }

    public RelativeLayout.LayoutParams getContainerLayoutParams() {
        return getBoundedLayoutParams();
    }

    public RelativeLayout.LayoutParams getWidgetLayoutParams() {
        return getBoundedLayoutParams();
    }

    public RelativeLayout.LayoutParams getRelativeLayoutParams() {
        return getBoundedLayoutParams();
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    /** Shows a short label for the widget's state. */
    public void setHeadingLabel(String label) {
        setContentDescription(label);
        UASToolDropDownReceiver.toast(label);
    }

    public void showMessage(String message) {
        UASToolDropDownReceiver.showMessage(message);
    }

    public void logError(String message) {
        Log.e(TAG, getClass().getSimpleName() + ": " + message);
    }

    /** Sets text, or the placeholder when it is null. */
    public void setValueText(TextView view, String text) {
        if (view != null)
            view.setText(text == null ? "---" : text);
    }

    /** Text color at rest, and while recording. */
    protected int defaultTextColor = Color.WHITE;
    protected int recordingTextColor = Color.RED;

    /** Sends a named action (e.g. "pin") to the vehicle. */
    public void performAction(String action) {
        if (uasItem != null)
            uasItem.sendAction(action);
    }

    /** Takes a mapshot of the vehicle's video. */
    protected void takeMapshot() {
        UASToolDropDownReceiver.takeMapshot(uasItem);
    }

    /** Brings the bar's buttons up to date with the vehicle. */
    public void updateButtons() {
    }

    /** Places the widget at the top of the video, or at its bottom. */
    protected void applyTopLayout() {
    }

    protected void applyBottomLayout() {
    }
}
