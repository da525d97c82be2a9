/*
 * Keeps a video overlay in step with one UAS item, the drop-down's expanded or collapsed state and
 * the UI preferences, through a set of widget holders found in its layout. onAttachedToWindow must
 * run first: it stores display metrics in static fields, looks up the named holders and the top
 * bar by id, and gathers every direct WidgetHolder child into widgetHolders, which the later loops
 * walk. attach then registers this view as owner listener of the item. On the UI thread it picks
 * layouts for the bottom bar, PiP and link holders, initialises the holders that have a layout,
 * and replays expand or collapse. onExpand and onCollapse move the shared quickbar between this
 * view's holder and the drop-down's control layout. Display updates and pauses reach only holders
 * with a layout id of zero or more, and only while the OSD preference is on.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talvator.UASTool.SideBarManager;
import talvator.UASTool.UiPrefManager;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.ControlFragment;
import com.galdetix.android.uastool.pagers.UASToolPager;
import com.galdetix.android.uastool.pagers.video_ui.VideoUIBase;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.BottomDrawer;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.Drawer;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerEdit;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.RightDrawer;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.quickbar.Quickbar;

import java.util.ArrayList;

/**
 * Abstract class for a UAS video ui. For implementing a custom video ui, subclass this class.
 */
abstract public class VideoUIView extends VideoUIBase implements SharedPreferences.OnSharedPreferenceChangeListener, UASItem.OwnerListener,
        Drawer.DrawerViewFactory
{
    /**
     * These static values are written in onAttachedToWindow, and not in edit mode. They hold
     * whatever the most recently attached instance measured and stay zero until one attaches.
     */
    public static float density;
    public static int screenWidth;
    public static int screenHeight;
    public static final String TAG = "VideoUIView";
    /**
     * Each holder is set by findViewById in onAttachedToWindow, so it is null when the inflated
     * layout has no view with that id; the code below checks most of them before use.
     */
    protected WidgetHolder pipHolder;
    protected WidgetHolder mapHolder;
    protected WidgetHolder customHolder;
    protected WidgetHolder zoomBoxHolder;
    protected WidgetHolder bottomBarHolder;
    protected WidgetHolder taskHolder;
    protected WidgetHolder gimbalHeadHolder;
    protected WidgetHolder videoInfoHolder;
    protected WidgetHolder gimbalModeHolder;
    protected TextView disconnectedBanner;
    protected RelativeLayout quickbarHolder;
    protected RelativeLayout secondaryLayout;
    protected RelativeLayout tertiaryLayout;
    protected Button leftButton;
    protected Button rightButton;
    protected TopBarWidget topBar;
    protected WidgetHolder headingHolder;
    protected WidgetHolder windHolder;
    private WidgetHolder textLeftHolder;
    private WidgetHolder textRightHolder;
    protected WidgetHolder reticleHolder;
    protected WidgetHolder poiHolder;
    protected WidgetHolder gpsHolder;
    protected WidgetHolder linkHolder;
    protected WidgetHolder recordHolder;
    /**
     * Rebuilt on every attach to the window from this view's direct children only, so a
     * WidgetHolder nested inside another layout is not in this list and gets none of the loop
     * calls.
     */
    protected ArrayList<WidgetHolder> widgetHolders = new ArrayList<WidgetHolder>();

    public VideoUIView(Context context)
    {
        super(context);
    }

    public VideoUIView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public VideoUIView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void attach(ControlFragment controlFragment, UASToolPager pager, final UASItem uasItem)
    {
        // When a different item is attached, this view stops listening to the old one before the
        // base attach. Re-attaching the same item skips the removal.
        if(this.uasItem != null && this.uasItem != uasItem)
        {
            this.uasItem.removeOwnerListener(this);
        }

        // The listener is added to this.uasItem as it stands after the base attach.
        super.attach(controlFragment, pager, uasItem);
        if(this.uasItem != null)
            this.uasItem.addOwnerListener(this);
        // topBar is used without a null check, so onAttachedToWindow must already have found it.
        this.topBar.setUasItem(uasItem);

        ((Activity)MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(bottomBarHolder != null) {
                    // With no item, or an item without controls, the bottom bar uses the
                    // video_ui_ob_bottombar layout; an item with controls gets the operator's back.
                    if(!(uasItem !=null && uasItem.hasControls())) {
                        bottomBarHolder.layoutId = PluginResources.Layout.video_ui_ob_bottombar;
                    } else {
                        bottomBarHolder.layoutId = PluginResources.Layout.video_ui_op_bottombar;
                    }
                }

                if(uasItem != null) {
                    // The PiP and link holders take their layouts from the item, so these layouts
                    // change with each item attached.
                    if (pipHolder != null)
                        pipHolder.layoutId = uasItem.getPipLayout();

                    if (linkHolder != null) {
                        linkHolder.layoutId = uasItem.getLinkLayout();
                    }

                    // A negative layoutId means the holder has no widget, and it is skipped. This
                    // loop runs after the bottom bar, PiP and link ids were assigned above, so
                    // those holders initialise with the layouts just chosen.
                    for (WidgetHolder widget : widgetHolders) {
                        if (widget.layoutId >= 0) {
                            widget.initWidget(VideoUIView.this,uasItem);
                        }
                    }

                }
                // refreshHolders replays each holder's preference and the OSD visibility of the
                // top bar before the main widgets are updated.
                refreshHolders();
                updateMainWidgets();
                // The drop-down's size is replayed (onExpand or onCollapse) so the quickbar and
                // holders take its state; collapsed, the quickbar goes into the control layout.
                if(UASToolDropDownReceiver.getInstance().isExpanded()) {
                    onExpand();
                } else {
                    onCollapse();
                }
            }
        });

    }


    @Override
    public void onUasRefresh()
    {
        // A refresh of the item only rewrites the callsign in the left text widget.
        updateCallsign();
    }

    @Override
    public void onStateChanged(boolean drawerOpened)
    {

    }

    @Override
    public void onUasRemoved()
    {

    }

    @Override
    public void onPause()
    {
        // With the OSD preference off the holder widgets are not paused here; the top bar is
        // paused either way.
        super.onPause();
        if (topBar != null)
        {
            topBar.onPause();
        }

        if(UiPrefManager.osdOn) {
            for (WidgetHolder widget : widgetHolders) {
                if(widget.layoutId>=0) {
                    widget.pauseWidget();
                }
            }
        }

        SideBarManager.refresh();
    }

    @Override
    public boolean shouldAutoClose() {

        // Auto-close follows the side bar manager's answer alone.
        if(SideBarManager.autoCloseSidebar())
            return true;

        return false;
    }

    @Override
    public void onExpand()
    {
        // The quickbar is removed from its current parent first, because Android's addView throws
        // IllegalStateException for a child that already has a parent.
        View quickbar = UASToolDropDownReceiver.getInstance().getQuickbar();
        if(quickbar!=null) {
            ViewGroup parent = ((ViewGroup) quickbar.getParent());
            if (parent != null) {
                parent.removeView(quickbar);
            }

            if(quickbarHolder!=null) {
                // WRAP_CONTENT lets the holder take the quickbar's height once it is hosting it; the
                // quickbar as wide as its commands, so it leaves the side bars and the reticle free.
                quickbarHolder.addView(quickbar,0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)); //view to be added, at index 0
                quickbarHolder.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }


        if (topBar != null)
            topBar.onExpand();

        // Unlike the update and pause loops, every holder gets onExpand here, with or without a
        // layout.
        for(WidgetHolder widget : widgetHolders)
        {
            widget.onExpand();
        }

        // Holders are refreshed only while an item is attached.
        if(this.uasItem != null)
            refreshHolders();

        // Margins are recomputed for the new size before the side bar is reopened after a delay.
        SideBarManager.getInstance().updateMargins();
        SideBarManager.getInstance().reopenDelayed();
    }

    @Override
    public void onCollapse()
    {
        Quickbar quickbar = UASToolDropDownReceiver.getInstance().getQuickbar();
        if(quickbar!=null) {
            ViewGroup parent = ((ViewGroup) quickbar.getParent());
            if (parent != null) {
                parent.removeView(quickbar);
            }

            // On collapse the quickbar goes back to the control layout at index 0, reversing
            // onExpand. It spans the control layout's width there.
            UASToolDropDownReceiver.getInstance().getControlLayout().addView(quickbar, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); //view to be added, at index 0
            // After being re-added under the control layout, the quickbar recomputes its own
            // layout.
            quickbar.refreshLayout();
        }

        if (topBar != null)
            topBar.onCollapse();

        // Every holder gets onCollapse, as in onExpand, whatever its layoutId.
        for(WidgetHolder widget : widgetHolders)
        {
            widget.onCollapse();
        }

        if(this.uasItem != null)
            refreshHolders();

        SideBarManager.getInstance().updateMargins();
        SideBarManager.getInstance().reopenDelayed();
    }

    @Override
    public void onReady()
    {
            super.onReady();
            // The side bar is cleared once the base class reports ready.
            SideBarManager.clearSidebar();
    }
    @Override
    public void onSizeChanged(int width, int height)
    {
        super.onSizeChanged(width, height);

        // The zoom box is told the new view size; for example, a 1920 by 1080 view passes 1920 and
        // 1080. A holder with no widget yet is left alone.
        if(zoomBoxHolder != null)
        {
            ZoomBoxWidget zoombox = (ZoomBoxWidget) zoomBoxHolder.getWidget();
            if(zoombox != null)
                zoombox.setAspectRatio(width, height);
        }
    }

    @Override
    public void updateDisplay()
    {
        if (topBar != null)
            topBar.updateDisplay();

        // The disconnected banner is hidden only while an attached UAS reports otherwise
        if (disconnectedBanner != null)
        {
            int visibility;
            // A null item counts as disconnected, so the banner is shown before any item is
            // attached. The visibility is written only when it differs from the current one.
            if (uasItem != null && !uasItem.isDisconnected())
                visibility = View.GONE;
            else
                visibility = View.VISIBLE;

            if (disconnectedBanner.getVisibility() != visibility)
                disconnectedBanner.setVisibility(visibility);
        }

        // Holder widgets are refreshed only while the OSD preference is on; the top bar and the
        // banner are updated either way.
        if(UiPrefManager.osdOn) {
            for (WidgetHolder widget : widgetHolders) {
                if(widget.layoutId>=0) {
                    widget.updateDisplay();
                }
            }
        }

        SideBarManager.refresh();
    }

    @Override
    public void onZoomChanged()
    {
        // The zoom box gets the scale and pan that the base class holds after its own handling.
        super.onZoomChanged();

        if(zoomBoxHolder != null)
        {
            ZoomBoxWidget zoombox = (ZoomBoxWidget) zoomBoxHolder.getWidget();
            if(zoombox != null)
                zoombox.applyZoomAndPan(zoomScale, zoomX, zoomY);
        }
    }

    public int getTopBarBottom()
    {
        // Both measure specs are UNSPECIFIED, so this returns the top bar's natural height in
        // pixels and not a position. It measures again on every call.
        topBar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        return  topBar.getMeasuredHeight();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // isInEditMode is true inside a layout editor, where the plugin context and the map view
        // activity used below are not looked up.
        if(!this.isInEditMode())
        {
            density = UASToolDropDownReceiver.getInstance().getPluginContext().getResources().getDisplayMetrics().density;
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) MapView.getMapView().getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }

        // The list is cleared before it is filled, so attaching to a window again does not add the
        // same holders twice.
        widgetHolders.clear();

        topBar = (TopBarWidget)findViewById(PluginResources.ViewIds.video_ui_topbar);
        // A negative Z makes Android draw the top bar beneath sibling views with a higher Z.
        topBar.setZ(-100);
        headingHolder = (WidgetHolder)findViewById(PluginResources.ViewIds.video_ui_uasheadingwidgetholder);
        windHolder = (WidgetHolder)findViewById(PluginResources.ViewIds.video_ui_windwidgetholder);
        textLeftHolder = (WidgetHolder)findViewById(PluginResources.ViewIds.video_ui_textleftholder);
        textRightHolder = (WidgetHolder)findViewById(PluginResources.ViewIds.video_ui_textrightholder);
        reticleHolder = (WidgetHolder)findViewById(PluginResources.ViewIds.video_ui_reticlewidgetholder);
        poiHolder = (WidgetHolder)findViewById(PluginResources.ViewIds.video_ui_poimarkerwidgetholder);
        gpsHolder = (WidgetHolder)findViewById(PluginResources.ViewIds.video_ui_gpswidgetholder);
        linkHolder = (WidgetHolder)findViewById(PluginResources.ViewIds.video_ui_linkwidgetholder);
        recordHolder = (WidgetHolder)findViewById(PluginResources.ViewIds.video_ui_recordwidgetholder);
        pipHolder = (WidgetHolder)findViewById(PluginResources.ViewIds.video_ui_pip_videowidgetholder);
        mapHolder = (WidgetHolder)findViewById(PluginResources.ViewIds.video_ui_mapwidgetholder);
        customHolder = (WidgetHolder)findViewById(PluginResources.ViewIds.video_ui_customwidgetholder);
        zoomBoxHolder = (WidgetHolder)findViewById(PluginResources.ViewIds.video_ui_zoomboxwidgetholder);
        disconnectedBanner = (TextView)findViewById(PluginResources.ViewIds.top_uas_disconnected_banner);
        bottomBarHolder = (WidgetHolder)findViewById(PluginResources.ViewIds.video_ui_bottombarholder);
        taskHolder = (WidgetHolder)findViewById(PluginResources.ViewIds.video_ui_taskwidgetholder);
        gimbalHeadHolder = (WidgetHolder)findViewById(PluginResources.ViewIds.video_ui_gimbalheadholder);
        videoInfoHolder = (WidgetHolder)findViewById(PluginResources.ViewIds.video_ui_videoinfoholder);
        gimbalModeHolder = (WidgetHolder)findViewById(PluginResources.ViewIds.video_ui_gimbal_modeholder);
        quickbarHolder = (RelativeLayout)findViewById(PluginResources.ViewIds.video_ui_qbholder);

        // Only direct children are checked, in child order, which sets the order of the holder
        // loops.
        for (int i = 0; i < getChildCount(); ++i)
        {
            View view = getChildAt(i);
            if(view instanceof WidgetHolder)
            {
                WidgetHolder child = (WidgetHolder)view;
                widgetHolders.add(child);
            }
        }

        // Each drawer is registered with the shared DrawerManager only if the layout contains it.
        BottomDrawer drawer = (BottomDrawer) findViewById(PluginResources.ViewIds.drawer_bottom);
        if(drawer != null)
        {
            DrawerManager.getInstance().setDrawer(Drawer.DrawerSide.BOTTOM, drawer);
        }

        RightDrawer rightDrawer = (RightDrawer) findViewById(PluginResources.ViewIds.drawer_right);
        if(rightDrawer != null)
        {
            DrawerManager.getInstance().setDrawer(Drawer.DrawerSide.RIGHT, rightDrawer);
        }

        // The side bar is opened after a delay only when the video page is the current page.
        if(UASToolDropDownReceiver.getInstance().getCurrentPage() == UASToolDropDownReceiver.getInstance().getVideoPage())
            SideBarManager.openSidebarDelayed();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Collapsing on detach hands the quickbar back to the control layout and gives every
        // holder onCollapse before the listener is dropped.
        onCollapse();
        if(uasItem != null)
            uasItem.removeOwnerListener(this);

        // The side bar is cleared 50 ms later, after the detach has finished.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                SideBarManager.clearSidebar();
            }
        }, 50);
    }

    /**
     * Opens the layout in this UI's drawer of that side for its item; the editor's save-and-close
     * and cancel close the drawer again.
     */
    @Override
    public View createView(final Drawer.DrawerSide drawer, int resId, final DrawerEdit.DrawerEditCallback callback)
    {
        // The caller's callback runs first in each case; only onClosed and onCancel then close the
        // drawer of the given side, while onSaved and onError leave it open.
        return DrawerManager.getInstance().showDrawer(uasItem, drawer, resId, new DrawerEdit.DrawerEditCallback() {
            @Override
            public View onViewCreated(View view) {
                return callback.onViewCreated(view);
            }

            @Override
            public void onSaved() {
                callback.onSaved();
            }

            @Override
            public void onClosed() {
                callback.onClosed();
                DrawerManager.getInstance().closeDrawer(drawer);
            }

            @Override
            public void onError(String lastError) {
                callback.onError(lastError);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
                DrawerManager.getInstance().closeDrawer(drawer);
            }
        });
    }

    /** The drawers of this UI keep their sides. */
    @Override
    public void onSideChanged(Drawer.DrawerSide to)
    {
    }

    public static boolean isDexEnabled()
    {
        // True only when the DEX controls preference is on and compass tilt is not locked.
        return  UiPrefManager.dexControls && !UiPrefManager.compassTiltLocked;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        // A null key is ignored; other keys go through the base class first.
        if(key != null)
        {
            if (key.equals("uastool.pref_ui_osd_on")) {
                // Toggling the OSD re-runs refreshHolders, which shows or hides the top bar and
                // replays each holder's own preference.
                refreshHolders();
            }else if (key.equals("uastool.pref_ui_use_gimbalstick")) {
                // Regenerate the gimbalbar
                if (SideBarManager.getCurrentWidget() instanceof GimbalBarWidget)
                {
                    // The index is read before clearing so that the same side bar entry can be
                    // shown again. The side bar is rebuilt only when the gimbal bar is the widget
                    // currently showing.
                    int currentIndex = SideBarManager.getInstance().currentIndex;
                    SideBarManager.clearSidebar();
                    SideBarManager.showSidebar(currentIndex);
                }
            }
        }
    }

    private void updateCallsign()
    {
        ((Activity)MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callsign is written only when the left text holder has a widget and is
                // visible. uasItem is read when the runnable runs on the UI thread, not when it
                // was posted.
                if(textLeftHolder != null && textLeftHolder.getWidget() != null && textLeftHolder.getVisibility() == View.VISIBLE)
                {
                    ColorTextView callsign = (ColorTextView)textLeftHolder.getWidget().findViewById(PluginResources.ViewIds.textleft_uas_callsign);
                    callsign.setText(uasItem.getCallsign());
                }
            }
        });

    }

    protected void refreshHolders()
    {
        if(topBar != null)
        {
            ((Activity)MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only this visibility change is posted to the UI thread; the holder loop
                    // below runs on the caller's thread.
                    topBar.setVisibility(UiPrefManager.osdOn ? View.VISIBLE:View.GONE);
                }
            });
        }


        SharedPreferences sp = UASToolDropDownReceiver.getPreferences();
        for (WidgetHolder widget : widgetHolders) {
            // Holders without a prefName are skipped. The others receive their own key as if that
            // preference had just changed, so they re-read its current value.
            String key = widget.prefName;
            if(key != null)
                widget.onSharedPreferenceChanged(sp, widget.prefName);
        }

        // postInvalidate asks for a redraw and can be called from a thread other than the UI
        // thread.
        postInvalidate();
    }
}
