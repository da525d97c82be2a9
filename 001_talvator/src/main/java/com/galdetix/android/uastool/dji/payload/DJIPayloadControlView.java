/*
 * Shows a control panel for the payloads reported by the DJI service, lets the user pick one, and
 * turns each of that payload's widgets into an Android control that sends values back. On attach
 * it binds its views, loads the payload list, settles on a selection and registers as a payload
 * listener. After that, onPayloadInfo and onPayloadStatus keep the list and the widget values
 * current, and they post UI work through runOnUiThread. refreshRunnable rebuilds the whole panel
 * for the selected payload, while value updaters change single controls, which they find by widget
 * index in widgetViews. Every value sent goes to the payload named by the static selectedIndex.
 */
package com.galdetix.android.uastool.dji.payload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import talvator.UASTool.AlertDialogBuilder;

import com.atak.plugins.impl.PluginLayoutInflater;
import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.dji.ATAKGoServiceConnection;
import com.galdetix.android.uastool.dji.DJIMonitor;
import com.galdetix.android.uastool.dji.DJIMonitor.PayloadListener;
import com.galdetix.android.uastool.dji.sound.DJISpeakerBarWidgetV5;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DJIPayloadControlView extends VideoWidget implements PayloadListener {
    /**
     * Map Activity context: runOnUiThread casts it to Activity, and it also supplies the input
     * method manager and the context for the input dialog's EditText.
     */
    final Context mapContext;
    public static final String LOG_TAG = "DJIPayloadControlView";
    /**
     * Speaker bar added by the latest refresh, or null before one is built; kept so updateUasItem
     * can forward the item to it.
     */
    DJISpeakerBarWidgetV5 speakerBar;
    private UASItem uasItem;
    /**
     * Dialog created on each attach that shows the selected payload's iconName text;
     * onPayloadStatus also updates its message while it exists.
     */
    private AlertDialog infoDialog;
    private final InputMethodManager inputMethodManager;
    /**
     * Known payloads, filled by getAllPayloadInfo on attach and then kept current by
     * onPayloadInfo, which replaces the entry with the same index or appends a new one; null until
     * loaded or when the service has no connection.
     */
    private List<DJIPayloadInfo> payloadInfos;
    /**
     * Views for the selected payload's widgets, in list order, with null where a widget is null or
     * has no matching view type; value updaters look views up by widget index, so this relies on
     * each widget's index being its position in the list.
     */
    private final List<View> widgetViews;
    /**
     * Static, so every instance shares one selection and it survives detach and re-attach;
     * onAttachedToWindow falls back to the first payload when it is not in the loaded list. It is
     * compared with == throughout, so matching is by reference.
     */
    private static DJIPayloadIndex selectedIndex;
    private TextView titleView;
    private TextView noWidgetsView;
    private ImageButton selectButton;
    private ImageButton infoButton;
    private LinearLayout controlList;
    // Rebuilds the title, buttons and widget controls for the selected payload
    private final Runnable refreshRunnable;
    /**
     * Plugin context used to inflate layouts and build adapters, taken from the drop-down receiver
     * singleton after refreshRunnable is created.
     */
    final Context pluginContext;

    public DJIPayloadControlView(Context context) {
        super(context);
        // The map context must be an Activity, because it supplies the input method service and
        // runOnUiThread casts it. Layouts are inflated with pluginContext instead.
        mapContext = MapView.getMapView().getContext();
        uasItem = null;
        inputMethodManager = (InputMethodManager) mapContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.widgetViews = new ArrayList<>();
        this.refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // Everything starts hidden and cleared, and the steps below reveal only what
                // applies; these views are bound in onAttachedToWindow, so this must not run
                // before attach.
                selectButton.setVisibility(View.GONE);
                infoButton.setVisibility(View.GONE);
                noWidgetsView.setVisibility(View.GONE);
                controlList.removeAllViews();
                if (payloadInfos == null || payloadInfos.isEmpty()) {
                    titleView.setText(PluginResources.StringIds.no_payload_detected);
                    return;
                }
                if (payloadInfos.size() > 1) {
                    selectButton.setVisibility(View.VISIBLE);
                }
                // A selection that matches no loaded payload leaves the title at the no-selection
                // text with no controls.
                DJIPayloadInfo selectedInfo = findInfoByIndex(selectedIndex);
                if (selectedInfo == null) {
                    titleView.setText(PluginResources.StringIds.no_payload_selected);
                    return;
                } else {
                    titleView.setText(selectedInfo.getDisplayName());
                }
                // iconName holds the text the info dialog shows, as set by onPayloadStatus, so the
                // button appears once such text exists for an enabled payload.
                if (!TextUtils.isEmpty(selectedInfo.iconName) && selectedInfo.enabled) {
                    infoButton.setVisibility(View.VISIBLE);
                }
                // A payload without widgets still goes on if it is active or required, so that its
                // speaker bar can be built; otherwise the no-widgets text is shown.
                if (selectedInfo.widgets == null || selectedInfo.widgets.isEmpty()) {
                    if (!selectedInfo.active && !selectedInfo.required) {
                        noWidgetsView.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                // Cleared just before rebuilding so that positions restart at zero, in step with
                // the widgets list.
                widgetViews.clear();
                // A null widgets list only reaches here for active or required payloads and is
                // walked as empty. Example: widgets [A, null, C] give widgetViews [viewA, null,
                // viewC], which keeps position 2 on C's view.
                for (DJIPayloadWidget payloadWidget : selectedInfo.widgets != null ? selectedInfo.widgets : new ArrayList<DJIPayloadWidget>()) {
                    // The null slot keeps later views at their widget positions.
                    if (payloadWidget == null) {
                        widgetViews.add(null);
                    } else {
                        View item = inflateLayout(PluginResources.Layout.video_ui_dji_payload_widget, controlList);
                        RelativeLayout holder = item.findViewById(PluginResources.ViewIds.widget_holder);
                        View widgetView = createWidgetForType(payloadWidget, holder);
                        // An unknown widget type yields no view, so its row is not shown, but the
                        // null is still recorded below to keep positions aligned.
                        if (widgetView != null) {
                            holder.addView(widgetView);
                            controlList.addView(item);
                        }
                        // This must be added before the updater runs. This code already runs on
                        // the UI thread, so runOnUiThread executes the updater at once, and the
                        // updater reads widgetViews by index.
                        widgetViews.add(widgetView);
                        runOnUiThread(createValueUpdater(payloadWidget));
                    }
                }
                // Only active or required payloads get a speaker bar.
                if (!selectedInfo.active && !selectedInfo.required) {
                    return;
                }
                // Points the service's payload selection at this payload before the bar is
                // created.
                setSpeakerToPayload(selectedInfo);
                speakerBar = (DJISpeakerBarWidgetV5) inflateLayout(PluginResources.Layout.video_ui_dji_payload_speaker, controlList);
                // uasItem may still be null here; updateUasItem passes it to the bar later.
                if (uasItem != null) {
                    speakerBar.updateUasItem(uasItem);
                }
                speakerBar.setSpeakerCapabilities(selectedInfo.active, selectedInfo.required);
                controlList.addView(speakerBar);
            }
        };
        pluginContext = UASToolDropDownReceiver.getInstance().getPluginContext();
    }

    /**
     * Same setup and refresh steps as the single-argument constructor, except that this refresh
     * does not give uasItem to the new speaker bar; the bar gets it only through a later
     * updateUasItem.
     */
    public DJIPayloadControlView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mapContext = MapView.getMapView().getContext();
        uasItem = null;
        inputMethodManager = (InputMethodManager) mapContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.widgetViews = new ArrayList<>();
        this.refreshRunnable = new Runnable() {
            @Override
            public void run() {
                selectButton.setVisibility(View.GONE);
                infoButton.setVisibility(View.GONE);
                noWidgetsView.setVisibility(View.GONE);
                controlList.removeAllViews();
                if (payloadInfos == null || payloadInfos.isEmpty()) {
                    titleView.setText(PluginResources.StringIds.no_payload_detected);
                    return;
                }
                if (payloadInfos.size() > 1) {
                    selectButton.setVisibility(View.VISIBLE);
                }
                DJIPayloadInfo selectedInfo = findInfoByIndex(selectedIndex);
                if (selectedInfo == null) {
                    titleView.setText(PluginResources.StringIds.no_payload_selected);
                    return;
                } else {
                    titleView.setText(selectedInfo.getDisplayName());
                }
                if (!TextUtils.isEmpty(selectedInfo.iconName) && selectedInfo.enabled) {
                    infoButton.setVisibility(View.VISIBLE);
                }
                if (selectedInfo.widgets == null || selectedInfo.widgets.isEmpty()) {
                    if (!selectedInfo.active && !selectedInfo.required) {
                        noWidgetsView.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                widgetViews.clear();
                for (DJIPayloadWidget payloadWidget : selectedInfo.widgets != null ? selectedInfo.widgets : new ArrayList<DJIPayloadWidget>()) {
                    if (payloadWidget == null) {
                        widgetViews.add(null);
                    } else {
                        View item = inflateLayout(PluginResources.Layout.video_ui_dji_payload_widget, controlList);
                        RelativeLayout holder = item.findViewById(PluginResources.ViewIds.widget_holder);
                        View widgetView = createWidgetForType(payloadWidget, holder);
                        if (widgetView != null) {
                            holder.addView(widgetView);
                            controlList.addView(item);
                        }
                        widgetViews.add(widgetView);
                        runOnUiThread(createValueUpdater(payloadWidget));
                    }
                }
                if (!selectedInfo.active && !selectedInfo.required) {
                    return;
                }
                setSpeakerToPayload(selectedInfo);
                speakerBar = (DJISpeakerBarWidgetV5) inflateLayout(PluginResources.Layout.video_ui_dji_payload_speaker, controlList);
                speakerBar.setSpeakerCapabilities(selectedInfo.active, selectedInfo.required);
                controlList.addView(speakerBar);
            }
        };
        pluginContext = UASToolDropDownReceiver.getInstance().getPluginContext();
    }

    /**
     * Same as the two-argument constructor, with a default style also passed to the base view.
     */
    public DJIPayloadControlView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mapContext = MapView.getMapView().getContext();
        uasItem = null;
        inputMethodManager = (InputMethodManager) mapContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.widgetViews = new ArrayList<>();
        this.refreshRunnable = new Runnable() {
            @Override
            public void run() {
                selectButton.setVisibility(View.GONE);
                infoButton.setVisibility(View.GONE);
                noWidgetsView.setVisibility(View.GONE);
                controlList.removeAllViews();
                if (payloadInfos == null || payloadInfos.isEmpty()) {
                    titleView.setText(PluginResources.StringIds.no_payload_detected);
                    return;
                }
                if (payloadInfos.size() > 1) {
                    selectButton.setVisibility(View.VISIBLE);
                }
                DJIPayloadInfo selectedInfo = findInfoByIndex(selectedIndex);
                if (selectedInfo == null) {
                    titleView.setText(PluginResources.StringIds.no_payload_selected);
                    return;
                } else {
                    titleView.setText(selectedInfo.getDisplayName());
                }
                if (!TextUtils.isEmpty(selectedInfo.iconName) && selectedInfo.enabled) {
                    infoButton.setVisibility(View.VISIBLE);
                }
                if (selectedInfo.widgets == null || selectedInfo.widgets.isEmpty()) {
                    if (!selectedInfo.active && !selectedInfo.required) {
                        noWidgetsView.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                widgetViews.clear();
                for (DJIPayloadWidget payloadWidget : selectedInfo.widgets != null ? selectedInfo.widgets : new ArrayList<DJIPayloadWidget>()) {
                    if (payloadWidget == null) {
                        widgetViews.add(null);
                    } else {
                        View item = inflateLayout(PluginResources.Layout.video_ui_dji_payload_widget, controlList);
                        RelativeLayout holder = item.findViewById(PluginResources.ViewIds.widget_holder);
                        View widgetView = createWidgetForType(payloadWidget, holder);
                        if (widgetView != null) {
                            holder.addView(widgetView);
                            controlList.addView(item);
                        }
                        widgetViews.add(widgetView);
                        runOnUiThread(createValueUpdater(payloadWidget));
                    }
                }
                if (!selectedInfo.active && !selectedInfo.required) {
                    return;
                }
                setSpeakerToPayload(selectedInfo);
                speakerBar = (DJISpeakerBarWidgetV5) inflateLayout(PluginResources.Layout.video_ui_dji_payload_speaker, controlList);
                speakerBar.setSpeakerCapabilities(selectedInfo.active, selectedInfo.required);
                controlList.addView(speakerBar);
            }
        };
        pluginContext = UASToolDropDownReceiver.getInstance().getPluginContext();
    }

    /**
     * Builds a momentary control that always shows iconOff. Pressing sends 1 and release or cancel
     * sends 0, both for the selected payload; consuming every touch event keeps the view receiving
     * the gesture, so it gets the matching up event.
     */
    @SuppressLint("ClickableViewAccessibility")
    private ImageButton createButtonWidget(final DJIPayloadWidget widget, final ViewGroup parent) {
        final ImageButton button = (ImageButton) inflateLayout(PluginResources.Layout.video_ui_dji_payload_widget_button, parent);
        button.setImageBitmap(widget.iconOff);
        // Momentary button: 1 while pressed, 0 when released
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        sendPayloadValue(widget.index, 1);
                        return true;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        sendPayloadValue(widget.index, 0);
                        return true;
                    }
                    // Move and other events are consumed too, without sending anything.
                    default:
                        return true;
                }
            }
        });
        return button;
    }

    /**
     * Labels the button with the widget's current integer value; a click opens the numeric entry
     * dialog through InputClickListener.
     */
    private Button createInputWidget(final DJIPayloadWidget widget, final ViewGroup parent) {
        final Button button = (Button) inflateLayout(PluginResources.Layout.video_ui_dji_payload_widget_inputbtn, parent);
        button.setText(String.valueOf(widget.value));
        button.setOnClickListener(new InputClickListener(this, widget));
        return button;
    }

    /**
     * Builds a spinner whose positions are the values: choosing entry i sends i. Missing or empty
     * sub-items give a disabled spinner with no adapter.
     */
    private PluginSpinner createListWidget(final DJIPayloadWidget widget, final ViewGroup parent) {
        final PluginSpinner spinner = (PluginSpinner) inflateLayout(PluginResources.Layout.video_ui_dji_payload_widget_spinner, parent);
        if (widget.subItems == null || widget.subItems.isEmpty()) {
            spinner.setEnabled(false);
            return spinner;
        }
        final List<String> spinnerEntries = new ArrayList<>();
        for (final DJIPayloadWidgetSubItem subItem : widget.subItems) {
            // Each sub-item gets an entry, using a fixed placeholder for null sub-items or empty
            // keys, so positions still line up with sub-items.
            spinnerEntries.add(subItem != null && !TextUtils.isEmpty(subItem.key) ? subItem.key : "Unnamed Item");
        }
        ArrayAdapter < String > adapter = new ArrayAdapter<>(pluginContext, PluginResources.Layout.spinner_text_white_view, spinnerEntries);
        spinner.setAdapter(adapter);
        spinner.setSelection(widget.value);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                sendPayloadValue(widget.index, position);
            }

            @Override
            public void onNothingSelected(final AdapterView<?> adapterView) {}
        });
        return spinner;
    }

    /**
     * Builds a 0 to 100 slider that sends nothing while dragging and sends the position once on
     * release, so a drag from 20 to 75 sends a single 75; the starting position comes from the
     * value updater.
     */
    private SeekBar createRangeWidget(final DJIPayloadWidget widget, final ViewGroup parent) {
        final SeekBar seekBar = (SeekBar) inflateLayout(PluginResources.Layout.video_ui_dji_payload_widget_seekbar, parent);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                sendPayloadValue(widget.index, seekBar.getProgress());
            }
        });
        return seekBar;
    }

    /**
     * Tells the service which payload is selected, or logs and does nothing when there is no
     * connection.
     */
    private void setSpeakerToPayload(DJIPayloadInfo payloadInfo) {
        final ATAKGoServiceConnection client = DJIMonitor.getServiceConnection();
        if (client == null) {
            Log.e(LOG_TAG, "DJI failed to set payload value: null service connection");
            return;
        }
        client.selectPayload(payloadInfo.index);
    }

    /**
     * Builds a two-state toggle where value 1 is on and any other value is off. A click sends the
     * opposite state and swaps the icon at once, but widget.value is not changed here; it changes
     * when onPayloadStatus reports it, so the next click's choice follows the reported value.
     */
    private ImageButton createSwitchWidget(final DJIPayloadWidget widget, final ViewGroup parent) {
        final ImageButton button = (ImageButton) inflateLayout(PluginResources.Layout.video_ui_dji_payload_widget_button, parent);
        button.setImageBitmap(widget.value == 1 ? widget.icon : widget.iconOff);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (widget.value == 1) {
                    sendPayloadValue(widget.index, 0);
                    button.setImageBitmap(widget.iconOff);
                } else {
                    sendPayloadValue(widget.index, 1);
                    button.setImageBitmap(widget.icon);
                }
            }
        });
        return button;
    }

    /**
     * Maps the widget type to its control factory; any other type yields null, which the refresh
     * treats as having no view.
     */
    private View createWidgetForType(final DJIPayloadWidget widget, final ViewGroup parent) {
        switch (widget.type) {
            case BUTTON:
                return createButtonWidget(widget, parent);
            case SWITCH:
                return createSwitchWidget(widget, parent);
            case RANGE:
                return createRangeWidget(widget, parent);
            case LIST:
                return createListWidget(widget, parent);
            case INPUT:
                return createInputWidget(widget, parent);
            default:
                return null;
        }
    }

    /**
     * Linear search for the first payload whose index is the same object as the argument; returns
     * null for a null index, no list, or no match.
     */
    private DJIPayloadInfo findInfoByIndex(final DJIPayloadIndex index) {
        if (index == null || payloadInfos == null || payloadInfos.isEmpty()) {
            return null;
        }
        for (int i = 0; i < payloadInfos.size(); ++i) {
            if (payloadInfos.get(i).index == index) {
                return payloadInfos.get(i);
            }
        }
        return null;
    }

    /**
     * Inflates with the plugin context, passing the parent only for layout parameters
     * (attachToRoot false), so callers must add the result themselves.
     */
    private View inflateLayout(final int layout, final ViewGroup parent) {
        return PluginLayoutInflater.inflate(pluginContext, layout, parent, false);
    }

    /**
     * Activity.runOnUiThread runs the task at once when called on the UI thread and otherwise
     * queues it there.
     */
    private void runOnUiThread(final Runnable run) {
        ((Activity) mapContext).runOnUiThread(run);
    }

    /**
     * Sends a value for one widget of the currently selected payload, whatever payload the caller
     * holds; with no selection or no service connection it logs and sends nothing.
     */
    private void sendPayloadValue(int widgetIndex, int value) {
        if (selectedIndex == null) {
            Log.e(LOG_TAG, "DJI failed to set payload value: null payload index");
            return;
        }
        final ATAKGoServiceConnection client = DJIMonitor.getServiceConnection();
        if (client == null) {
            Log.e(LOG_TAG, "DJI failed to set payload value: null service connection");
            return;
        }
        client.setPayloadValue(selectedIndex, widgetIndex, value);
    }

    // Pushes a widget's current value into its view
    private Runnable createValueUpdater(final DJIPayloadWidget widgetState) {
        // The task finds the view in widgetViews by widget index and casts it to the type its
        // factory created, and BUTTON has nothing to show. Any error, such as an index outside the
        // list or a null slot, is caught and logged rather than thrown.
        return new Runnable() {
            @Override
            public void run() {
                try {
                    if (widgetState == null) {
                        return;
                    }
                    switch (widgetState.type) {
                        case BUTTON:
                            break;
                        case SWITCH:
                            ImageButton buttonView = (ImageButton) widgetViews.get(widgetState.index);
                            buttonView.setImageBitmap(widgetState.value == 1 ? widgetState.icon : widgetState.iconOff);
                            return;
                        case RANGE:
                            SeekBar seekbarView = (SeekBar) widgetViews.get(widgetState.index);
                            seekbarView.setProgress(widgetState.value);
                            return;
                        case LIST:
                            final PluginSpinner spinnerView = (PluginSpinner) widgetViews.get(widgetState.index);
                            // Only sets a position that exists: for example, value 3 with 3
                            // sub-items is skipped, since positions run from 0 to 2.
                            if (widgetState.subItems != null && widgetState.subItems.size() > widgetState.value) {
                                spinnerView.setSelection(widgetState.value);
                            }
                            return;
                        case INPUT:
                            final Button inputView = (Button) widgetViews.get(widgetState.index);
                            inputView.setText(String.valueOf(widgetState.value));
                            return;
                    }
                } catch (Throwable error) {
                    Log.e(LOG_TAG, "error updating widget value: " + widgetState);
                }
            }
        };
    }

    /**
     * Parses the text as a decimal int and sends it, so "42" sends 42. Empty, non-numeric or
     * out-of-range text raises NumberFormatException and only shows a toast, and the keyboard is
     * hidden in both cases.
     */
    private void submitTextValue(int widgetIndex, final EditText editText) {
        try {
            sendPayloadValue(widgetIndex, Integer.parseInt(editText.getText().toString()));
        } catch (NumberFormatException error) {
            UASToolDropDownReceiver.toast("Not an integer");
        }
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Package-level accessors that let the dialog listener classes reach this view's private input
     * method manager, item and submit logic.
     */
    static InputMethodManager getInputMethodManager(DJIPayloadControlView view) {
        return view.inputMethodManager;
    }

    static UASItem getUasItem(DJIPayloadControlView view) {
        return view.uasItem;
    }

    static void submitEditedValue(DJIPayloadControlView view, int widgetIndex, EditText editText) {
        view.submitTextValue(widgetIndex, editText);
    }

    /**
     * Keeps the item for dialogs and later speaker bars, and passes it to the current speaker bar
     * if there is one.
     */
    @Override
    public void updateUasItem(UASItem uasItem) {
        super.updateUasItem(uasItem);
        this.uasItem = uasItem;
        if (this.speakerBar != null){
            this.speakerBar.updateUasItem(uasItem);
        }
    }

    /**
     * Applies a status report: values holds one entry per widget index, and allValues is stored as
     * the payload's iconName text. Reports for unknown payloads, or reports that arrive before the
     * list is loaded, are dropped.
     */
    @Override
    public void onPayloadStatus(DJIPayloadIndex index, int[] values, String allValues) {
        if (payloadInfos == null || payloadInfos.isEmpty()) {
            return;
        }
        DJIPayloadInfo info = null;
        for (int i = 0; i < payloadInfos.size(); ++i) {
            if (payloadInfos.get(i).index == index) {
                info = payloadInfos.get(i);
                break;
            }
        }
        if (info == null) {
            return;
        }
        info.iconName = allValues;
        // The info dialog's message is updated only for reports about the selected payload that
        // carry text; the dialog and the trimmed text are captured as finals for the posted task.
        if (infoDialog != null && !TextUtils.isEmpty(allValues) && selectedIndex == index) {
            final AlertDialog dialog = infoDialog;
            final String message = allValues.trim();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.setMessage(message);
                }
            });
        }
        if (info.widgets == null) {
            return;
        }
        for (final DJIPayloadWidget widget : info.widgets) {
            // Indexes beyond the reported array are skipped, and unchanged values cause no work.
            // Example: with values [0, 7], a widget with index 1 at value 5 becomes 7, and a
            // widget with index 2 is left alone.
            if (widget.index < values.length && widget.value != values[widget.index]) {
                widget.value = values[widget.index];
                // The stored value changes for any payload, but views are updated only for the
                // selected one, because widgetViews holds only its views.
                if (selectedIndex == index) {
                    runOnUiThread(createValueUpdater(widget));
                }
            }
        }
    }

    /**
     * Adds or replaces a payload's info, matched by index reference. The panel is rebuilt only
     * when that payload is the current selection, so a payload that arrives while nothing is
     * selected is listed but not selected.
     */
    @Override
    public void onPayloadInfo(DJIPayloadIndex index, final DJIPayloadInfo newInfo) {
        if (payloadInfos == null) {
            payloadInfos = new ArrayList<>();
        }
        for (int i = 0; i < payloadInfos.size(); ++i) {
            if (payloadInfos.get(i).index == index) {
                payloadInfos.set(i, newInfo);
                if (selectedIndex == index) {
                    runOnUiThread(refreshRunnable);
                }
                return;
            }
        }
        payloadInfos.add(newInfo);
        if (selectedIndex == index) {
            runOnUiThread(refreshRunnable);
        }
    }

    /**
     * Full-size mode uses the base class's wrap-height layout.
     */
    @Override
    public RelativeLayout.LayoutParams getCustomLayoutFull() {
        return getCustomLayoutFullWrapHeight();
    }

    /**
     * Views are bound and button handlers set before the list is loaded and the first refresh
     * runs, and the listener is registered last, so callbacks find a loaded list and bound views.
     * Edit mode (layout preview) skips all of it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        titleView = (TextView) findViewById(PluginResources.ViewIds.payload_title);
        noWidgetsView = (TextView) findViewById(PluginResources.ViewIds.no_widgets_text);
        selectButton = (ImageButton) findViewById(PluginResources.ViewIds.payload_select);
        infoButton = (ImageButton) findViewById(PluginResources.ViewIds.payload_info_window);
        controlList = (LinearLayout) findViewById(PluginResources.ViewIds.control_list);
        // The dialog lists payloads by display name in list order, so the tapped position maps
        // straight to an entry of payloadInfos.
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final List < String > names = new ArrayList<>();
                for (final DJIPayloadInfo payloadInfo : payloadInfos) {
                    names.add(payloadInfo.getDisplayName());
                }
                ArrayAdapter < String > adapter = new ArrayAdapter<>(pluginContext, PluginResources.Layout.dialog_spinner_item, names);
                new AlertDialogBuilder(uasItem).setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Checks that the position is still within the list before selecting.
                        if (payloadInfos.size() > which) {
                            selectedIndex = payloadInfos.get(which).index;
                            runOnUiThread(refreshRunnable);
                        }
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
        // A new info dialog is made on each attach, using the uasItem held at that moment.
        infoDialog = new AlertDialogBuilder(uasItem).create();
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Shows the selected payload's iconName text, and does nothing when no payload is
                // selected or the text is empty.
                final DJIPayloadInfo selectedInfo = findInfoByIndex(selectedIndex);
                if (selectedInfo == null || TextUtils.isEmpty(selectedInfo.iconName) || infoDialog == null) {
                    return;
                }
                infoDialog.setMessage(selectedInfo.iconName.trim());
                infoDialog.show();
            }
        });
        // Replaces any earlier list with a fresh one from the service; the result is null when
        // disconnected, which leaves the panel at its no-payload text.
        payloadInfos = getAllPayloadInfo();
        // Keeps a static selection that still exists and otherwise picks the first payload.
        if (findInfoByIndex(selectedIndex) == null && payloadInfos != null && !payloadInfos.isEmpty()) {
            selectedIndex = payloadInfos.get(0).index;
        }
        // Runs at once, since attach happens on the UI thread.
        runOnUiThread(refreshRunnable);
        DJIMonitor.addPayloadListener(this);
    }

    /**
     * Stops payload callbacks while off screen; the next attach registers again and reloads the
     * list.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DJIMonitor.removePayloadListener(this);
    }

    /**
     * Unlike updateUasItem, this only stores the item; neither the base class nor any existing
     * speaker bar is told.
     */
    public void setUasItem(UASItem uasItem) {
        this.uasItem = uasItem;
    }

    /**
     * Fetches the service's payload list and removes null entries and entries with a null index in
     * place, because lookups compare indexes and the select dialog reads every entry. Returns null
     * when there is no connection or no list.
     */
    private List < DJIPayloadInfo > getAllPayloadInfo() {
        final ATAKGoServiceConnection client = DJIMonitor.getServiceConnection();
        if (client == null) {
            Log.e(LOG_TAG, "DJI failed to get payload info: null service connection");
            return null;
        }
        final List < DJIPayloadInfo > infos = client.getPayloadInfoList();
        if (infos == null) {
            return null;
        }
        for (Iterator <DJIPayloadInfo> iterator = infos.iterator(); iterator.hasNext(); ) {
            final DJIPayloadInfo info = iterator.next();
            if (info == null || info.index == null) {
                iterator.remove();
            }
        }
        return infos;
    }
}
