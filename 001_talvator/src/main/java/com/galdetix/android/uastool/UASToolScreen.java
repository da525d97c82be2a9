/*
 * Base for screens shown inside a UASToolFragment or, when there is no fragment, in the right-hand
 * drawer through DrawerManager. attachTo binds a screen to a UAS item and fragment and sets the
 * class-wide screenShown flag, which hideAll and detaching clear. showScreen and showChildScreen
 * send the next screen to the fragment when there is one; otherwise they attach it themselves with
 * a null fragment and open the drawer. A child screen keeps its parent so goBack can return to it.
 */
package com.galdetix.android.uastool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.Drawer;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager;

/**
 * Generic screen that can be used within the UASToolDropdown
 */
public abstract class UASToolScreen extends LinearLayout {
    protected static String TAG = "UASToolScreen";
    protected final Context context;
    UASToolScreen parentScreen;
    protected UASItem selectedItem;
    protected UASToolFragment fragment;
    /**
     * Shared by all screens: any screen's attachTo sets it, and hideAll or any screen's detach
     * clears it.
     */
    protected static boolean screenShown = false;

    public UASToolScreen(Context context) {
        super(context);
        this.context = context;
    }

    public UASToolScreen(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public UASToolScreen(final Context context, final AttributeSet attrs,
            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public static void hideAll() {

        // The drawer is closed only while the flag is set; the flag is cleared either way.
        if (isScreenShown()) {
            DrawerManager.getInstance().closeRightDrawer();
        }

        screenShown = false;
    }

    public static boolean isScreenShown() {
        return screenShown;
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is identity, the same result as Object.equals.
        return obj instanceof UASToolScreen && (UASToolScreen) obj == this;
    }

    public void attachTo(UASItem item, UASToolFragment toolScreen) {
        this.selectedItem = item;
        this.fragment = toolScreen;
        UASToolScreen.screenShown = true;
    }

    public Context getPluginContext() {
        return context;
    }

    /**
     * Returns the UAS item this screen is attached to.
     */
    public UASItem getSelectedUASItem() {
        return selectedItem;
    }

    /**
     * Returns false for a screen with no parent, leaving the back action to the caller.
     */
    public boolean goBack() {
        if (parentScreen == null) {
            return false;
        }

        // Case that we are using the fragment: it closes the screen on top (its goBack would
        // ask this screen again)
        if (fragment != null) {
            fragment.closeCurrentScreen();
        } else {
            // No fragment: show the parent screen in the drawer
            showScreen(parentScreen);
        }

        // INVISIBLE hides the screen but keeps its layout space.
        hide();

        return true;
    }

    public void onShow() {

    }

    /**
     * Shows the given screen in the fragment, or in the right drawer when
     * there is no fragment.
     */
    public void showScreen(final UASToolScreen screen) {
        if (fragment != null) {
            fragment.setCurrentScreen(screen, selectedItem, fragment);
            return;
        }

        // The screen takes this screen's item and a null fragment, so its own navigation also goes
        // through the drawer.
        screen.attachTo(selectedItem, null);

        DrawerManager.getInstance().showDrawerView(selectedItem,
                Drawer.DrawerSide.RIGHT, screen, null);
    }

    public void showChildScreen(final UASToolScreen childScreen,
            final UASToolScreen parentScreen) {
        // The parent is set before routing, so goBack on the child works on either path. The
        // parent passed in need not be this screen.
        childScreen.parentScreen = parentScreen;

        if (fragment != null) {
            fragment.setCurrentScreen(childScreen, selectedItem, fragment);
            return;
        }

        childScreen.attachTo(selectedItem, null);

        DrawerManager.getInstance().showDrawerView(selectedItem,
                Drawer.DrawerSide.RIGHT, childScreen, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        UASToolScreen.screenShown = false;
    }
}
