/*
 * Settings screen for the bridge board. On attach it builds text and spinner rows, registers them
 * in a shared static map, adds three message listeners and starts a thread that requests queued
 * parameters. Value replies are decoded by id and type, pushed into the matching row and removed
 * from the pending queue under paramLock. Saving runs on its own thread, and the confirm dialog
 * joins that thread before sending the bridge reboot. DHCP mode hides the static address rows and
 * asks three components for their IP settings.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.ControllerContext;
import talvator.UASTool.MAVLinkUASItem;

import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.common.msg_param_ext_ack;
import com.galdetix.android.uastool.MAVLink.common.msg_param_ext_set;
import com.galdetix.android.uastool.MAVLink.common.msg_param_ext_value;
import com.galdetix.android.uastool.MAVLink.common.msg_param_set;
import com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.msg_component_ip_settings;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Bridge board settings screen
 * uses extended parameters to communicate settings
 */
public class MavlinkLMBridgeSettingsScreen extends UASToolScreen {


    //Radio type options
    private static final String[] RADIO_TYPES = new String[] {"Unknown", "Wave Relay", "Silvus", "Trellisware"};

    //Bridge Network Mode options
    private static final String[] IP_MODES = new String[] {"Static IP", "DHCP"};

    /**
     * Refreshed from the selected item in requestParameter, rebootAutopilot, hide and attachTo;
     * the save, send and refresh methods use the last stored value, so one of those must have run
     * with a vehicle attached.
     */
    private ControllerContext mavLink;

    //Parameters
    private static final Map<String, Parameter> parameters = new HashMap<>();
    /**
     * Ids still awaiting a value reply: refreshParameters adds every registered id, the value
     * listener removes ids as replies arrive, and the request thread drops ids it will not
     * request.
     */
    private static final ConcurrentLinkedQueue<String> pendingRequests = new ConcurrentLinkedQueue<>();
    /**
     * Held by the request thread for a whole round of requests and by the value listener while it
     * removes an id, so a removal waits until the current round, including its 20 ms pauses, has
     * finished.
     */
    private static final Object paramLock = new Object();
    /**
     * Starting a new request thread interrupts the one stored here, and the thread clears the
     * field itself when its loop ends.
     */
    private Thread requestThread;
    private Thread saveThread;
    /**
     * Set from S2E_NET_SETTING replies, where 1 means DHCP, matching index 1 of IP_MODES;
     * IpSettingsListener reads it to decide whether its reports count.
     */
    private boolean dhcpEnabled;


    public MavlinkLMBridgeSettingsScreen (Context context, AttributeSet attr) {
        super(context, attr);
        TAG = "MAVLinkLMBridgeSettingsScreen";
    }

    /**
     * Gives package classes such as PlatformTextUpdater access to the shared row map, for example
     * to look up PLATFORM_NETWORKING.
     */
    static Map<String, Parameter> getParameters() {
        return parameters;
    }

    boolean isDhcpEnabled() {
        return dhcpEnabled;
    }

    /**
     * Lets RebootConfirmListener start the private delayed autopilot reboot.
     */
    static void rebootAutopilotOf(MavlinkLMBridgeSettingsScreen screen) {
        screen.rebootAutopilot();
    }

    /**
     * Writes the decimal string as a 32-bit little-endian integer into the first four bytes and
     * zeros the rest; a len below 4 overflows the array and a non-numeric string throws
     * NumberFormatException. Example: "14550" is 0x38D6, giving 0xD6, 0x38, 0, 0 and then zeros.
     */
    public static byte [] intToBytes(String data, int len) {
        byte [] bytes = new byte[len];
        int input = Integer.parseInt(data);
        int i = 0;
        for (; i<4; i++) {
            bytes[i] = (byte) ((input >> (i * 8)) & 0xFF);
        }

        //zero out the rest
        for (; i<len; i++) {
            bytes[i] = (byte) 0;
        }

        return bytes;
    }

    /**
     * Inverse of intToBytes: bytes 0 to 3 are read as a little-endian signed int and returned in
     * decimal, so 0xD6, 0x38, 0, 0 gives "14550". Masking with 0xFF keeps a negative byte from
     * sign-extending over the higher bits.
     */
    public static String decodeIntParam(byte bytes[]) {
        int paramValue = 0;
        paramValue = ((bytes[3] & 0xFF) << 24) |
                ((bytes[2] & 0xFF) << 16) |
                ((bytes[1] & 0xFF) << 8) |
                (bytes[0] & 0xFF);
        return String.valueOf(paramValue);
    }

    /**
     * Renders the first four bytes as a dotted address in array order, the same order ipToBytes
     * writes them. The 0xFF mask turns a byte such as (byte) 192, stored as -64, back into 192.
     */
    public static String decodeIpParam(byte bytes[]) {
        StringBuilder host = new StringBuilder();
        for (int i = 0; i < 4 ; i++) {
            host.append((bytes[i] & 0xFF)).append((i < 3) ? "." : "");

        }
        return host.toString();
    }


    /**
     * Handles extended parameter value replies: it decodes the raw value, pushes it into the
     * registered row and clears the id from the pending queue, so the request thread stops asking
     * for it.
     */
    final ControllerContext.MessageListener paramValueListener = new ControllerContext.MessageListener(msg_param_ext_value.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            if (message instanceof msg_param_ext_value) {
                final msg_param_ext_value value = (msg_param_ext_value)message;

                String paramValue = "";
                // The id test comes before the type test, so an address stored with integer type 5
                // is still shown in dotted form.
                if (value.getParam_Id().contains("IPV4") || value.getParam_Id().contains("NETMSK")) {
                    paramValue = decodeIpParam(value.param_value);
                } else if (value.param_type == 5 || value.param_type == 3) {
                    paramValue = decodeIntParam(value.param_value);
                } else {
                    paramValue = value.getParam_Value();
                }

                if (parameters.containsKey(value.getParam_Id())) {
                    Parameter p = parameters.get(value.getParam_Id());
                    // Spinner rows use the decoded number as the option index; text rows show the
                    // decoded string.
                    if (p instanceof SpinnerParameter) {
                        p.setIntValue(Integer.parseInt(paramValue));
                    } else if (p instanceof TextParameter) {
                        p.setStringValue(paramValue);
                    }

                    synchronized (paramLock) {
                        if (p != null) {
                            pendingRequests.remove(p.paramId);
                        }
                    }
                } else if (value.getParam_Id().equals("S2E_NET_SETTING")) {
                    int netSetting = Integer.parseInt(paramValue);
                    dhcpEnabled = (netSetting == 1);
                    try {
                        Objects.requireNonNull(parameters.get("PLATFORM_NETWORKING")).setIntValue(netSetting);
                        setIpStatusVisible(netSetting);
                    } catch (Exception ignored) {

                    }
                }
            }
        }
    };

    final ControllerContext.MessageListener paramAckListener = new ControllerContext.MessageListener(msg_param_ext_ack.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            if (message instanceof msg_param_ext_ack) {
                final msg_param_ext_ack ack = (msg_param_ext_ack)message;
                // Result codes 1 and 2 are shown to the user as a failure to set the named
                // parameter, except for VID_STREAM_URI, which this listener never reports.
                if (ack.param_result == 2 || ack.param_result == 1) {
                    if (!Objects.equals(ack.getParam_Id(), "VID_STREAM_URI")) {
                        UASToolDropDownReceiver.displayMessage("Failed to set " + ack.getParam_Id());
                    }
                }
            }
        }
    };

    /**
     * Receives this screen so it can read the DHCP flag; its reports end up in the
     * PLATFORM_NETWORKING row.
     */
    final ControllerContext.MessageListener ipSettingsListener = new IpSettingsListener(this, msg_component_ip_settings.class);

    /**
     * Base for a settings row. The constructor registers the row in the shared static map under
     * its id, replacing any earlier row with that id, and registers nothing for an empty id. The
     * setters do nothing here, and subclasses override the ones they handle.
     */
    abstract static class Parameter {
        public static final int INPUT_TYPE_DIGITS = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        /**
         * Same value as INPUT_TYPE_DIGITS, so a text row created with either constant is treated
         * as an address row by configureInputType, setStringParameter and checkAddresses.
         */
        public static final int INPUT_TYPE_IP_ADDRESS = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        /**
         * FLAG_TEXT is passed to TextParameter as a raw input type, and its value 1 equals
         * InputType.TYPE_CLASS_TEXT.
         */
        public static final int FLAG_TEXT = 1;
        public static final int FLAG_SPINNER = 2;
        protected final int compId;
        public final String paramId;

        public Parameter(String paramId, int compId) {
            this.paramId = paramId;
            this.compId = compId;
            if (!paramId.equals("")) {
                parameters.put(paramId, this);
            }
        }

        public void setStringValue(String value) {}

        public void setFloatValue(float val) {
        }

        public void setIntValue(int val) {
        }

        /**
         * Read-only display of the last received value; the subclass setters fill it on the UI
         * thread.
         */
        protected TextView valueView;
    }

    /**
     * Text or address row bound to an included layout; its label, value display, editable input
     * and button are looked up by view id inside layoutId.
     */
    private class TextParameter extends Parameter {
        private final int paramType;
        private final String defaultValue;
        private final int inputType;
        private final EditText inputView;
        public TextParameter(String name, String label, int compId, int inputType, int paramType, String defaultValue, int layoutId) {
            super(name, compId);
            this.defaultValue = defaultValue;
            this.inputType = inputType;
            this.paramType = paramType;

            View view = findViewById(layoutId);


            TextView nameView = view.findViewById(PluginResources.ViewIds.settings_text_parameter_title);
            nameView.setText(label);
            final int yellowColor = getResources().getColor(PluginResources.Color2.heading_yellow);
            nameView.setTextColor(yellowColor);

            valueView = view.findViewById(PluginResources.ViewIds.settings_text_parameter_value);

            inputView = view.findViewById(PluginResources.ViewIds.settings_text_parameter_input);
            inputView.setSelectAllOnFocus(true);
            configureInputType();

            ImageButton button = view.findViewById(PluginResources.ViewIds.settings_text_parameter_button);
            button.setVisibility(View.GONE);

            // Adds the hidden button's width to the input's layout width.
            ViewGroup.LayoutParams params = inputView.getLayoutParams();
            params.width += button.getLayoutParams().width;
        }

        /**
         * Address rows get a number input type and a key listener that accepts only digits and
         * dots, with the second setKeyListener call replacing the first. Other rows use the given
         * input type unchanged.
         */
        private void configureInputType() {
            if (inputType == Parameter.INPUT_TYPE_IP_ADDRESS) {
                inputView.setInputType(Parameter.INPUT_TYPE_IP_ADDRESS);
                inputView.setKeyListener(DigitsKeyListener.getInstance(false, false));
                inputView.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
            }
            else {
                inputView.setInputType(inputType);
            }
        }

        /**
         * Posted to the UI thread because the value listener calls it. Both the display and the
         * editable input are overwritten, so any unsaved edit is lost.
         */
        @Override
        public void setStringValue(final String value) {
            ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    valueView.setText(value);
                    inputView.setText(value);
                }
            });
        }

    }

    /**
     * Setting chosen from a spinner. Optionally reboots the autopilot after a change.
     */
    class SpinnerParameter extends Parameter {
        private final double defaultValue;
        private final PluginSpinner spinner;
        private final OptionAdapter adapter;
        private final int paramType;
        private final SelectionCallback[] callbacks;
        /**
         * Set on a finger-down touch and cleared whenever a value arrives from the vehicle, so
         * SpinnerItemListener can tell a user's choice from a programmatic setSelection.
         */
        private boolean userTouched = false;
        public SpinnerParameter(String paramId, String titleText, OptionAdapter adapterList, double defaultValue, boolean rebootRequired, int layoutId, SelectionCallback ...callbacks) {
            // Defaults compId to 1 and paramType to 6.
            this(paramId, titleText, adapterList, 1, 6, defaultValue, rebootRequired, layoutId, callbacks);
        }

        @SuppressLint("ClickableViewAccessibility")
        public SpinnerParameter(String paramId, String titleText, OptionAdapter adapterList, int compId, int paramType, double defaultValue, boolean rebootRequired, int layoutId, SelectionCallback ...callbacks) {
            super(paramId, compId);
            adapter = adapterList;
            this.callbacks = callbacks;
            this.defaultValue = defaultValue;
            this.paramType = paramType;
            final View view = findViewById(layoutId);

            TextView nameView = view.findViewById(PluginResources.ViewIds.settings_spinner_parameter_title);
            nameView.setText(titleText);
            final int yellowColor = getResources().getColor(PluginResources.Color2.heading_yellow);
            nameView.setTextColor(yellowColor);

            valueView = view.findViewById(PluginResources.ViewIds.settings_spinner_parameter_value);

            spinner = view.findViewById(PluginResources.ViewIds.settings_spinner_parameter_spinner);
            adapterList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapterList);
            spinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        userTouched = true;
                    }
                    // Returning false leaves the touch to the spinner, so its list still opens.
                    return false;
                }
            });
            spinner.setOnItemSelectedListener(new SpinnerItemListener(this, MavlinkLMBridgeSettingsScreen.this, rebootRequired, paramId));

        }

        boolean isUserTouched() {
            return userTouched;
        }

        void applyUserSelection() {
            applySelection();
        }

        /**
         * Rows of component 240 only toggle the static address rows here, with index 0 showing
         * them, and saveAllParameters sends their value later. Other rows send the index at once
         * when they have no callbacks, or otherwise pass it to the first callback only.
         */
        private void applySelection() {
            if (compId == 240) {
                setIpStatusVisible(spinner.getSelectedItemPosition());
            }
            else if (callbacks.length == 0) {
                setSpinnerParameter(compId, paramId, spinner, paramType);
            }
            else {
                callbacks[0].onSelected(spinner.getSelectedItemPosition());
            }
        }

        @Override
        public void setIntValue(int val) {
            // userTouched is cleared before the selection is posted, so the onItemSelected caused
            // by setSelection is ignored. Example: a value of 5 in a four-option list shows Custom
            // Configuration through OptionAdapter.getItem.
            userTouched = false;
            ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    valueView.setText(adapter.getItem(val));
                    spinner.setSelection(val);
                }
            });
        }
    }

    /**
     * Spinner adapter over a fixed list of option strings that can leave chosen positions out of
     * the drop-down list.
     */
    class OptionAdapter extends ArrayAdapter<String> {
        private final int[] hiddenPositions;

        public OptionAdapter(@NonNull String[] options) {
            this(options, null);
        }
        public OptionAdapter(@NonNull String[] options, int[] hidePositions) {
            super(MavlinkLMBridgeSettingsScreen.this.getPluginContext(), PluginResources.Layout.spinner_text_white_view, options);
            this.hiddenPositions = hidePositions;
        }

        @Override
        public String getItem(int position) {
            String item;
            // Out-of-range positions, such as a vehicle value past the end of the list, show
            // Custom Configuration instead of throwing.
            if (position >= 0 && position < getCount()) {
                item = super.getItem(position);
            } else {
                item = "Custom Configuration";
            }
            return item;
        }

        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            // A hidden position is drawn as a zero-height view, so it cannot be picked from the
            // list but can still be selected in code.
            if (hiddenPositions != null) {
                for (int index : hiddenPositions) {
                    if (position == index) {
                        TextView tv = new TextView(getContext());
                        tv.setHeight(0);
                        return tv;
                    }
                }
            }

            // convertView is not passed on, so a recycled zero-height view is never reused for a
            // visible row.
            return super.getDropDownView(position, null, parent);
        }
    }

    /**
     * Both methods are empty by default; SpinnerParameter.applySelection calls only onSelected.
     */
    interface SelectionCallback {
        default void onSelected(int index) {

        }

        default void invoke() {

        }
    }

    /**
     * Requests a parameter from the connected vehicle
     * @param parameterId the parameter to be fetched
     */
    public void requestParameter(String parameterId) {
        // The vehicle connection is re-read on each call so a change of selected item is followed;
        // with no MAVLink vehicle the request is dropped.
        mavLink = this.getMavLinkThread();
        if (mavLink == null) {
            return; //cannot perform actions if unit is invalid
        }
        mavLink.requestParam(parameterId);
    }

    /**
     * Queues every registered id and starts a new request thread; forceSpinnerEnable only decides
     * whether the refresh toast is shown. Camera settings for component 240 are also requested
     * while the bridge layout is visible, and any exception, such as a missing vehicle connection,
     * becomes a toast.
     */
    private void refreshParameters(boolean forceSpinnerEnable) {
        try {
            if (forceSpinnerEnable) {
                UASToolDropDownReceiver.displayToast("Refreshing parameters...", Toast.LENGTH_SHORT);
            }

            pendingRequests.addAll(parameters.keySet());
            requestMissingParameters();

            if (findViewById(PluginResources.ViewIds.mavlink_lm_bridge_settings_UDPBridgeLayout).getVisibility() == View.VISIBLE)
                mavLink.requestCameraSettingsFor(240);

        }
        catch (Exception ex) {
            UASToolDropDownReceiver.displayToast("Unable to request Settings", Toast.LENGTH_SHORT);
        }

    }

    /**
     * A request thread that is still running is interrupted before the replacement starts.
     */
    private void requestMissingParameters() {
        if (requestThread != null) {
            requestThread.interrupt();
        }

        requestThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs up to three rounds, 3 seconds apart, while ids remain pending: round 0
                // sends quietly, round 1 shows a toast first, and after round 2 the thread gives
                // up with an error toast.
                for (int iter = 0; !Thread.interrupted() && pendingRequests.size() > 0; iter ++) {
                    if (iter != 0) {
                        UASToolDropDownReceiver.displayToast("Requesting missing parameters...", Toast.LENGTH_SHORT);
                    }

                    synchronized (paramLock) {
                        for (String requestParam : pendingRequests) {
                            try {
                                // skip keys without a registered parameter
                                Parameter param = parameters.get(requestParam);
                                if (param == null) {
                                    continue;
                                }
                                // Requests go out 20 ms apart. Ids removed here are never retried,
                                // and the ConcurrentLinkedQueue allows removal during this
                                // iteration.
                                if (param.compId == 1) {
                                    mavLink.requestParam(requestParam);
                                    Thread.sleep(20);
                                } else {
                                    // do not request anything besides autopilot parameters
                                    pendingRequests.remove(requestParam);
                                }
                            } catch (Exception ignored) {

                            }
                        }
                    }

                    if (iter >= 2) {
                        UASToolDropDownReceiver.displayToast("Unable to retrieve missing parameters", Toast.LENGTH_SHORT);
                        break;
                    }

                    try {
                        // An interrupt during this pause ends the loop immediately.
                        Thread.sleep(3000);
                    } catch (Exception ignored) { break; }
                }

                // Clearing the field marks that no request thread is running; hide copes with the
                // null.
                requestThread = null;
            }
        });

        requestThread.start();
    }

    /**
     * Index 0 (Static IP) shows the six static address and netmask rows, and any other index hides
     * them. Index 1 (DHCP) also asks components 240, 191 and 100 in turn, 75 ms apart, for their
     * IP settings message, and the replies go to IpSettingsListener. Each request has its own try,
     * so one failure does not skip the others.
     */
    private void setIpStatusVisible(final int index) {
        ((Activity)MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int visibility = index == 0 ? View.VISIBLE : View.GONE;

                findViewById(PluginResources.ViewIds.mavlink_lm_bridge_settings_s2eStatIpv4).setVisibility(visibility);
                findViewById(PluginResources.ViewIds.mavlink_lm_bridge_settings_s2eStatNetmsk).setVisibility(visibility);
                findViewById(PluginResources.ViewIds.mavlink_lm_bridge_settings_mcStatIpv4).setVisibility(visibility);
                findViewById(PluginResources.ViewIds.mavlink_lm_bridge_settings_mcStatNetmsk).setVisibility(visibility);
                findViewById(PluginResources.ViewIds.mavlink_lm_bridge_settings_p1StatIpv4).setVisibility(visibility);
                findViewById(PluginResources.ViewIds.mavlink_lm_bridge_settings_p1StatNetmsk).setVisibility(visibility);

            }
        });

        if (index == 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        mavLink.requestMessageFromComponent(240, msg_component_ip_settings.MAVLINK_MSG_ID_COMPONENT_IP_SETTINGS);
                        Thread.sleep(75);
                    } catch (Exception ignored) {}

                    try {
                        mavLink.requestMessageFromComponent(191, msg_component_ip_settings.MAVLINK_MSG_ID_COMPONENT_IP_SETTINGS);
                        Thread.sleep(75);
                    } catch (Exception ignored) {}

                    try {
                        mavLink.requestMessageFromComponent(100, msg_component_ip_settings.MAVLINK_MSG_ID_COMPONENT_IP_SETTINGS);
                        Thread.sleep(75);
                    } catch (Exception ignored) {}


                }

            }).start();
        }
    }

    /**
     * Saves all settings to the Bridge, optionally setting them to defaults
     * @param setDefault sets the settings to default values regardless if they have been changed
     */
    public void saveAllParameters(final boolean setDefault) throws IOException {
        // The writes run on a worker thread kept in saveThread so the confirm dialog can join it.
        // HashMap order is unspecified, so rows are sent 50 ms apart in no fixed order, and an
        // IOException or interrupt stops the loop with the remaining rows unsent.
        saveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (Parameter parameter : parameters.values()) {
                        // A text row sends either its default or the typed text;
                        // setStringParameter skips an empty value.
                        if (parameter instanceof TextParameter) {
                            String newValue;
                            TextParameter tp = ((TextParameter)parameter);
                            if (setDefault) {
                                newValue = tp.defaultValue;
                            }
                            else {
                                newValue = tp.inputView.getText().toString();
                            }
                            setStringParameter(tp.compId, tp.paramId, newValue, tp.inputType, tp.paramType);
                            Thread.sleep(50);
                        }
                        else if (parameter.paramId.equals("PLATFORM_NETWORKING")) {
                            int newValue;
                            SpinnerParameter sp = (SpinnerParameter)parameter;
                            if (setDefault) {
                                newValue = (int) sp.defaultValue;
                            }
                            else {
                                newValue = sp.spinner.getSelectedItemPosition();
                            }
                            setParameter_int(sp.compId, "S2E_NET_SETTING", newValue, sp.paramType);
                            Thread.sleep(50);
                            setParameter_int(sp.compId, "MC_NET_SETTING", newValue, sp.paramType);
                            Thread.sleep(50);
                            setParameter_int(sp.compId, "P1_NET_SETTING", newValue, sp.paramType);
                            Thread.sleep(50);
                        }
                        else if (parameter instanceof SpinnerParameter) {
                            // Other spinner rows are saved here only for component 240; rows of
                            // other components send their value when selected.
                            if (parameter.compId == 240) {
                                int newValue;
                                SpinnerParameter sp = (SpinnerParameter) parameter;
                                if (setDefault) {
                                    newValue = (int) sp.defaultValue;
                                } else {
                                    newValue = sp.spinner.getSelectedItemPosition();
                                }
                                setParameter_int(sp.compId, sp.paramId, newValue, sp.paramType);
                                Thread.sleep(50);
                            }
                        }
                    }
                } catch (InterruptedException | IOException e) {
                    e.printStackTrace();
                }
            }
        });
        saveThread.start();
    }

    public void rebootBridgeBoard() throws IOException {
        // Sends command 900 with param1 and param2 both 1; clearBridgeRebootFlag sends the same
        // command with param1 set to 0.
        msg_command_long msgReboot = new msg_command_long();
        msgReboot.command = 900;
        msgReboot.param1 = 1f;
        msgReboot.param2 = 1f;
        mavLink.sendMessage(msgReboot);
    }

    /**
     * Sends a text, address or integer setting as an extended parameter; empty values are not sent
     */
    public void setStringParameter(int compId, String paramName, String value, int inputType, int paramType) {
        // A null or empty value sends nothing.
        if (value != null && !value.equals("")) {
            msg_param_ext_set param_set_msg = new msg_param_ext_set();
            param_set_msg.target_system = mavLink.getTargetSystemId();
            param_set_msg.target_component = (short) compId;
            param_set_msg.setParam_Id(paramName);
            param_set_msg.param_type = (short) paramType;
            // custom strings are null terminated
            if (paramType == 11 && value.length() < 32) {
                // A value of 32 characters or more gets no terminator; for example Nemo is sent as
                // five characters.
                value = value + '\0';
            }
            if (inputType == Parameter.INPUT_TYPE_IP_ADDRESS) {
                param_set_msg.param_value = ipToBytes(value, 128);
            } else if (paramType != 5 && paramType != 3) {
                param_set_msg.setParam_Value(value);
            } else {
                param_set_msg.param_value = intToBytes(value, 128);
            }
            try {
                mavLink.sendMessage(param_set_msg);
            } catch (Exception ex) {
                // After a send failure the user is told, and every parameter is requested again so
                // the rows go back to the vehicle's values.
                UASToolDropDownReceiver.displayToast("Error setting " + paramName, Toast.LENGTH_SHORT);
                refreshParameters(false);
            }
        }
    }


    public void setParameter_int(int compId, String paramName, int value, int paramType) throws IOException {

        // Component 240 gets an extended set with the value in the 128-byte little-endian form;
        // any other component gets a standard set that carries the value as a float.
        if (compId == 240) {
            msg_param_ext_set param_set_msg = new msg_param_ext_set();
            param_set_msg.target_system = mavLink.getTargetSystemId();
            param_set_msg.target_component = (short) compId;
            param_set_msg.setParam_Id(paramName);
            param_set_msg.param_value = intToBytes(String.valueOf(value), 128);
            param_set_msg.param_type = (short) paramType;
            mavLink.sendMessage(param_set_msg);
            Log.d(TAG,"set parameter " + param_set_msg);
        }
        else {
            msg_param_set param_set = new msg_param_set();
            param_set.target_system = mavLink.getTargetSystemId();
            param_set.target_component = (short)compId;
            param_set.setParam_Id(paramName);
            param_set.param_value = (float) value;
            param_set.param_type = (short) paramType;
            mavLink.sendMessage(param_set);
            Log.d(TAG, "set parameter " + param_set);
        }
    }

    /**
     * Wraps setParameter_int for UI callers, turning a failure into a toast and a full refresh
     * instead of an exception.
     */
    public void setParameterSafe(int compId, String paramName, int value, int type) {
        try {
            setParameter_int(compId, paramName, value, type);
        } catch (Exception ex) {
            UASToolDropDownReceiver.displayToast("Error setting " + paramName, Toast.LENGTH_SHORT);
            refreshParameters(false);
        }
    }

    public void setSpinnerParameter(int compId, String paramName, Spinner spinner, int type) {
        // The selected position is sent as the value, so the order of the options defines the
        // number written.
        setParameterSafe(compId, paramName, spinner.getSelectedItemPosition(), type);
    }

    /**
     * Converts an IP Address string to a byte array
     * @param ipAddressString IPv4 address. example: "192.168.168.5"
     * @param length length of returned byte array
     * @return a byte array representing the IP address
     */
    public static byte [] ipToBytes(String ipAddressString, int length) {
        byte addressBytes [] = new byte [length];

        String [] tokens = ipAddressString.split("\\.");
        // Only as many tokens as fit in the array are read, and the bytes after them stay zero.
        int count = Math.min(tokens.length, length);

        try {
            int index = 0;
            for (; index < count; index++) {
                int addressByte = Integer.parseInt(tokens[index]);
                if (addressByte >=0 && addressByte <= 255) {
                    addressBytes[index] = (byte) addressByte;
                } else {
                    throw new IllegalArgumentException("In byteArrayFromStringAddress, octet is invalid: " + addressByte + " from address: " + ipAddressString);
                }
            }

            for (; index < length; index++) {
                addressBytes[index] = 0;
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error converting string to address: " + ex);
        }
        return addressBytes;
    }

    /**
     * pops up confirm dialog to handle saving all settings to the bridge, then reboots the bridge board
     */
    private void showSaveConfirmDialog() {

        AlertDialogBuilder builder = new AlertDialogBuilder();
        builder.setTitle("Save and Apply UDP Bridge Settings");
        builder.setMessage("Applies all Bridge Board settings and triggers a reboot.");

        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The order matters: the addresses are checked, the reboot flag is cleared, the
                // save thread starts, and a helper thread joins that save before sending the
                // reboot, so the reboot follows the last parameter write.
                if (checkAddresses()) {
                    try {
                        clearBridgeRebootFlag();
                        saveAllParameters(false);
                        // Captured in a local so the helper joins this save even if saveThread is
                        // replaced later.
                        final Thread pendingSave = saveThread;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    pendingSave.join();
                                    rebootBridgeBoard();
                                } catch (InterruptedException | IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        UASToolDropDownReceiver.displayMessage("Rebooting Bridge Board. Please wait ~10 seconds...");
                        dialog.dismiss();
                        // The dialog closes and the screen goes back without waiting for the save
                        // or the reboot.
                        goBack();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    UASToolDropDownReceiver.displayMessage("Unable to apply settings. Invalid address(es).");
                    dialog.dismiss();
                }
            }
        };

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        };

        builder.setPositiveButton("Confirm", confirmListener);
        builder.setNegativeButton("Cancel", cancelListener);
        builder.show();
    }

    /**
     * Reads the three static address inputs. It rejects the save when any of these rows is missing
     * or is not a text row, when two addresses are equal, when one is in the reserved list, or
     * when a non-empty address row, netmasks included, is not a dotted quad. Each rejection shows
     * a message and returns false.
     */
    private boolean checkAddresses() {
        String bridgeBoardAddress = null;
        String missionComputerAddress = null;
        String payloadAddress = null;

        try {
            bridgeBoardAddress = ((TextParameter)Objects.requireNonNull(parameters.get("S2E_STAT_IPV4"))).inputView.getText().toString();
        }
        catch (Exception ignored) {}

        try {
            missionComputerAddress = ((TextParameter)Objects.requireNonNull(parameters.get("MC_STAT_IPV4"))).inputView.getText().toString();
        } catch (Exception ignored) {}

        try {
            payloadAddress = ((TextParameter)Objects.requireNonNull(parameters.get("P1_STAT_IPV4"))).inputView.getText().toString();
        } catch (Exception ignored) {}

        if (bridgeBoardAddress == null || missionComputerAddress == null || payloadAddress == null) {
            UASToolDropDownReceiver.displayMessage("Unable to Apply: Ensure all addresses are valid and unique.");
            return false;
        }
        else if (bridgeBoardAddress.equals(missionComputerAddress) || bridgeBoardAddress.equals(payloadAddress) || missionComputerAddress.equals(payloadAddress)) {
            UASToolDropDownReceiver.displayMessage("Unable to Apply: Ensure all addresses are valid and unique.");
            return false;
        }
        else {
            ArrayList<String> reserved = new ArrayList<String>() {{
                add("192.168.168.50");
                add("192.168.168.51");
                add("192.168.168.52");
            }};
            
            for (String reservedAddress : reserved) {
                if (bridgeBoardAddress.equals(reservedAddress) || missionComputerAddress.equals(reservedAddress) || payloadAddress.equals(reservedAddress)) {
                    UASToolDropDownReceiver.displayMessage("Unable to Apply: " + reservedAddress + " is a reserved address.");
                    return false;
                }
            }

            // Empty address rows skip the format check, and setStringParameter later skips sending
            // them.
            for (Parameter p : parameters.values()) {
                if (p instanceof TextParameter && ((TextParameter) p).inputType == Parameter.INPUT_TYPE_IP_ADDRESS) {
                    String text = ((TextParameter) p).inputView.getText().toString();
                    if (!text.equals("") && !isValidAddress(text)) {
                        UASToolDropDownReceiver.displayMessage("Unable to Apply: Ensure all addresses are valid and unique.");
                        return false;
                    }
                }
            }

            return true;
        }
    }

    private static boolean isValidAddress(String address) {
        String[] tokens = address.split("\\.", -1);
        if (tokens.length != 4) {
            return false;
        }
        for (String token : tokens) {
            try {
                int octet = Integer.parseInt(token);
                if (octet < 0 || octet > 255) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    public void clearBridgeRebootFlag() throws IOException {
        // Same command as rebootBridgeBoard with param1 set to 0; the confirm dialog sends it
        // before the save starts.
        msg_command_long commandLong = new msg_command_long();
        commandLong.command = 900;
        commandLong.param1 = 0;
        commandLong.param2 = 1;
        mavLink.sendMessage(commandLong);
    }

    /**
     * On a background thread this waits one second, fetches the vehicle again and sends a debug
     * reset. If there is no vehicle or the send fails, the user is asked to power cycle the
     * vehicle by hand. RebootConfirmListener applies the selection just before calling this.
     */
    private void rebootAutopilot() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                mavLink = getMavLinkThread();
                if (mavLink != null) {
                    try {
                        mavLink.sendDebugReset();
                    } catch (Exception e) {
                        UASToolDropDownReceiver.displayToast("Auto reboot failed, please manually power cycle the vehicle", Toast.LENGTH_LONG);
                        return;
                    }

                    UASToolDropDownReceiver.displayMessage("Rebooting autopilot. Please wait...");
                }
                else {
                    UASToolDropDownReceiver.displayToast("Auto reboot failed, please manually power cycle the vehicle", Toast.LENGTH_LONG);
                }
            }
        }).start();
    }

    private ControllerContext getMavLinkThread() {
        // Returns null unless the selected item is a MAVLinkUASItem.
        if (selectedItem instanceof MAVLinkUASItem) {
            return ((MAVLinkUASItem)selectedItem).getVehicle();
        }

        return null;
    }

    @Override
    public void hide() {
        super.hide();

        // Removes the three listeners that attachTo added. The interrupt is wrapped because the
        // request thread field becomes null once that thread finishes.
        mavLink = getMavLinkThread();
        if (mavLink != null) {
            mavLink.removeMessageListener(paramValueListener);
            mavLink.removeMessageListener(paramAckListener);
            mavLink.removeMessageListener(ipSettingsListener);

            try {
                requestThread.interrupt();
            } catch (Exception ignored) {}
        }
    }

    @Override
    public void attachTo (UASItem selectedItem, UASToolFragment fragment) {
        super.attachTo(selectedItem, fragment);

        // Making the bridge layout visible also makes refreshParameters request camera settings
        // for component 240.
        View optionsContentView = findViewById(PluginResources.ViewIds.mavlink_lm_bridge_settings_UDPBridgeLayout);
        optionsContentView.setVisibility(View.VISIBLE);

        // UDP Bridge Settings
        new TextParameter("CUSTOM_NAME", "Vehicle Name", 240, Parameter.FLAG_TEXT, 11, "Nemo", PluginResources.ViewIds.mavlink_lm_bridge_settings_customName);
        // Rows are rebuilt on every attach, and because the map is static they replace the
        // previous attach's rows under the same ids; each layout id must exist in this screen's
        // view.
        new SpinnerParameter("RADIO_TYPE", "Vehicle Radio Type", new OptionAdapter(RADIO_TYPES), 240, 3, 0, false, PluginResources.ViewIds.mavlink_lm_bridge_settings_radioType);
        new TextParameter("MAV_UDP_PORT", "Mavlink UDP Port", 240, InputType.TYPE_CLASS_NUMBER, 3, "14550", PluginResources.ViewIds.mavlink_lm_bridge_settings_mavUdpPort);


        SpinnerParameter platformNetSetting = new SpinnerParameter("PLATFORM_NETWORKING", "Platform Network Type", new OptionAdapter(IP_MODES), 240, 3, 1, false, PluginResources.ViewIds.mavlink_lm_bridge_settings_platformNetSetting);
        // Height is set to wrap content so the multi-line DHCP report that PlatformTextUpdater
        // writes into this value view can grow the row.
        platformNetSetting.valueView.setLayoutParams(new LinearLayout.LayoutParams(platformNetSetting.valueView.getLayoutParams().width, LinearLayout.LayoutParams.WRAP_CONTENT));
        new TextParameter("S2E_STAT_IPV4", "Bridge Board IP", 240, Parameter.INPUT_TYPE_IP_ADDRESS, 5, "192.168.168.54", PluginResources.ViewIds.mavlink_lm_bridge_settings_s2eStatIpv4);
        new TextParameter("S2E_STAT_NETMSK", "Bridge Board Netmask", 240, Parameter.INPUT_TYPE_IP_ADDRESS, 5, "255.255.0.0", PluginResources.ViewIds.mavlink_lm_bridge_settings_s2eStatNetmsk);
        new TextParameter("MC_STAT_IPV4", "Mission Computer IP", 240, Parameter.INPUT_TYPE_IP_ADDRESS, 5, "192.168.168.51", PluginResources.ViewIds.mavlink_lm_bridge_settings_mcStatIpv4);
        new TextParameter("MC_STAT_NETMSK", "Mission Computer Netmask", 240, Parameter.INPUT_TYPE_IP_ADDRESS, 5, "255.255.0.0", PluginResources.ViewIds.mavlink_lm_bridge_settings_mcStatNetmsk);
        new TextParameter("P1_STAT_IPV4", "Primary Payload IP", 240, Parameter.INPUT_TYPE_IP_ADDRESS, 5, "192.168.168.50", PluginResources.ViewIds.mavlink_lm_bridge_settings_p1StatIpv4);
        new TextParameter("P1_STAT_NETMSK", "Primary Payload Netmask", 240, Parameter.INPUT_TYPE_IP_ADDRESS, 5, "255.255.0.0", PluginResources.ViewIds.mavlink_lm_bridge_settings_p1StatNetmsk);

        Button saveButton = findViewById(PluginResources.ViewIds.mavlink_lm_bridge_settings_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveConfirmDialog();
            }
        });

        // The listeners are added before refreshParameters sends any request, so early replies are
        // handled. Without a vehicle, refreshParameters ends in its error toast.
        mavLink = this.getMavLinkThread();
        if (mavLink != null) {
            mavLink.addMessageListener(paramAckListener);
            mavLink.addMessageListener(ipSettingsListener);
            mavLink.addMessageListener(paramValueListener);
        }

        refreshParameters(false);

    }

}
