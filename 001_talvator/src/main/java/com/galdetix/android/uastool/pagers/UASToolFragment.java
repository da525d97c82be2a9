package com.galdetix.android.uastool.pagers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayDeque;
import java.util.Deque;

import talvator.UASTool.SideBarManager;

/**
 * A page of the plug-in's pager that shows one screen at a time over its home screen. Screens
 * opened with setCurrentScreen stack up; goBack returns to the one before, and closing the last
 * one shows the home screen again.
 */
public abstract class UASToolFragment extends UASToolScreen {

    /** The screen shown when no other screen is open; may be null. */
    public UASToolScreen homeScreen;
    /** The mission manager screen of this fragment, once one was opened. */
    public UASToolScreen missionManagerScreen;

    private final Deque<UASToolScreen> screens = new ArrayDeque<>();

    public UASToolFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUASItem(UASItem item) {
        this.selectedItem = item;
    }

    public UASItem getUASItem() {
        return selectedItem;
    }

    /**
     * Shows the screen for the item in place of the current one. A screen that is already open
     * is brought back to the top instead of being added twice.
     */
    public void setCurrentScreen(UASToolScreen screen, UASItem item, UASToolFragment fragment) {
        if (screen == null)
            return;
        UASToolScreen current = screens.peek();
        if (current != null && current != screen)
            current.setVisibility(View.GONE);
        else if (current == null)
            showHome(false);
        screens.remove(screen);
        screens.push(screen);
        if (screen.getClass().getSimpleName().contains("MissionManager"))
            missionManagerScreen = screen;
        screen.attachTo(item, fragment != null ? fragment : this);
        if (screen.getParent() == null)
            addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        screen.setVisibility(View.VISIBLE);
        screen.onShow();
    }

    /** The screen on top, or the home screen when none is open. */
    public UASToolScreen getCurrentScreen() {
        UASToolScreen current = screens.peek();
        return current != null ? current : homeScreen;
    }

    /**
     * Asks the screen on top to go back first (as the drawers do); only when its goBack returns
     * false is it closed and the one below it shown. Returns false when no screen was open.
     */
    @Override
    public boolean goBack() {
        if (screens.isEmpty())
            return false;
        if (!screens.peek().goBack())
            closeCurrentScreen();
        return true;
    }

    public void closeCurrentScreen() {
        UASToolScreen top = screens.poll();
        if (top != null)
            removeView(top);
        if (screens.isEmpty())
            showHome(true);
        UASToolScreen next = getCurrentScreen();
        if (next != null) {
            next.setVisibility(View.VISIBLE);
            next.onShow();
        }
    }

    /** Closes every open screen and shows the home screen. */
    public void closeFragment() {
        while (!screens.isEmpty())
            removeView(screens.poll());
        showHome(true);
    }

    /**
     * Shows or hides the page's own views (the home screen; on the control page its video and
     * quick bar): hidden while a screen is open, so that the screen fills the page. The video's
     * side bar (drawn over the drop-down) is closed with it.
     */
    private void showHome(boolean show) {
        for (int i = 0; i < getChildCount(); i++)
            if (!screens.contains(getChildAt(i)))
                getChildAt(i).setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show)
            SideBarManager.clearSidebar();
    }

    /** Refreshes the screen on display. */
    public void refresh() {
        UASToolScreen current = getCurrentScreen();
        if (current != null)
            current.onShow();
    }

    /** Stops the fragment: every open screen is closed. */
    public void stop() {
        closeFragment();
    }

    /**
     * Opens the configuration screen of the named radio (Silvus, TrellisWare, WaveRelay) for the
     * item; other names open nothing.
     */
    public void showRadioConfig(UASItem item, String radioName) {
        int layout;
        if ("Silvus".equals(radioName))
            layout = PluginResources.Layout.radio_silvus_config_screen;
        else if ("TrellisWare".equals(radioName))
            layout = PluginResources.Layout.radio_trellisware_config_screen;
        else if ("WaveRelay".equals(radioName))
            layout = PluginResources.Layout.radio_wave_relay_config_screen;
        else
            return;
        UASToolScreen screen = (UASToolScreen) LayoutInflater.from(getContext()).inflate(layout, null);
        setCurrentScreen(screen, item != null ? item : selectedItem, this);
    }

    /** The messages of a radio are on its configuration screen. */
    public void showMessagesScreen(UASItem item, String radioName) {
        showRadioConfig(item, radioName);
    }
}
