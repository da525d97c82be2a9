/*
 * Shows one video widget at a time in a sidebar container laid over the map_parent layout, through
 * a lazily created single instance driven by static entry points. Opening runs on the UI thread.
 * The current widget and its container are cleared, and the index is recorded in both currentIndex
 * and the static activeIndex. A container tagged SIDEBAR_TAG is then added, and the widget is
 * inflated from the index and placed in it. A one-shot layout listener then binds the video UI's
 * UAS item to the widget and updates the margins.
 */
package talvator.UASTool;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.atak.plugins.impl.PluginLayoutInflater;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.VideoUIBase;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIView;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.WidgetHolder;
import com.galdetix.app.R;

import java.util.concurrent.atomic.AtomicReference;

public class SideBarManager {
    private static final String SIDEBAR_TAG = "uastoolSidebar";
    private static final String TAG = "SideBarManager";

    private static SideBarManager instance = null;
    /**
     * Static mirror of currentIndex, read by isOpen and the delayed open; -1 means no sidebar is
     * shown. Every path that sets one index also sets the other.
     */
    public static int activeIndex = -1;
    public int currentIndex = -1;
    public AtomicReference<VideoWidget> currentWidget = new AtomicReference<>(null);

    private SideBarManager() {
    }

    public static void pauseSidebar() {
        SideBarManager.getInstance().pauseWidget();
    }

    private void clearActive() {
        this.currentIndex = -1;
        SideBarManager.activeIndex = -1;
        this.removeWidget(this.currentWidget);
    }

    private void refreshWidget() {
        if (this.currentWidget.get() != null)
            this.currentWidget.get().refresh();
    }

    public static void clearSidebar() {
        SideBarManager.getInstance().clearActive();
    }

    public static SideBarManager getInstance() {
        if (instance == null)
            instance = new SideBarManager();
        return instance;
    }

    public static VideoWidget getCurrentWidget() {
        return SideBarManager
                .getInstance()
                .getWidget();
    }

    public static boolean isOpen() {
        return activeIndex != -1;
    }

    public static void refresh() {
        SideBarManager.getInstance().refreshWidget();
    }

    public static boolean autoCloseSidebar() {
        return SideBarManager.getInstance().autoClose();
    }

    /**
     * Posts to the main looper after 500 ms and shows whatever index activeIndex holds when the
     * task runs. Nothing is posted while the sidebar is closed.
     */
    private void openDelayed() {
        if (SideBarManager.isOpen()) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SideBarManager.showSidebar(SideBarManager.activeIndex);
                }
            }, 500);
        }
    }

    /**
     * Does nothing when index already equals currentIndex, so asking for the open widget again
     * leaves it in place. Otherwise the old widget and container are removed before the new index
     * is recorded, because clearing resets both indexes to -1.
     */
    private void openSidebar(final int index) {
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            public void run() {
                if (index == currentIndex)
                    return;

                SideBarManager.clearSidebar();
                currentIndex = index;
                SideBarManager.activeIndex = currentIndex;
                SideBarManager.openWidget(SideBarManager.this, index, currentWidget);
            }
        });
    }

    /**
     * Works as a toggle: passing the open index or -1 closes the sidebar, and any other index
     * switches to that widget through showSidebar.
     */
    private void hideSidebarAt(final int index) {
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            public void run() {
                // Close the open sidebar, or open a different one
                if (index == currentIndex || index == -1) {
                    SideBarManager.clearSidebar();
                    activeIndex = -1;
                } else
                    SideBarManager.showSidebar(index);
            }
        });
    }

    private void removeContainer() {
        RelativeLayout container = this.findContainer();
        if (container != null) {
            RelativeLayout parent = ((RelativeLayout) ((Activity) MapView.getMapView().
                    getContext()).findViewById(R.id.map_parent));
            parent.removeView(container);
        }
    }

    private void pauseWidget() {
        if (this.currentWidget.get() != null)
            this.currentWidget.get().pause();
    }

    /**
     * Adds the tagged container once; later calls find it and return. Its uiButtonSizeFull left
     * margin lasts only until applyLayout replaces the whole LayoutParams when a widget is shown.
     */
    private void ensureContainer() {
        RelativeLayout parent = ((RelativeLayout) ((Activity) MapView.getMapView().
                getContext()).findViewById(R.id.map_parent));
        ViewGroup container = this.findContainer();
        if (container != null)
            return;

        container = new RelativeLayout(MapView.getMapView().getContext());
        container.setTag(SIDEBAR_TAG);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(UIConstants.uiButtonSizeFull, 0, 0, 0);
        container.setLayoutParams(params);

        parent.addView(container);
    }

    /**
     * The container is looked up before removeContainer detaches it, so its children can still be
     * cleared afterwards. The reference is reset to null only when a widget was set and a
     * container was found.
     */
    private void removeWidget(final AtomicReference<VideoWidget> widgetAtomicReference) {
        final ViewGroup container = this.findContainer();
        this.removeContainer();
        if (widgetAtomicReference.get() == null)
            return;

        if (container == null) {
            com.galdetix.coremap.log.Log.d(TAG, "Unable to loadVideo Widget");
            return;
        }

        if (container.getChildCount() > 0)
            container.removeAllViews();
        widgetAtomicReference.set(null);
    }

    static void openWidget(final SideBarManager manager, final int index,
            final AtomicReference<VideoWidget> widgetAtomicReference) {
        manager.openWidgetAt(index, widgetAtomicReference);
    }

    private void applyLayout(final VideoWidget widget, final RelativeLayout container) {
        if (container == null)
            return;

        // LayoutParams from getCustomLayoutFull win outright. Otherwise each hint is used as a
        // RelativeLayout rule verb with -1 (RelativeLayout.TRUE) as its anchor. With no horizontal
        // hint the rule is ALIGN_PARENT_START; with no vertical hint it is CENTER_VERTICAL.
        RelativeLayout.LayoutParams params = widget.getCustomLayoutFull();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            int hintX = widget.getGravityHintX();
            if (hintX > -1) {
                params.addRule(hintX, -1);
            } else
                params.addRule(RelativeLayout.ALIGN_PARENT_START, -1);

            int hintY = widget.getGravityHintY();
            if (hintY > -1) {
                // Six or more visible buttons force ALIGN_PARENT_BOTTOM in place of the vertical
                // hint. A top hint adds topBarHeightFull as the top margin so the widget sits
                // below the top bar.
                if (widget.getNumberButtonsVisible() >= 6)
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                else {
                    params.addRule(hintY, -1);
                    if (hintY == RelativeLayout.ALIGN_PARENT_TOP)
                        params.topMargin = UIConstants.topBarHeightFull;
                }
            } else
                params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        }
        container.setLayoutParams(params);
        // Only a WidgetHolder container lays its content out again
        if (container instanceof WidgetHolder)
            ((WidgetHolder) container).relayout();
    }

    /**
     * index is passed to the inflater as a layout resource id, and a negative index returns before
     * any container is made. The reference is set before the container check, so it holds the new
     * widget even if the lookup fails.
     */
    private void openWidgetAt(final int index, final AtomicReference<VideoWidget> widgetAtomicReference) {
        if (index < 0)
            return;

        this.ensureContainer();

        final VideoWidget widget = (VideoWidget) PluginLayoutInflater.inflate(UASToolDropDownReceiver.getInstance().getPluginContext(), index, null);
        widgetAtomicReference.set(widget);

        final RelativeLayout container = this.findContainer();
        if (container == null) {
            com.galdetix.coremap.log.Log.d(TAG, "Unable to loadVideo Widget");
            return;
        }

        if (container.getChildCount() > 0)
            container.removeAllViews();

        this.applyLayout(widget, container);

        // Responsible for loading UAS item
        widget.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.
                OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first limits binding to the first layout pass. If no video
                // UI exists at that moment, the widget stays unbound.
                widget.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                VideoUIBase ui = UASToolDropDownReceiver.getVideoHolder().getVideoUI();
                if (ui == null)
                    return;

                // Get the UAS item for this widget
                widget.bindItem(ui
                        .getUasItem());
                // Update the telemetry
                widget.updateTelemetry();
                // Update the margins of the parent
                SideBarManager.this.updateMargins();
            }
        });

        com.galdetix.coremap.log.Log.d(TAG, "Opening SideBar");
        // Adding the widget last means the listener is already registered before the layout pass
        // this triggers.
        container.addView(widget);
    }

    public static void openSidebarDelayed() {
        SideBarManager.getInstance().openDelayed();
    }

    public static void showSidebar(final int index) {
        SideBarManager.getInstance().openSidebar(index);
    }

    public static void hideSidebar(final int index) {
        SideBarManager.getInstance().hideSidebarAt(index);
    }

    public VideoWidget getWidget() {
        return this.currentWidget.get();
    }

    /**
     * Closes the sidebar only when it is open and the current widget asks to close. Returns true
     * then.
     */
    public boolean autoClose() {
        if (isOpen() && getCurrentWidget().shouldAutoClose()) {
            clearSidebar();
            return true;
        }
        return false;
    }

    /**
     * Both branches set the same top margin. In full screen the left margin is 0; otherwise it is
     * 45 times VideoUIView.density, e.g. 90 pixels at density 2.0. The fields are changed on the
     * container's existing LayoutParams.
     */
    public void updateMargins() {
        View container = this.findContainer();
        if (container == null)
            return;

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        if (UASToolDropDownReceiver.getInstance().isFullScreen()) {
            params.leftMargin = 0;
            params.topMargin = UIConstants.topBarHeightFull;
        } else {
            params.leftMargin = (int) (45
                    * VideoUIView.density);
            params.topMargin = UIConstants.topBarHeightFull;
        }
    }

    public RelativeLayout findContainer() {
        RelativeLayout root = ((RelativeLayout) ((Activity) MapView
                .getMapView().getContext()).findViewById(R.id.map_parent));
        for (int idx = 0; idx < root.getChildCount(); idx++) {
            View v = root.getChildAt(idx);
            // == matches because ensureContainer tags the container with this same SIDEBAR_TAG
            // constant. The first child carrying the tag is returned, or null if there is none.
            if (v.getTag() == SIDEBAR_TAG)
                return (RelativeLayout) v;
        }
        return null;
    }

    /**
     * Reopen the sidebar if the video ui exists
     */
    public void reopenDelayed() {
        // Captures the index now and reopens after 50 ms. Clearing first resets currentIndex to
        // -1, so openSidebar does not skip the index it is asked to show again.
        final int index = this.currentIndex;
        if (index == -1 || UASToolDropDownReceiver.getVideoHolder().getVideoUI() == null)
            return;

        MapView.getMapView().postDelayed(new Runnable() {
            public void run() {
                SideBarManager.clearSidebar();
                SideBarManager.showSidebar(index);
            }
        }, 50);
    }

}
