/*
 * Shows a grid of toggle buttons, one per radio discovery service name from the plugin's string
 * array, and passes the chosen name to the RadioDiscovery singleton. On attach it finds the grid,
 * uses setButtonCount to grow or shrink it to the array length, then labels each button in order.
 * The click handler reads that label back at click time. A click asks discovery to show that
 * monitor, routed through WifiSignalMonitor.showNoticeDialog's callback for the "WiFi Signal"
 * entry, and clears the sidebar.
 */
package com.galdetix.android.uastool.radio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import talvator.UASTool.SideBarManager;
import talvator.UASTool.WifiSignalMonitor;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;

public class MonitorSelectorDialog extends VideoWidget {
    public static final String TAG = "MonitorSelectorDialog";

    /**
     * Assigned in onAttachedToWindow. setButtonCount dereferences it, so it must not run before
     * attach.
     */
    private GridLayout grid;
    private ScrollView scrollView;

    public MonitorSelectorDialog(Context context) {
        super(context);
    }

    public MonitorSelectorDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitorSelectorDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * setButtonCount will set the number of buttons for radio monitor selection.
     *
     * @param numButtons number of buttons to display.
     */
    private void setButtonCount(int numButtons) {

        // Existing children are reused, so only the difference is added or removed. For example, 3
        // children and 5 names adds two buttons; 5 children and 3 names removes indexes 4 and then
        // 3.
        int childCount = grid.getChildCount();
        if (childCount == numButtons) return;

        if (childCount < numButtons) {
            for (int i = childCount; i < numButtons; i++) {
                Context context = UASToolDropDownReceiver.getInstance().getPluginContext();
                // Create a new LayoutParams for the child
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(
                        GridLayout.spec(GridLayout.UNDEFINED, 1f), // Row
                        GridLayout.spec(GridLayout.UNDEFINED, 1f)  // Column
                );
                // The height follows the UI size mode at the moment a button is created. Buttons
                // that already exist keep their old params if the mode changes later.
                int height;
                if (UASToolDropDownReceiver.getInstance().isFullSizeUi()) {
                    height = (int) context.getResources()
                            .getDimension(PluginResources.Dimen.uastool_ui_button_size_full);
                } else {
                    height = (int) context.getResources()
                            .getDimension(PluginResources.Dimen.uastool_ui_button_size_half);
                }
                // Only the height is fixed. The weight of 1 on the row and column specs lets the
                // grid spread spare space evenly between buttons.
                layoutParams.height = height;

                // Inflating with a null parent drops the layout root's own params, which is why
                // the params built above are set explicitly.
                ToggleButton newButton = (ToggleButton) LayoutInflater.from(context)
                        .inflate(PluginResources.Layout.mavlink_mode_button, null);
                newButton.setLayoutParams(layoutParams);

                newButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is read when the button is clicked, not when it is created. The
                        // name assigned later in onAttachedToWindow is therefore the one passed
                        // on.
                        String buttonText = newButton.getText().toString();
                        // For "WiFi Signal", showMonitor runs only if the notice dialog invokes
                        // the callback; every other name calls it directly. The sidebar is cleared
                        // straight away in both cases.
                        if ("WiFi Signal".equals(buttonText)) {
                            WifiSignalMonitor.showNoticeDialog(new WifiSignalMonitor.Callback() {
                                @Override
                                public void invoke() {
                                    RadioDiscovery.getInstance().showMonitor(buttonText);
                                }
                            });
                        } else {
                            RadioDiscovery.getInstance().showMonitor(buttonText);
                        }
                        SideBarManager.clearSidebar();
                    }
                });

                grid.addView(newButton);
            }
        } else {
            for (int i = childCount; i > numButtons; i--) {
                // Removes from the end, so the first numButtons buttons keep their listeners.
                grid.removeViewAt(i - 1);
            }
        }
    }

    /**
     * The vehicle item is ignored, because the buttons depend only on the services array.
     */
    @Override
    public void setUASItem(UASItem uasItem) {
    }

    @Override
    public RelativeLayout.LayoutParams getCustomLayoutFull() {
        return this.getCustomLayoutFullWrapHeight();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        this.scrollView = findViewById(PluginResources.ViewIds.scroll_grid_radio_monitor_selector);
        this.grid = findViewById(PluginResources.ViewIds.grid_radio_monitor_selector);

        String[] names = UASToolDropDownReceiver.getInstance().getPluginContext().getResources().getStringArray(PluginResources.Array2.radio_discovery_services_names);

        // Must run before the loop, which casts getChildAt(i) for every i below names.length. An
        // empty array leaves an empty grid.
        setButtonCount(names.length);

        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            ToggleButton child = (ToggleButton) grid.getChildAt(i);
            // a toggle relabels itself with textOn/textOff when clicked, and the click reads the label
            child.setTextOn(name);
            child.setTextOff(name);
            child.setText(name);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
