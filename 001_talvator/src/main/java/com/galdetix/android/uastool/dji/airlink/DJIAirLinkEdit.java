/*
 * Binds four spinners and a close button in a video widget panel to the air-link settings of a DJI
 * platform. When the widget gets a DjiUasPlatform through setUasItem, and on each OSD update while
 * the link is connected, setInfo refills the spinner lists from a DJIAirLinkInfo snapshot and
 * selects the current values on the UI thread. Listeners are detached during that refill so it
 * sends nothing. A user selection then runs one of the setX methods, which validates the position,
 * sends the value through uasItem and records it in info. The channel mode decides whether
 * bandwidth and frequency point can be edited.
 */
package com.galdetix.android.uastool.dji.airlink;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import talvator.UASTool.BandwidthAdapter;
import talvator.UASTool.DjiAirLinkFreqAdapter;
import talvator.UASTool.DjiUasPlatform;
import talvator.UASTool.FreqBandAdapter;
import talvator.UASTool.FreqRange;

import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources.Layout;
import com.galdetix.android.uastool.plugin.PluginResources.ViewIds;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;

public class DJIAirLinkEdit extends VideoWidget {
    final public static String TAG = "DJIAirLinkEdit";

    /**
     * Each spinner is paired with the list its adapter is built on. setInfo looks up selections in
     * these lists and the setX methods read values from them by position, so they must be the same
     * lists the adapters write into.
     */
    private PluginSpinner freqBandSpinner;
    private ArrayList<String> freqBandList;

    private PluginSpinner chanModeSpinner;
    private ArrayList<String> chanModeList;

    private PluginSpinner bandwidthSpinner;
    private ArrayList<String> bandwidthList;

    private PluginSpinner freqPointSpinner;
    private ArrayList<FreqRange> freqPointList;

    /**
     * Set only by setUasItem when the item is a DjiUasPlatform; every command is sent through it.
     */
    private DjiUasPlatform uasItem;
    /**
     * Last snapshot of link settings, replaced by setInfo and updateOsd; the setX methods write
     * selected values back into it so later lookups match the user's choice.
     */
    private DJIAirLinkInfo info;

    public DJIAirLinkEdit(Context context) {
        super(context);
    }

    public DJIAirLinkEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJIAirLinkEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Layout previews have no plugin context to build adapters with, so setup is skipped
        // there.
        if (isInEditMode()) return;

        // Adapters are built with the plugin's context so that plugin layout resources resolve.
        Context context = UASToolDropDownReceiver.getInstance().getPluginContext();

        // Lists start empty; options only appear after setInfo fills them.
        freqBandList = new ArrayList<>();
        freqBandSpinner = (PluginSpinner) findViewById(ViewIds.dji_airlinkedit_freqband_spinner);
        FreqBandAdapter freqBandAdapter = new FreqBandAdapter(context, freqBandList);
        freqBandSpinner.setAdapter(freqBandAdapter);
        freqBandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setFreqBand(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        chanModeList = new ArrayList<>();
        chanModeSpinner = (PluginSpinner) findViewById(ViewIds.dji_airlinkedit_chanmode_spinner);
        // Collapsed items use the plugin layout, while the open list uses the platform's simple
        // dropdown item.
        ArrayAdapter chanModeAdapter = new ArrayAdapter<>(context, Layout.spinner_drawer_view, chanModeList);
        chanModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        chanModeSpinner.setAdapter(chanModeAdapter);
        chanModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setChanMode(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        bandwidthList = new ArrayList<>();
        bandwidthSpinner = (PluginSpinner) findViewById(ViewIds.dji_airlinkedit_bandwidth_spinner);
        BandwidthAdapter bandwidthAdapter = new BandwidthAdapter(context, bandwidthList);
        bandwidthSpinner.setAdapter(bandwidthAdapter);
        bandwidthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setBandwidth(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        freqPointList = new ArrayList<>();
        freqPointSpinner = (PluginSpinner) findViewById(ViewIds.dji_airlinkedit_freqinterfere_spinner);
        DjiAirLinkFreqAdapter freqPointAdapter = new DjiAirLinkFreqAdapter(context, freqPointList);
        freqPointSpinner.setAdapter(freqPointAdapter);
        freqPointSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setFreqPoint(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ImageButton closeB = (ImageButton) findViewById(ViewIds.dji_airlinkedit_close_button);
        closeB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this panel by the layout id it was opened with.
                closeWidget(Layout.dji_drawer_airlink_edit);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode()) return;

        // Fields stay null if the view was attached in edit mode, hence the checks; clearing
        // listeners stops selection callbacks from reaching a detached widget.
        if (freqBandSpinner != null) {
            freqBandSpinner.setOnItemSelectedListener(null);
        }
        if (chanModeSpinner != null) {
            chanModeSpinner.setOnItemSelectedListener(null);
        }
        if (bandwidthSpinner != null) {
            bandwidthSpinner.setOnItemSelectedListener(null);
        }
        if (freqPointSpinner != null) {
            freqPointSpinner.setOnItemSelectedListener(null);
        }
    }

    public void setInfo(DJIAirLinkInfo newInfo) {
        // The field is set before posting, and run reads the field rather than newInfo, so if
        // setInfo is called again before the runnable executes, both runs show the latest
        // snapshot.
        this.info = newInfo;

        if (isInEditMode()) return;

        // Spinner changes are posted to the UI thread; the map view's context is cast to Activity
        // to do so.
        Activity activity = (Activity) MapView.getMapView().getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (info == null) return;
                // FREQBAND SPINNER
                AdapterView.OnItemSelectedListener itemSelectedListener = freqBandSpinner.getOnItemSelectedListener();
                // The listener is removed while refilling and selecting, then restored, so these
                // programmatic changes do not call setFreqBand and push the current value back to
                // the aircraft. The same pattern repeats for each spinner below.
                freqBandSpinner.setOnItemSelectedListener(null);
                FreqBandAdapter freqBandAdapter = (FreqBandAdapter) freqBandSpinner.getAdapter();
                freqBandAdapter.clear();
                freqBandAdapter.addAll(info.freqBandOptions);
                // Looks up the current value among the new options; if it is not there, no
                // selection is made and the spinner keeps whatever position the adapter leaves it
                // on.
                int index = freqBandList.indexOf(info.freqBand);
                // The false argument selects without animation.
                if (index >= 0) freqBandSpinner.setSelection(index, false);
                freqBandSpinner.invalidate();
                freqBandSpinner.setOnItemSelectedListener(itemSelectedListener);

                // CHANMODE SPINNER
                itemSelectedListener = chanModeSpinner.getOnItemSelectedListener();
                chanModeSpinner.setOnItemSelectedListener(null);
                ArrayAdapter chanModeAdapter = (ArrayAdapter) chanModeSpinner.getAdapter();
                chanModeAdapter.clear();
                chanModeAdapter.addAll(info.chanModeOptions);
                index = chanModeList.indexOf(info.chanMode);
                if (index >= 0) chanModeSpinner.setSelection(index, false);
                chanModeSpinner.invalidate();
                chanModeSpinner.setOnItemSelectedListener(itemSelectedListener);

                // BANDWIDTH SPINNER
                itemSelectedListener = bandwidthSpinner.getOnItemSelectedListener();
                bandwidthSpinner.setOnItemSelectedListener(null);
                BandwidthAdapter bandwidthAdapter = (BandwidthAdapter) bandwidthSpinner.getAdapter();
                bandwidthAdapter.clear();
                bandwidthAdapter.addAll(info.bandwidthOptions);
                index = bandwidthList.indexOf(info.bandwidth);
                if (index >= 0) bandwidthSpinner.setSelection(index, false);
                bandwidthSpinner.invalidate();
                bandwidthSpinner.setOnItemSelectedListener(itemSelectedListener);

                // FREQPOINT SPINNER
                ArrayList<FreqRange> frList = new ArrayList<>();
                // Each entry must read low|high|n, two decimals and an integer separated by bars;
                // for example "2400.5|2410.5|3" gives a range 2400.5 to 2410.5 with 3 as its third
                // value.
                FreqRange selected = null;
                for (String rangeStr : info.freqPointRanges) {
                    int n1 = rangeStr.indexOf("|", 0);
                    int n2 = rangeStr.indexOf("|", n1+1);
                    Double f1 = Double.parseDouble(rangeStr.substring(0, n1));
                    Double f2 = Double.parseDouble(rangeStr.substring(n1+1, n2));
                    Integer n3 = Integer.parseInt(rangeStr.substring(n2+1, rangeStr.length()));
                    // Any range reaching outside freqMin..freqMax is dropped, so the spinner only
                    // offers ranges lying fully inside the bounds.
                    if (f1 < info.freqMin || f2 > info.freqMax) {
                        continue; // outside of the allowed frequency range
                    }
                    FreqRange range = new FreqRange(f1, f2, n3);
                    frList.add(range);
                    // Marks the range holding the current freq point; when ranges overlap, the
                    // last matching one wins.
                    if (info.freqPoint >= f1 && info.freqPoint <= f2) {
                        selected = range;
                    }
                }
                itemSelectedListener = freqPointSpinner.getOnItemSelectedListener();
                freqPointSpinner.setOnItemSelectedListener(null);
                DjiAirLinkFreqAdapter freqPointAdapter = (DjiAirLinkFreqAdapter) freqPointSpinner.getAdapter();
                freqPointAdapter.clear();
                freqPointAdapter.addAll(frList);
                if (selected != null) {
                    // selected is one of the objects just added, so indexOf finds it when the
                    // adapter wrote into freqPointList.
                    index = freqPointList.indexOf(selected);
                    if (index >= 0) freqPointSpinner.setSelection(index, false);
                }
                freqPointSpinner.invalidate();
                freqPointSpinner.setOnItemSelectedListener(itemSelectedListener);

                // Exact, case-sensitive match; any other mode disables both spinners.
                bandwidthSpinner.setEnabled("MANUAL".equals(info.chanMode));
                freqPointSpinner.setEnabled("MANUAL".equals(info.chanMode));
                // Also dims the disabled spinners, which setEnabled alone does not do.
                updateManualControls();

                invalidate();
            }
        });
    }

    /**
     * Enabled at full opacity in MANUAL mode, disabled at half opacity otherwise; setChanMode also
     * calls this so a mode change shows without waiting for setInfo.
     */
    private void updateManualControls() {
        if (info==null) return;

        if ("MANUAL".equals(info.chanMode)) {
            bandwidthSpinner.setEnabled(true);
            bandwidthSpinner.setAlpha(1f);
            freqPointSpinner.setEnabled(true);
            freqPointSpinner.setAlpha(1f);
        } else {
            bandwidthSpinner.setEnabled(false);
            bandwidthSpinner.setAlpha(0.5f);
            freqPointSpinner.setEnabled(false);
            freqPointSpinner.setAlpha(0.5f);
        }
    }

    /**
     * Checks run in order: info, position within the list, then a non-null value; each failure
     * shows a message, logs and returns without sending. A null uasItem only reports the failure
     * and does not stop the local update. setChanMode and setFreqBand follow the same steps.
     */
    private void setBandwidth(int position) {
        if (info == null) {
            showMessage("Failed to set bandwidth: null info");
            Log.d(TAG, "DJI failed to setBandwidth: null info");
            return;
        }

        if (position < 0 || position >= bandwidthList.size()) {
            showMessage("Failed to set bandwidth: bad index");
            Log.d(TAG, "setBandwidth bad index: " + position);
            return;
        }

        String value = bandwidthList.get(position);
        if (value == null) {
            showMessage("Failed to set bandwidth: null value");
            Log.d(TAG, "setBandwidth bad value: "+position);
            return;
        }

        if (uasItem != null) {
            uasItem.setAirLinkBandwidth(value);
        } else {
            showMessage("Failed to set bandwidth: null uasitem");
            Log.d(TAG, "Failed to setBandwidth: null uasitem");
        }
        // Recorded even when uasItem was null, so info reflects the selection rather than what
        // reached the aircraft.
        info.bandwidth = value;
    }

    private void setChanMode(int position) {
        if (info == null) {
            showMessage("Failed to set channel mode: null info");
            Log.d(TAG, "DJI failed to setChanMode: null info");
            return;
        }

        if (position < 0 || position >= chanModeList.size()) {
            showMessage("Failed to set channel mode: bad index");
            Log.d(TAG, "DJI setChanMode bad index: " + position);
            return;
        }

        String value = chanModeList.get(position);
        if (value == null) {
            showMessage("Failed to set channel mode: null value");
            Log.d(TAG, "DJI setChanMode bad value: "+position);
            return;
        }

        if (uasItem != null) {
            uasItem.setAirLinkChannelMode(value);
        } else {
            showMessage("Failed to set channel mode: null uasitem");
            Log.d(TAG, "DJI failed to setChanMode: null uasitem");
        }
        // Stored before updateManualControls, which reads it to enable or disable the manual
        // spinners.
        info.chanMode = value;

        updateManualControls();
    }

    private void setFreqBand(int position) {
        if (info == null) {
            showMessage("Failed to set frequency band: null info");
            Log.d(TAG, "DJI failed to setFreqBand: null info");
            return;
        }

        if (position < 0 || position >= freqBandList.size()) {
            showMessage("Failed to set frequency band: bad index");
            Log.d(TAG, "setFreqBand bad index: " + position);
            return;
        }

        String value = freqBandList.get(position);
        if (value == null) {
            showMessage("Failed to set frequency band: null value");
            Log.d(TAG, "setFreqBand bad value: "+position);
            return;
        }

        if (uasItem != null) {
            uasItem.setAirLinkFrequencyBand(value);
        } else {
            showMessage("Failed to set frequency band: null uasitem");
            Log.d(TAG, "Failed to setFreqBand: null uasitem");
        }
        info.freqBand = value;
    }

    /**
     * Same check order as setBandwidth, plus a bounds check on the derived freq point before
     * sending.
     */
    private void setFreqPoint(int position) {
        if (info == null) {
            showMessage("Failed to set frequency point: null info");
            Log.d(TAG, "DJI failed to setFreqPoint: null info");
            return;
        }

        if (position < 0 || position >= freqPointList.size()) {
            showMessage("Failed to set frequency point: bad index");
            Log.d(TAG, "setFreqInterfere bad index: " + position);
            return;
        }

        FreqRange value = freqPointList.get(position);
        if (value == null) {
            showMessage("Failed to set frequency point: null value");
            Log.d(TAG, "setFreqInterfere bad value: "+position);
            return;
        }

        // freq point argument is the rounded center of the selected range, not the list index
        int freqPoint = Math.round(value.low.floatValue() + (value.high.floatValue() - value.low.floatValue()) * 0.5f);
        // Checked against the current info's bounds, which updateOsd may have replaced since the
        // list was built.
        if (freqPoint < info.freqMin || freqPoint > info.freqMax) {
            showMessage("Failed to set frequency point: out of range");
            Log.d(TAG, "Failed to setFreqInterfere: out of range");
            return;
        }

        if (uasItem != null) {
            uasItem.setAirLinkFrequencyPoint(freqPoint);
        } else {
            showMessage("Failed to set frequency point: null uasitem");
            Log.d(TAG, "Failed to setFreqInterfere: null uasitem");
        }
        // Stores the rounded center; the next setInfo selects the range that contains it.
        info.freqPoint = freqPoint;
    }

    @Override
    public void setUasItem(UASItem item) {
        super.setUasItem(item);
        // currentUasItem is set by the superclass call; for other item types uasItem and info keep
        // their previous values.
        if (currentUasItem instanceof DjiUasPlatform) {
            uasItem = (DjiUasPlatform) currentUasItem;
            // Fills the spinners right away rather than waiting for the next OSD update.
            setInfo(getDJIAirLinkInfo());
        }
    }

    @Override
    public void updateOsd() {
        super.updateOsd();

        // Replaces info on every update, even while the link is down, but only refreshes the
        // spinners when linkConnected is true. A null snapshot leaves info null, so later
        // selections report null info.
        info = getDJIAirLinkInfo();
        if(info == null) {
            Log.d(TAG, "DJI link widget failed to updateOSD: null DJIAirLinkInfo");
            return;
        }

        if (info.linkConnected) {
            setInfo(info);
        }

    }

    @Override
    public RelativeLayout.LayoutParams getCustomLayoutFull() {
        // Uses the wrap-height variant so the panel is only as tall as its content.
        return super.getCustomLayoutFullWrapHeight();
    }

    /**
     * Returns null when no DJI platform has been set.
     */
    public DJIAirLinkInfo getDJIAirLinkInfo() {
        if(uasItem != null)
            return uasItem.getAirLinkInfo();
        return null;
    }
}
