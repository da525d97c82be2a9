/*
 * Hosts the controller setup screen and stores key bindings per controller. Loading a controller's
 * bindings tries JSON in shared preferences under KEYBIND_PREFIX plus the controller name, then a
 * JSON file in KEYBIND_DIR, then the controller's defaults. Non-empty file content is copied into
 * preferences. On attach, the view fills a controller-type spinner and selects the stored or
 * default controller. Each spinner selection swaps in that controller's setup view. Key and motion
 * events, reset and save then go to whichever setup view is current.
 */
package com.galdetix.android.uastool.prefs.controllersetup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import talvator.UASTool.ActionOption;
import talvator.UASTool.ButtonMapping;
import talvator.UASTool.ControllerDefinition;
import talvator.UASTool.ControllerType;

import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ControllerMappingView extends RelativeLayout {

    private static final String TAG = "ControllerPreference";

    public static final String KEYBIND_PREFIX = "uastool.keybinds.";
    public static final String KEYBINDS_FILE_NAME = "keybinds.json";
    /**
     * Resolved once, when the class loads, to tools/uastool/keybinds under the FileSystemUtils
     * root.
     */
    public static final String KEYBIND_DIR = FileSystemUtils.getRoot().getPath() +
            File.separatorChar + "tools" + File.separatorChar + "uastool" + File.separator + "keybinds";

    /**
     * Handed to each new setup view when applyController runs, so it should be set before a
     * controller is selected.
     */
    private Context fragmentContext;
    private final Context context;
    /**
     * Null until the first spinner selection builds a setup view; every forwarding method checks
     * for this.
     */
    private ControllerSetupView setupView;
    private ViewGroup setupContainer;
    private PluginSpinner controllerSpinner;

    public ControllerMappingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public ControllerMappingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ControllerMappingView(Context context) {
        super(context);
        this.context = context;
    }

    public static ArrayList<ButtonMapping> loadMappings(ControllerDefinition controller) {

        ArrayList<ButtonMapping> mappings = new ArrayList<>();

        if (controller == null)
            return mappings;

        Type type = new TypeToken<ArrayList<ButtonMapping>>() {
        }.getType();
        Gson gson = new Gson();
        SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        String prefName = KEYBIND_PREFIX + controller.getName();

        // A null default separates a missing preference from a stored one.
        String jsonMappings = prefs.getString(prefName, null);
        if (jsonMappings != null) {
            try {
                // A parse error is logged and mappings stays the empty list, so the file fallback
                // below is tried.
                mappings = gson.fromJson(jsonMappings, type);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

        // Falls back to the file. Non-empty file content is saved to preferences, so later loads
        // read preferences and the file is not read again.
        if (FileSystemUtils.isEmpty(mappings)) {
            mappings = loadMappingsFromFile(controller);
            if (!FileSystemUtils.isEmpty(mappings)) {
                saveMappings(controller, mappings);
            }
        }

        // Defaults are returned but not saved, so each load repeats the fallback until something
        // is saved.
        if (FileSystemUtils.isEmpty(mappings))
            mappings = controller.getDefaultMappings();
        return mappings;
    }

    /** The controller's bindings as key-to-action options. */
    public static ArrayList<ActionOption> loadKeyBindings(ControllerDefinition controller) {
        // Copies into a new list typed as ActionOption, so changes to the returned list do not
        // alter the loaded one.
        return new ArrayList<ActionOption>(loadMappings(controller));
    }

    public static ArrayList<ActionOption> getKeyBinds(ControllerDefinition controller) {
        return loadKeyBindings(controller);
    }

    public static ArrayList<ButtonMapping> loadMapping(ControllerDefinition controller) {
        return loadMappings(controller);
    }

    /** Stores any list of bindings, converted to the stored key-bind form. */
    public static void saveMapping(ControllerDefinition controller, List<? extends ActionOption> options) {
        // Each option becomes a ButtonMapping of its key code and action, in the same order.
        ArrayList<ButtonMapping> mappings = new ArrayList<>();
        for (ActionOption opt : options)
            mappings.add(new ButtonMapping(opt.getKeyCode(), opt.getAction()));
        saveMappings(controller, mappings);
    }

    public static ArrayList<ButtonMapping> loadMappingsFromFile(ControllerDefinition controller) {

        ArrayList<ButtonMapping> mappings = new ArrayList<>();

        Type type = new TypeToken<ArrayList<ButtonMapping>>() {
        }.getType();
        Gson gson = new Gson();

        try {
            // The path is the File for KEYBIND_DIR and the name, turned into a string with
            // ".keybinds.json" added. A controller named Gamepad reads
            // KEYBIND_DIR/Gamepad.keybinds.json.
            FileReader fileReader = new FileReader(new File(KEYBIND_DIR, controller.getName()) + "." + KEYBINDS_FILE_NAME);
            try {
                mappings = gson.fromJson(fileReader, type);
            } finally {
                fileReader.close();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return mappings;
    }

    public static void saveMappings(ControllerDefinition controller,
            ArrayList<ButtonMapping> mappings) {
        // Save mappings to shared preferences
        Gson gson = new Gson();
        String prefName = KEYBIND_PREFIX + controller.getName();
        SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        try {
            // convert mappings to json
            String jsonMappings = gson.toJson(mappings);
            // apply() writes in the background. The key is the same one loadMappings reads, so the
            // next load sees this JSON.
            prefs.edit().putString(prefName, jsonMappings).apply();
            // The toast also shows when loadMappings copies file bindings into preferences, not
            // only on an explicit save.
            UASToolDropDownReceiver.toast(controller.getName() + " mapping saved");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private void applyController(final ControllerType ctrl) {
        // Saves the choice before the view is swapped, so ControllerType.getSelectedController and
        // later attaches see the new controller.
        UASToolDropDownReceiver.getSharedPrefs().edit()
                .putString("uastool.controller.pref_controller_type",
                        ctrl.toString())
                .apply();

        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only one setup view is shown at a time; the old one is removed before the new
                // one is added.
                setupContainer.removeAllViews();
                // The layout root named by the controller must be a ControllerSetupView, or this
                // cast fails.
                setupView = (ControllerSetupView) LayoutInflater.from(context).inflate(ctrl.controller.getLayoutId(), null);
                setupView.setController(ctrl.controller);
                setupView.setFragmentContext(fragmentContext);
                setupContainer.addView(setupView);
                invalidate();
            }
        });
    }

    public boolean handleKey(int keyCode, KeyEvent event) {
        if (setupView != null) {
            return setupView.onKey(this, keyCode, event);
        }
        return false;
    }

    public void resetKey(int keyCode) {
        if (setupView != null)
            setupView.loadSelections(keyCode);
        else
            UASToolDropDownReceiver.toast("Unable to reset key bindings - view is null");
    }

    /**
     * Saves under the controller now selected in the spinner, using the current setup view's
     * function selections.
     */
    public void saveBindings() {
        if (setupView != null)
            saveMapping(((ControllerType) controllerSpinner.getSelectedItem()).controller,
                    setupView.getFunctionSelections());
        else
            UASToolDropDownReceiver.toast("Unable to save key bindings - view is null");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) return;

        setupContainer = (ViewGroup) findViewById(PluginResources.ViewIds.controller_setup_layout);
        // Reset on each attach. No setup view exists until the spinner listener calls
        // applyController.
        setupView = null;

        ArrayAdapter<ControllerType> controllerTypeAdapter = new ArrayAdapter<ControllerType>(context,
                PluginResources.Layout.dark_spinner_item, ControllerType.values());
        controllerTypeAdapter.setDropDownViewResource(PluginResources.Layout.dark_spinner_dropdown_item);
        controllerSpinner = (PluginSpinner) findViewById(PluginResources.ViewIds.controller_type_spinner);
        controllerSpinner.setAdapter(controllerTypeAdapter);

        ControllerDefinition selectedController = null;
        // On first use, when no controller type is stored, the Herelink controller is chosen if
        // getHerelinkController returns one, otherwise the generic gamepad. Its name is stored for
        // later runs.
        if (TextUtils.isEmpty(UASToolDropDownReceiver.getSharedPrefs().getString(
                "uastool.controller.pref_controller_type", ""))) {
            ControllerDefinition herelink = ControllerType.getHerelinkController();
            if (herelink != null)
                selectedController = herelink;
            else
                selectedController = ControllerType.GENERIC_GAMEPAD.controller;
            UASToolDropDownReceiver.getSharedPrefs().edit()
                    .putString("uastool.controller.pref_controller_type",
                            selectedController.getName())
                    .apply();
        } else {
            selectedController = ControllerType.getSelectedController();
        }

        // The index stays 0 when nothing matches. A type matches when its getId equals the
        // definition's name, and the last match wins.
        int index = 0;
        ControllerType[] controllers = ControllerType.values();
        if (selectedController != null) {
            for (int i = 0; i < controllers.length; i++) {
                if (controllers[i].getId().equals(selectedController.getName()))
                    index = i;
            }
        }

        // The listener is attached after the initial selection is set, and a setup view is built
        // only when the spinner reports a selection to it.
        controllerSpinner.setSelection(index);
        controllerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                applyController((ControllerType) controllerSpinner.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Motion events go to the current setup view, which can take them even without focus on
        // its own views.
        if (setupView != null) {
            return setupView.onGenericMotion(this, event);
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key down and key up both go to the same setup view onKey, which receives the event and
        // can tell the two apart by its action.
        if (setupView != null) {
            return setupView.onKey(this, keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (setupView != null) {
            return setupView.onKey(this, keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    public void setFragmentContext(Context ctx) {
        this.fragmentContext = ctx;
    }

}
