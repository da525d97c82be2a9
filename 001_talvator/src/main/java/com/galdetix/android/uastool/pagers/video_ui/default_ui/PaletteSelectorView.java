/*
 * Shows a side-bar grid of toggle buttons, one per palette of the active UAS item, and applies the
 * palette the user chooses. A tap on a button applies that palette at once; repeated
 * toggleSelector calls instead move the highlight one button at a time and apply it after a pause.
 * The static instance and the bOpenWhenReady flag link the static entry points to the attached
 * view: when no view is attached, both entry points show the side bar, and onAttachedToWindow
 * reads the flag to decide whether to start cycling. onUpdate rebuilds the buttons from the item's
 * palette list, and detaching clears the instance and cancels any pending commit.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import talvator.UASTool.SideBarManager;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.Arrays;

public class PaletteSelectorView extends VideoWidget  {

    public static final String TAG = "PaletteSelectorView";

    /**
     * Quiet time after the last toggle before the highlighted palette is applied; each toggle
     * restarts it.
     */
    public static final int COMMIT_DELAY_MS = 750;

    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow, so non-null means the
     * selector is on screen.
     */
    private static PaletteSelectorView inst;

    /**
     * True when the selector was opened by openSelector; then attaching only highlights the
     * current palette, and a toggle while it is open closes the side bar.
     */
    private static boolean bOpenWhenReady;

    private GridLayout buttonGrid;

    private ScrollView scrollView;

    private CountDownTimer selectTimer;

    /**
     * Shared index into both the palette array and buttonGrid's children; refreshButtons sets it
     * to -1 when the current palette is not in the list.
     */
    private int paletteSelectorIndex;

    public static PaletteSelectorView getInstance() {
        return inst;
    }

    public PaletteSelectorView(Context context) {
        super(context);
    }

    public PaletteSelectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PaletteSelectorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Opens the selector when it is not showing; otherwise it either closes it (opened by
     * openSelector) or advances the highlight and restarts the commit timer.
     */
    public static void toggleSelector() {
        if (PaletteSelectorView.getInstance() != null) {
            if (PaletteSelectorView.bOpenWhenReady) {
                SideBarManager.clearSidebar();
                return;
            }
            // advance to next palette selected
            PaletteSelectorView.getInstance().advanceSelection();
            // delay committing the palette until cycling through them stops
            PaletteSelectorView.getInstance().restartCommitTimer();
        } else {
            // Resetting the flag means an open that does not go through openSelector takes the
            // auto-advance path.
            PaletteSelectorView.bOpenWhenReady = false;
            // Unlike openSelector, the side bar is shown from a new background thread here.
            new Thread( new Runnable() {
                @Override
                public void run() {
                    SideBarManager.showSidebar(PluginResources.Layout.palette_selector);
                }
            } ).start();
        }
    }

    /**
     * Acts as open/close: closes a showing selector, otherwise marks it as opened for browsing and
     * shows it.
     */
    public static void openSelector() {
        if (PaletteSelectorView.getInstance() != null) {
            SideBarManager.clearSidebar();
        } else {
            PaletteSelectorView.bOpenWhenReady = true;
            SideBarManager.showSidebar(PluginResources.Layout.palette_selector);
        }
    }

    /**
     * Grows or shrinks buttonGrid to newCount children, appending new buttons or removing from the
     * end; going from 5 to 3 removes the children at index 4, then 3.
     */
    private void setButtonCount(int newCount) {
        int oldCount = buttonGrid.getChildCount();
        if (oldCount != newCount) {
            if (oldCount < newCount) {
                for (int i = oldCount; i < newCount; i++) {
                    Context context = UASToolDropDownReceiver.getInstance().getPluginContext();
                    GridLayout.LayoutParams param = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f),
                            GridLayout.spec(GridLayout.UNDEFINED, 1f));
                    // Button height follows the receiver's full-screen state when the button is
                    // created; existing buttons keep their height.
                    if (UASToolDropDownReceiver.getInstance().isFullScreen()) {
                        param.height =
                                (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_button_size_full);
                    } else {
                        param.height =
                                (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_button_size_half);
                    }
                    ToggleButton button = (ToggleButton) LayoutInflater.from(context).inflate(PluginResources.Layout.mavlink_mode_button, null);
                    button.setLayoutParams(param);
                    // A tap applies the button's tag (the palette name set by refreshButtons)
                    // directly and closes, without waiting for the commit timer.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activeUas.setPalette((String) button.getTag());
                            SideBarManager.clearSidebar();
                        }
                    });
                    buttonGrid.addView(button);
                }
            } else {
                for (int i = oldCount; i > newCount; i--) {
                    buttonGrid.removeViewAt(i - 1);
                }
            }
        }
    }

    private void scrollSelectedIntoView() {
        // scrollToDescendant only exists from API 29, so older devices do not scroll to the
        // selection; with no palette selected (index -1) there is nothing to scroll to.
        View target = buttonGrid.getChildAt(paletteSelectorIndex);
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && target != null ) {
            scrollView.scrollToDescendant(target);
        }
    }

    /**
     * Posted to the view's queue so it runs after any refreshButtons already posted and sees the
     * buttons it built.
     */
    private void advanceSelection() {
        post(new Runnable() {
            @Override
            public void run() {
                // handle unhighlighting current selection
                ToggleButton unhighlight = (ToggleButton) buttonGrid.getChildAt(paletteSelectorIndex);
                if (unhighlight != null) {
                    unhighlight.setChecked(false);
                }
                // wrap-advance through list
                String[] options = activeUas.getPalettes();
                // With no palettes the old highlight is still removed but the index is left
                // unchanged.
                if (options == null || options.length == 0) {
                    return;
                }
                // Wraps at the end: with 3 palettes, index 2 becomes 0, and -1 (current not in
                // list) becomes 0.
                paletteSelectorIndex = (paletteSelectorIndex + 1) % options.length;
                // handle highlighting new selection
                ToggleButton newHighlight = (ToggleButton) buttonGrid.getChildAt(paletteSelectorIndex);
                if (newHighlight != null) {
                    newHighlight.setChecked(true);
                }
                scrollSelectedIntoView();
            }
        });
    }

    /**
     * Rebuilds the buttons on the view's queue to match the active item's palettes and resets the
     * selection to its current palette.
     */
    public void refreshButtons() {
        post(new Runnable() {
            @Override
            public void run() {

                String[] options = activeUas.getPalettes();
                setButtonCount(options.length);

                String current = activeUas.getPalette();
                // indexOf gives -1 when the current palette is missing, which leaves no button
                // checked.
                paletteSelectorIndex = Arrays.asList(options).indexOf(current);

                // set each button value, and highlight current selection
                for (int i = 0; i < options.length; i++) {
                    String s = options[i];

                    ToggleButton b = (ToggleButton) buttonGrid.getChildAt(i);
                    b.setTag(s);

                    // The current palette is prefixed with "*" in both texts, so it stays marked
                    // while the checked highlight moves during cycling.
                    if (s.equals(current)) {
                        b.setTextOn("*" + s);
                        b.setTextOff("*" + s);
                    } else {
                        b.setTextOn(s);
                        b.setTextOff(s);
                    }

                    b.setChecked(s.equals(current));
                }
                scrollSelectedIntoView();
            }
        });
    }

    /**
     * Starts a one-shot countdown; when it finishes without being restarted, the palette at
     * paletteSelectorIndex is applied.
     */
    private void restartCommitTimer() {
        if (selectTimer != null) {
            selectTimer.cancel();
        }
        // Cancelling the previous timer first keeps only one commit pending, so each toggle press
        // pushes the commit back by the full COMMIT_DELAY_MS.
        selectTimer = new CountDownTimer(COMMIT_DELAY_MS, COMMIT_DELAY_MS) {
            @Override
            public void onTick(long l) {}
            @Override
            public void onFinish() {
                selectTimer = null;
                // The map view's activity is used to put the commit on the UI thread, where the
                // views and the index are updated.
                Activity activity = ((Activity) MapView.getMapView().getContext());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the commit if the selector has been closed since the timer
                        // started.
                        if (PaletteSelectorView.getInstance() != null) {
                            // set palette, if within bounds
                            String[] options = activeUas.getPalettes();
                            // Guards against -1 and against a palette list that shrank after the
                            // index was set.
                            if (paletteSelectorIndex >= 0 && paletteSelectorIndex < options.length) {
                                PaletteSelectorView.this.activeUas.setPalette(options[paletteSelectorIndex]);
                            }
                            // finish up
                            SideBarManager.clearSidebar();
                        }
                    }
                });
            }
        };
        selectTimer.start();
    }

    @Override
    public void onUpdate(UASItem uasItem) {
        super.onUpdate(uasItem);
        // Nothing to show until the superclass has an active item.
        if (activeUas == null) {
            return;
        }
        refreshButtons();
    }

    @Override
    public RelativeLayout.LayoutParams getCustomLayoutFull() {
        // Full-screen layout wraps its height to the button grid.
        return getCustomLayoutFullWrapHeight();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        inst = this;
        scrollView = (ScrollView) findViewById(PluginResources.ViewIds.scroll_grid_palette_selector);
        buttonGrid = (GridLayout) findViewById(PluginResources.ViewIds.grid_palette_selector);
        // After 200 ms, toggleSelector sees inst set and the flag false, so it advances the
        // highlight and starts the commit timer.
        if( !PaletteSelectorView.bOpenWhenReady ) {
            // opened by toggling: advance the selection shortly after showing
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    toggleSelector();
                }
            }, 200);
        } else {
            // highlight current palette
            ToggleButton current = (ToggleButton) buttonGrid.getChildAt(paletteSelectorIndex);
            if (current != null) {
                current.setChecked(true);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        inst = null;
        // The flag is kept, so a selector the side bar opens again across a resize keeps its way of
        // opening (a long-pressed one does not start advancing and commit a palette). Cancelling
        // the timer stops a commit after close.
        if (selectTimer != null) { selectTimer.cancel(); }
    }

}
