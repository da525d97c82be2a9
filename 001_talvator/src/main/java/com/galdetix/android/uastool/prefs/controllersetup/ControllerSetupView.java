/*
 * Abstract view that shows a table of ControllerMappingRows. Each row pairs a key code with a
 * spinner of action names. When attached, it binds the table, runs the subclass hook, adds rows,
 * fills the spinners, wires the calibrate button and starts listening to preferences. Key events
 * highlight a row while the key is held. Hat and trigger axes become synthetic key events through
 * handleAxisKeys. setController must be called before events arrive, because onKey and
 * onGenericMotion read controller and its calibration. The static calibration dialog is shared by
 * every instance.
 */
package com.galdetix.android.uastool.prefs.controllersetup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import atak.core.ReviewNote;

import talvator.UASTool.ActionOption;
import talvator.UASTool.ControllerConfigStore;
import talvator.UASTool.ControllerDefinition;
import talvator.UASTool.ControllerType;
import talvator.UASTool.MotionEventUtils;

import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.filesystem.FileSystemUtils;

import java.util.ArrayList;

abstract public class ControllerSetupView extends RelativeLayout implements View.OnGenericMotionListener, View.OnKeyListener {
    public static final String TAG = "ControllerSetupView";
    /**
     * Static, so detaching any instance dismisses the dialog that the last showCalibrationDialog
     * call created.
     */
    private static AlertDialog calibrationDialog;
    protected final Context context;
    protected ControllerCalibration controllerCalibration = null;
    protected ControllerDefinition controller = null;
    protected TableLayout keybindTable;
    protected Context fragmentContext;

    /**
     * Only the prefs that have similar named tags are loaded in.
     */
    SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, @Nullable String key) {
            // Reloads the calibration for the current controller whenever a key with this prefix
            // changes.
            if (key != null && key.startsWith("uastool.controllerConfig2.")) {
                ControllerSetupView.this.controllerCalibration = ControllerConfigStore.getInstance().loadCalibration(controller);
            }
        }
    };


    public ControllerSetupView(Context context) {
        super(context);
        this.context = context;
    }

    public ControllerSetupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ControllerSetupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void postKeyEvent(final KeyEvent event) {
        // Adds the row from the table's message queue. The nested post then highlights it in a
        // later message, after the addView has run.
        keybindTable.post(new Runnable() {
            @Override
            public void run() {
                ControllerMappingRow row = ControllerMappingRow.create(event.getKeyCode(), MotionEventUtils.getKeyName(event.getKeyCode()));
                keybindTable.addView(row);
                keybindTable.post(new Runnable() {
                    @Override
                    public void run() {
                        highlightKey(event.getKeyCode());
                    }
                });

            }
        });
    }

    /**
     * Returns -1 when the name is not in ACTION_NAMES.
     */
    protected static int findFunctionIndex(String fnName) {
        return ControllerSetupConfig.ACTION_NAMES.indexOf(fnName);
    }

    private boolean isRealDevice(KeyEvent event) {
        return !event.getDevice().getName().equals("Virtual");
    }

    protected static void logMessage(String str) {
        UASToolDropDownReceiver.logMessage(str);
    }

    /**
     * Hook for subclasses. It runs after keybindTable is bound and before any rows are added or
     * spinners filled.
     */
    protected void onRowsBound() {
        return;
    }

    /**
     * Passes the same code for both directions, so a trigger pushed past the threshold either way
     * highlights the same row.
     */
    protected void sendAxisKey(float value, int keyCode) {
        handleAxisKeys(value, keyCode, keyCode);
    }

    /**
     * Use this method to make sure there is a row view for every view declared in ControllerMappingRow
     */
    public void addMissingRows() {
        for (ActionOption actionOption : ControllerMappingRow.keyOptions) {
            // NO ACTION entries never get a row.
            if ("NO ACTION".equals(actionOption.getActionName())) {
                continue;
            }
            int keyCode = actionOption.getKeyCode();
            ControllerMappingRow row = findRowForKey(keyCode);
            // Creates a row only when none exists, so repeated calls, as from populateSpinners, do
            // not add duplicates.
            if (row == null) {
                row = ControllerMappingRow.create(keyCode, actionOption.getKeyLabel());
                keybindTable.addView(row);
            }
        }
    }

    protected boolean clearKeyHighlight(int keyCode) {
        // A color of 0 clears the background. Returns whether a row exists for the key.
        return setRowBackground(keyCode, 0);
    }

    protected void handleAxisKeys(float value, int upKeycode, int dnKeycode) {
        // The comparison is strict, so a value equal to the threshold counts as released. For
        // example, with a threshold of 0.5, -0.8 presses dnKeycode and 0.2 releases both keys.
        if (Math.abs(value) > controller.getAxisThreshold()) {
            if (value > 0) {
                // This is a positive axis
                if (highlightKey(upKeycode)) {
                    KeyEvent upevent = new KeyEvent(KeyEvent.ACTION_DOWN, upKeycode);
                    onKey(this, upevent.getKeyCode(), upevent);
                }
            } else {
                if (highlightKey(dnKeycode)) {
                    // This is a negative axis
                    KeyEvent dnevent = new KeyEvent(KeyEvent.ACTION_DOWN, dnKeycode);
                    onKey(this, dnevent.getKeyCode(), dnevent);
                }
            }
        } else {
            // Below the threshold, each key that has a row gets an ACTION_UP on every call,
            // whether or not it was pressed before.
            if (clearKeyHighlight(upKeycode)) {
                KeyEvent upevent = new KeyEvent(KeyEvent.ACTION_UP, upKeycode);
                onKey(this, upevent.getKeyCode(), upevent);
            }
            if (clearKeyHighlight(dnKeycode)) {
                KeyEvent upevent = new KeyEvent(KeyEvent.ACTION_UP, dnKeycode);
                // onKey reads the code from the event, not from its keyCode argument.
                onKey(this, upKeycode, upevent);
            }
        }
    }

    protected void handleXAxis(float value) {
        // A positive hat X value maps to DPAD_RIGHT and a negative one to DPAD_LEFT.
        handleAxisKeys(value, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT);
    }

    public ControllerDefinition getController() {
        return controller;
    }

    public ArrayList<ActionOption> getFunctionSelections() {
        // Looks the table up by id, not through the keybindTable field.
        TableLayout keybindTable = this.findViewById(PluginResources.ViewIds.controller_keybinds_table);
        ArrayList<ActionOption> functions = new ArrayList<ActionOption>();

        for (int i = 0; i < keybindTable.getChildCount(); i++) {
            TableRow row = (TableRow) keybindTable.getChildAt(i);
            // Each child must be a TableRow with a numeric string tag and a PluginSpinner as its
            // second child. Integer.parseInt throws on any other tag. Results follow row order.
            int keycode = Integer.parseInt((String) row.getTag());
            PluginSpinner functionSpinner = (PluginSpinner) row.getChildAt(1);
            String function = (String) functionSpinner.getSelectedItem();
            ActionOption keyBind = new ActionOption(keycode, function);
            functions.add(keyBind);
        }
        return functions;
    }

    protected void handleYAxis(float value) {
        // A positive hat Y value maps to DPAD_DOWN and a negative one to DPAD_UP.
        handleAxisKeys(value, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP);
    }

    protected PluginSpinner findSpinnerForKey(int keyCode) {
        TableLayout keybindTable = this.findViewById(PluginResources.ViewIds.controller_keybinds_table);
        for (int i = 0; i < keybindTable.getChildCount(); i++) {
            View view = keybindTable.getChildAt(i);
            // Children that are not ControllerMappingRows are skipped. Returns null when no row
            // matches.
            if (view instanceof ControllerMappingRow) {
                ControllerMappingRow row = (ControllerMappingRow) view;
                if (row.getKeyId() == keyCode) {
                    return row.getChildSpinner();
                }
            }
        }
        return null;
    }

    ControllerMappingRow findRowForKey(int keyCode) {
        // keybindTable stays null until onAttachedToWindow binds it, so earlier calls log a
        // message and find nothing.
        if (keybindTable == null) {
            UASToolDropDownReceiver.logMessage("Missing keybind table in listener");
            return null;
        }

        for (int i = 0; i < keybindTable.getChildCount(); i++) {
            // Unlike findSpinnerForKey, this casts every child, so the table may hold only
            // ControllerMappingRows.
            ControllerMappingRow row = (ControllerMappingRow) keybindTable.getChildAt(i);
            if (row.getKeyId() == keyCode) {
                return row;
            }
        }
        return null;
    }

    public ArrayList<ActionOption> getSelectionsFor(int buttonPress) {
        ControllerSetupConfig.ControllerProfile activeController = ControllerSetupConfig.ControllerProfile.fromId(buttonPress);

        // An unknown id and CONTROLLER_SPECIFIC both fall back to the current controller's default
        // bindings, so a controller must be set.
        if (activeController == null || activeController == ControllerSetupConfig.ControllerProfile.CONTROLLER_SPECIFIC) {
            ControllerDefinition controller = getController();
            return controller.getDefaultKeyBinds();
        }
        return activeController.getMappings();
    }

    /**
     * Check if a row in the keyTable exists for the given keyCode. If one exists, the row is highlighted.
     */
    protected boolean highlightKey(int keyCode) {
        return setRowBackground(keyCode, context.getResources().getColor(PluginResources.Color2.lightBlueALPHA));
    }

    protected boolean setRowBackground(int keyCode, int color) {
        ControllerMappingRow row = findRowForKey(keyCode);
        if (row != null) {
            // Repaints only on a color change and scrolls only when highlighting. Returns true
            // whenever the row exists, even if nothing changed.
            if (row.getBackgroundColor() != color) {
                if (color != 0) {
                    scrollToRow(row.getTop());
                }
                row.setBackgroundColor(color);
            }
            return true;
        }
        // no row for this key
        return false;
    }

    protected void populateSpinners() {
        // Appends any action name missing from the static ACTION_NAMES, so every stored binding
        // can be shown. The appended names stay for later views.
        ArrayList<ActionOption> keyBinds = ControllerMappingView.getKeyBinds(ControllerType.getSelectedController());
        addMissingRows();

        for (ActionOption keyBind : keyBinds) {
            String fn = keyBind.getActionName();
            if (!ControllerSetupConfig.ACTION_NAMES.contains(fn)) {
                ControllerSetupConfig.ACTION_NAMES.add(fn);
            }
        }

        // One adapter is shared by all the spinners.
        ArrayAdapter<String> fnBindAdapter = new ArrayAdapter<String>(context,
                PluginResources.Layout.dark_spinner_item,
                ControllerSetupConfig.ACTION_NAMES);
        fnBindAdapter.setDropDownViewResource(PluginResources.Layout.dark_spinner_dropdown_item);

        for (int i = 0; i < keybindTable.getChildCount(); i++) {
            TableRow row = (TableRow) keybindTable.getChildAt(i);
            PluginSpinner spin = (PluginSpinner) row.getChildAt(1);
            spin.setAdapter(fnBindAdapter);
            // Each spinner is reset to NO ACTION first. If several bindings use the same key, the
            // last one wins.
            spin.setSelection(findFunctionIndex("NO ACTION"));

            // Find the KeyBind.
            int keyCode = -1;
            // A row with an empty tag keeps keyCode -1 and matches only a binding whose key code
            // is -1.
            String tag = (String) (row).getTag();
            if (!FileSystemUtils.isEmpty(tag)) {
                keyCode = Integer.parseInt(tag);
            }
            for (ActionOption keyBind : keyBinds) {
                if (keyCode == keyBind.getKeyCode()) {
                    spin.setSelection(findFunctionIndex(keyBind.getActionName()));
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs before any row is created here.
        ControllerMappingRow.initialize();

        // Skips all wiring in the layout editor.
        if (!isInEditMode()) {
            keybindTable = this.findViewById(PluginResources.ViewIds.controller_keybinds_table);
            //Allow child classes to do work before rows are added or spinners populated
            onRowsBound();

            // Rows are added first so that populateSpinners reaches every row.
            addMissingRows();
            populateSpinners();

            View calibButton = this.findViewById(PluginResources.ViewIds.controller_calibrate_button);
            if (calibButton != null) {
                calibButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ControllerSetupView.this.showCalibrationDialog();
                    }
                });
            }

            // Paired with the unregister call in onDetachedFromWindow.
            UASToolDropDownReceiver.getPreferences().registerOnSharedPreferenceChangeListener(prefsListener);
        }
    }

    @Override
    @ReviewNote(
            finding = "Null Dereference",
            rational = "false positive, it is fine to set setKeyListener/setOnGenericMotionListener to null, because we want java to remove the listener at runtime"
    )
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (calibrationDialog != null) {
            calibrationDialog.dismiss();
            calibrationDialog = null;
        }
        UASToolDropDownReceiver.getPreferences().unregisterOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    public boolean onGenericMotion(View view, MotionEvent motionEvent) {
        // Returns false for other devices so the event continues to other handlers.
        // controllerCalibration must already be loaded by setController.
        if (!this.controller.isControllerMotionEvent(motionEvent)) {
            return false;
        }

        // Hat and trigger axis values
        float x = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_X);
        float y = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_Y);
        // The trigger axis indexes come from the calibration. The readings drive the rows keyed
        // 1000 (left) and 1001 (right).
        float left = motionEvent.getAxisValue(controllerCalibration.leftTrigger.axis);
        float right = motionEvent.getAxisValue(controllerCalibration.rightTrigger.axis);

        sendAxisKey(left, 1000);
        sendAxisKey(right, 1001);

        handleXAxis(x);
        handleYAxis(y);

        // Consumes the event even when no axis crossed the threshold.
        return true;
    }

    /**
     * Highlights the row of a pressed key and clears it on release; keys without a row get one added.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Check the args
        if (!controller.isControllerKeyEvent(keyEvent)) {
            return false;
        }

        ControllerMappingRow row = findRowForKey(keyEvent.getKeyCode());
        // A key without a row gets one added later through postKeyEvent, and the event counts as
        // handled.
        if (row == null) {
            // keycode does not have a row in our UI.
            postKeyEvent(keyEvent);
            return true;
        }

        // Any action other than DOWN or UP returns false.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            return highlightKey(keyEvent.getKeyCode());
        } else {
            // delete the highlight
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                return clearKeyHighlight(keyEvent.getKeyCode());
            }
        }
        return false;
    }

    public void loadSelections(int buttonPress) {
        ArrayList<ActionOption> mappings = getSelectionsFor(buttonPress);

        // clear all spinners
        resetSpinners();

        //Sets selected item in spinner
        for (ActionOption keybind : mappings) {
            PluginSpinner spin = findSpinnerForKey(keybind.getKeyCode());

            if (spin != null) {
                spin.setSelection(findFunctionIndex(keybind.getActionName()));
            }
        }
    }

    /**
     * Resets every row spinner to NO ACTION. It always returns null.
     */
    protected PluginSpinner resetSpinners() {
        TableLayout keybindTable = this.findViewById(PluginResources.ViewIds.controller_keybinds_table);
        for (int i = 0; i < keybindTable.getChildCount(); i++) {
            View view = keybindTable.getChildAt(i);
            if (view instanceof ControllerMappingRow) {
                ControllerMappingRow row = (ControllerMappingRow) view;
                PluginSpinner spinner = row.getChildSpinner();
                spinner.setSelection(findFunctionIndex("NO ACTION"));
            }
        }
        return null;
    }

    protected void scrollToRow(int top) {
        if (keybindTable == null) {
            UASToolDropDownReceiver.logMessage("Missing keybind table in listener");
            return;
        }
        // Assumes the table's direct parent is a NestedScrollView. top is the row's offset inside
        // the table.
        NestedScrollView parent = (NestedScrollView) keybindTable.getParent();
        parent.smoothScrollTo(0, top);
    }

    public void setController(ControllerDefinition controller) {
        this.controller = controller;
        // A null controller leaves the previous calibration in place.
        if (this.controller != null) {
            controllerCalibration = ControllerConfigStore.getInstance().loadCalibration(controller);
            ImageView controllerImage = this.findViewById(PluginResources.ViewIds.controller_image);
            if (controllerImage != null) {
                controllerImage.setImageResource(controller.getImageResId());
            }
        }
    }

    public void setFragmentContext(Context fragmentContext) {
        this.fragmentContext = fragmentContext;
    }

    protected void setRowSpinnerEnabled(final int keyCode, boolean enable, String actionName) {
        if (keybindTable == null) {
            UASToolDropDownReceiver.logMessage("Missing keybind table in listener");
            return;
        }

        // Adds the action name to ACTION_NAMES so the row's spinner can select it. If no row
        // exists for the key, only that addition happens.
        if (!TextUtils.isEmpty(actionName) && !ControllerSetupConfig.ACTION_NAMES.contains(actionName)) {
            ControllerSetupConfig.ACTION_NAMES.add(actionName);
        }

        ControllerMappingRow row = findRowForKey(keyCode);
        if (row != null) {
            row.setSpinnerEnabled(enable, actionName);
        }
    }

    public void showCalibrationDialog() {
        Context context = UASToolDropDownReceiver.getInstance().getPluginContext();

        // The builder uses fragmentContext, so setFragmentContext must be called first. The view
        // and the button labels come from the plugin context.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.fragmentContext);

        ControllerCalibView calibView = (ControllerCalibView) LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext()).inflate(PluginResources.Layout.controller_calib, null);

        alertBuilder.setView(calibView);
        // The three buttons are created without listeners here. The view receives the dialog
        // through setDialog.
        alertBuilder.setPositiveButton(context.getString(PluginResources.StringIds.start), null);
        alertBuilder.setNeutralButton(context.getString(PluginResources.StringIds.next_skip), null);
        alertBuilder.setNegativeButton(context.getString(PluginResources.StringIds.cancel), null);
        calibrationDialog = alertBuilder.create();
        calibrationDialog.setCanceledOnTouchOutside(true);

        // A cancel, such as a touch outside the dialog, is routed to the Cancel button's click
        // handler. Both paths therefore end the same way.
        calibrationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                AlertDialog dialog = (AlertDialog) dialogInterface;
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).callOnClick();
            }
        });
        calibView.setFragmentContext(this.fragmentContext);
        calibView.setController(controller);
        calibView.setDialog(calibrationDialog);

        calibrationDialog.show();
    }
}
