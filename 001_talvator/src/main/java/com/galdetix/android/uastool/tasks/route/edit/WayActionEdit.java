/*
 * Lets the user pick a WayPoint.Action from a spinner listing every value of that enum, and keeps
 * the chosen value in a field that getAction returns. setup or setAction must supply the value
 * before attachment, because onAttachedToWindow selects it in the spinner only once. After that,
 * the user's selections flow back through the item-selected listener into readSelection. In a
 * layout preview (isInEditMode), the label, spinner and listeners are skipped and only the
 * selector row is attached, so setLocked relies on a normal attached run where those fields are
 * set.
 */
package com.galdetix.android.uastool.tasks.route.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.route.WayPoint;

public class WayActionEdit extends MultiEdit {

    /**
     * Null until setup or setAction runs.
     */
    private WayPoint.Action action;

    private TextView actionLabel;
    private PluginSpinner actionSpinner;
    private ArrayAdapter<WayPoint.Action> actionAdapter;

    public WayActionEdit(Context context) {
        super(context);
    }

    public WayActionEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WayActionEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    static void handleClick(WayActionEdit wayActionEdit) {
        wayActionEdit.readSelection();
    }

    // Read values from the UI.
    private void readSelection() {
        // Takes the spinner's current item, which is one of the enum constants the adapter was
        // built from.
        action = (WayPoint.Action) actionSpinner.getSelectedItem();
    }

    // Nothing to refresh for this control.
    @Override
    public void refresh() {
    }

    @Override
    public void setLocked(boolean locked) {
        if(locked) {
            actionLabel.setTextColor(Color.GRAY);
        } else {
            actionLabel.setTextColor(Color.WHITE);
        }
        actionSpinner.setEnabled(!locked);
    }

    //
    // Activate interface.
    //

    // Get current selection.
    public WayPoint.Action getAction() {
        return action;
    }

    // Activate interface.
    public void setup(WayPoint.Action action, boolean locked) {
        // Passes locked to the base class's setActive and stores the action without touching the
        // spinner.
        super.setActive(locked);
        this.action = action;
    }

    //
    // Initialize the GUI the first time this layout gets attached to our parent.
    //

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Do not initialize in design mode.
        if(!isInEditMode()) {
            // Locate GUI elements in the layout.
            actionLabel = (TextView) this.findViewById(PluginResources.ViewIds.wayedit_action_title);
            actionSpinner = (PluginSpinner) this.findViewById(PluginResources.ViewIds.wayedit_action_value);

            // Built from WayPoint.Action.values(), so list positions follow the enum's declaration
            // order; items use the plugin's white text layout, and the drop-down uses the standard
            // platform row.
            actionAdapter = new ArrayAdapter<WayPoint.Action>(UASToolDropDownReceiver.getInstance().getPluginContext(), PluginResources.Layout.spinner_text_white_view, WayPoint.Action.values());
            actionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            actionSpinner.setAdapter(actionAdapter);
            // getPosition finds the stored action by equality in the adapter's list.
            actionSpinner.setSelection(actionAdapter.getPosition(action));

            // Detect items being selected from the spinner.
            actionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    WayActionEdit.handleClick(WayActionEdit.this);
                }

                // Leaving nothing selected keeps the last action.
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Long click on spinner to show a description.
            actionSpinner.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    UASToolDropDownReceiver.getInstance().showHelp("WayPoint Action", "Specify the action of the aircraft when it arrives at this waypoint.");
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }

        // Attach the checkbox.
        RelativeLayout selectLayout = (RelativeLayout) this.findViewById(PluginResources.ViewIds.wayedit_select_action);
        CheckBox selectCheck = (CheckBox) this.findViewById(PluginResources.ViewIds.wayedit_select_action_check);
        setupSelector(selectLayout, selectCheck);
    }

    public void setAction(WayPoint.Action action) {
        this.action = action;
    }
}
