/*
 * Shows the air-link status of the current DJI aircraft in a drawer widget. It has value texts and
 * five-bar meters in large and small copies, plus labels for the frequency point, channel mode,
 * band and bandwidth. Each refresh reads a DJIAirLinkInfo from the manager's current item into the
 * info field, passes it to an open DJIAirLinkEdit view, and posts the text and bar updates to the
 * map activity's UI thread. The child view fields are filled only in onAttachedToWindow, so
 * updateBars and the posted refresh expect attach to have run first.
 */
package com.galdetix.android.uastool.dji.airlink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import talvator.UASTool.DjiUasPlatform;
import talvator.UASTool.UASInterfaceManager;
import talvator.UASTool.UIConstants;
import talvator.UASTool.UiPrefManager;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.pagers.video_ui.VideoUIFiveBar;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ColorTextView;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.Drawer;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerWidget;
import com.galdetix.coremap.log.Log;

import java.text.DecimalFormat;

public class DJIAirLinkWidget extends DrawerWidget {

    public static final String TAG = "DJIAirLinkWidget";

    //text items
    private ColorTextView signalText, signalValueText, signalValueSmall;

    private VideoUIFiveBar signalBars, signalBarsSmall;

    private ColorTextView dataRateText, dataRateValue, dataRateValueSmall;

    private VideoUIFiveBar dataRateBars, dataRateBarsSmall;

    private ColorTextView freqInterfereText, freqInterfereValue, freqInterfereValueSmall;

    private VideoUIFiveBar freqInterfereBars, freqInterfereBarsSmall;

    private ColorTextView freqPointText, freqPointValue, chanModeValue, freqBandValue, bandwidthValue;

    /**
     * Last info read by onBind or refreshDisplay; null when the current item is not a
     * DjiUasPlatform. setEditView hands a copy of it to a newly set edit view.
     */
    private DJIAirLinkInfo info;

    /**
     * Pattern "0" prints whole numbers with no decimals, using DecimalFormat's default half-even
     * rounding: 12.6 prints "13" and 12.5 prints "12". It is only used inside the runnable that
     * refreshDisplay posts to the UI thread.
     */
    private static final DecimalFormat intergetFormat = new DecimalFormat("0");

    public DJIAirLinkWidget(Context context) {
        super(context);
    }

    public DJIAirLinkWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJIAirLinkWidget(
            final Context context,
            final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The large and small bar of each row always get the same three arguments, so both sizes stay
     * in step. When no info is available, every bar pair is reset with zeros.
     */
    private void updateBars() {

        if (info != null) {

            signalBars.setState(0, info.channelId,info.frequencyBand);
            signalBarsSmall.setState(0, info.channelId,info.frequencyBand);

            dataRateBars.setState(0, (int)Math.round(info.downlinkRate),(int)Math.round(info.latency));
            dataRateBarsSmall.setState(0,(int)Math.round(info.downlinkRate),(int)Math.round(info.latency));

            freqInterfereBars.setState(0, info.freqMin,info.freqMax);
            freqInterfereBarsSmall.setState(0, info.freqMin, info.freqMax);

        }
        else {

            signalBars.setState(0, 0,0);
            signalBarsSmall.setState(0, 0,0);

            dataRateBars.setState(0, 0,0);
            dataRateBarsSmall.setState(0,0,0);

            freqInterfereBars.setState(0, 0,0);
            freqInterfereBarsSmall.setState(0, 0, 0);

        }

    }

    @Override
    public void onBind(UASItem item) {

        super.onBind(item);

        // Reads fresh info at bind time, so the bar settings match the item current at that moment
        // rather than a value left from an earlier refresh.
        info = getDJIAirLinkInfo();

        updateBars();

    }

    /**
     * RelativeLayout keeps rules between calls, so the ABOVE rule from layoutAboveBottomBar is
     * removed first; keeping it together with BELOW would give conflicting anchors. The bottom
     * margin goes back to 0 here.
     */
    @Override
    protected void layoutBelowWindHolder() {

        if (widgetView == null)
            return;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) widgetView.getLayoutParams();
        params.removeRule(RelativeLayout.ABOVE);
        params.bottomMargin = 0;
        params.addRule(RelativeLayout.BELOW, PluginResources.ViewIds.video_ui_windwidgetholder);
        params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
    }

    /**
     * Mirror of layoutBelowWindHolder: drops BELOW, anchors above the bottom bar holder, and adds
     * a 16-unit margin. For example, if onePixelDensity is 3, the margin is 48 pixels.
     */
    @Override
    protected void layoutAboveBottomBar() {
        if (widgetView == null)
            return;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) widgetView.getLayoutParams();
        params.removeRule(RelativeLayout.BELOW);
        params.addRule(RelativeLayout.ABOVE, PluginResources.ViewIds.video_ui_bottombarholder);
        params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        int dp16 = UIConstants.onePixelDensity * 16;
        params.bottomMargin = dp16;
    }

    /**
     * Visible only when both preference flags are on and this widget's item exists and reports
     * connected. Any other case returns GONE, so the widget takes no layout space rather than
     * leaving a blank area.
     */
    @Override
    public int getWidgetVisibility() {

        if (UiPrefManager.linkWidgetOn == true
                && UiPrefManager.osdOn == true
                && uasItem != null
                && uasItem.isConnected()
        ) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    @Override
    public void refreshDisplay() {

        super.refreshDisplay();

        // Assigns the field and a final local in one step; the anonymous Runnable below needs the
        // final local to capture this exact snapshot.
        final DJIAirLinkInfo info = this.info = getDJIAirLinkInfo();

        // Returns before touching any view, so the labels keep whatever values they showed last.
        if (info == null) {

            Log.d(TAG,"DJI link widget failed to updateOSD: null DJIAirLinkInfo");
            return;
        }

        View v = editView;
        // The edit view is only fed while the link reports connected. The cast requires editView
        // to be a DJIAirLinkEdit; any other view type would throw ClassCastException.
        if (v != null && info.linkConnected) {
            DJIAirLinkEdit tsViewEdit = (DJIAirLinkEdit) v;
            tsViewEdit.setInfo(info);
        }

        // isInEditMode is true in the layout editor, where there is no MapView or activity to post
        // to.
        if (!isInEditMode()) {

            MapView mapView = MapView.getMapView();
            Context mapViewContext = mapView.getContext();

            // The cast requires the map view to have been created with an Activity context.
            Activity mainActivity = (Activity) mapViewContext;

            mainActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // Stays 0 when no range entry contains the frequency point, or when the list
                    // is empty.
                    int channel_index = 0;

                    // each entry is "low|high|value"; use the value whose range holds the current frequency point
                    for (String range : info.freqPointRanges) {

                        // Trace: for the entry "10|20|7", firstSeparator is 2 and secondSeparator
                        // is 5. That gives low 10 and high 20, and a freqPoint of 15 yields
                        // channel_index 7. An entry missing a separator makes indexOf return -1,
                        // and the substring or parse then throws inside the runnable.
                        int firstSeparator = range.indexOf("|", 0);
                        int secondSeparator = range.indexOf("|",
                                firstSeparator + 1);

                        double lowFreq = Double
                                .parseDouble(range.substring(0,
                                        firstSeparator));
                        double highFreq = Double
                                .parseDouble(range.substring(
                                        firstSeparator + 1, secondSeparator));

                        // Both bounds are inclusive, so where ranges share an edge the first
                        // matching entry in list order wins, because of the break.
                        if (info.freqPoint >= lowFreq
                                && info.freqPoint <= highFreq) {

                            channel_index = Integer.parseInt(range
                                    .substring(secondSeparator + 1,
                                            range
                                                    .length()));
                            break;
                        }
                    }

                    //large items
                    signalBars.setValue(info.signalStrength);
                    signalValueText.setText(info.signalStrength + "%");

                    signalBarsSmall.setValue(info.signalStrength);
                    signalValueSmall.setText(info.signalStrength + "%");

                    dataRateBars.setValue((int)Math.round(info.centerFreq));
                    dataRateValue
                            .setText(intergetFormat.format(info.centerFreq) + " Mbps");

                    dataRateBarsSmall.setValue((int)Math.round(info.centerFreq));
                    dataRateValueSmall.setText(intergetFormat
                            .format(info.centerFreq) + "M");

                    freqInterfereBars.setValue(Math.round(Math.abs(channel_index)));
                    freqInterfereValue.setText(intergetFormat.format(channel_index)
                            + " dBm");

                    freqInterfereBarsSmall.setValue(Math.round(Math.abs(channel_index)));
                    freqInterfereValueSmall.setText(intergetFormat
                            .format(channel_index) + "dB");

                    // Unlike the bar values, freqPoint and chanMode are appended as they are,
                    // without the integer format.
                    freqPointValue.setText(info.freqPoint + " MHz");

                    chanModeValue.setText(info.chanMode+" / ");

                    // A null band shows as an empty string, so the label reads just " / ".
                    // Otherwise, for example, "BAND_5_DOT_8G" becomes "5.8G".
                    String theBand="";

                    if(info.freqBand!=null)
                        theBand=info.freqBand.replace("BAND_","").replace("_DOT_",".");

                    freqBandValue.setText(theBand+" / ");

                    String theBandwidth="";

                    // Same stripping for the bandwidth name, for example "BANDWIDTH_20MHZ" becomes
                    // "20MHZ"; a null bandwidth leaves the label empty.
                    if(info.bandwidth!=null)
                        theBandwidth=info.bandwidth.replace("BANDWIDTH_","");

                    bandwidthValue.setText(theBandwidth);

                }

            });
        }
    }

    @Override
    protected void setEditView(View v) {

        super.setEditView(v);

        // Only a DJIAirLinkEdit view receives info, and it gets copy() of it, not the field
        // itself.
        if (v instanceof DJIAirLinkEdit && info != null)
            ((DJIAirLinkEdit) v).setInfo(info.copy());
    }

    @Override
    public void toggleEdit() {

        // A non-positive id means there is no editor, and the toggle does nothing. Otherwise the
        // view returned by showEditLayout is cast to DJIAirLinkEdit, so the layout behind this id
        // must inflate one.
        int editLayoutId = getEditLayoutId();

        if (editLayoutId > 0) {

            // the editor sends its picks to this widget's item and shows its air link (setInfo)
            ((DJIAirLinkEdit) UASToolDropDownReceiver.getInstance().showEditLayout(editLayoutId)).setUasItem(uasItem);
        }
    }

    /**
     * Reads the manager's global current item, not this widget's uasItem. It returns null when
     * there is no current item or the item is not a DjiUasPlatform; callers must handle that null.
     */
    public DJIAirLinkInfo getDJIAirLinkInfo() {

        DJIAirLinkInfo info = null;

        UASItem item = UASInterfaceManager
                .getInstance().getUASItem();

        if (item != null) {

            if (item instanceof DjiUasPlatform) {

                info = ((DjiUasPlatform) item)
                        .getAirLinkInfo();

            }

        }

        return info;

    }

    /**
     * Places this widget in the bottom drawer.
     */
    @Override
    public Drawer.DrawerSide getDrawerType() {
        return Drawer.DrawerSide.BOTTOM;
    }

    /**
     * Used by toggleEdit; because it is positive, the edit layout can open.
     */
    @Override
    public int getEditLayoutId() {
        return PluginResources.Layout.dji_drawer_airlink_edit;
    }

    /**
     * Returns the shared widget-holder grab value from UIConstants instead of a value specific to
     * this widget.
     */
    @Override
    public int getGradPadLeft() {
        return UIConstants.widgetHolderGrab;
    }

    /**
     * Every lookup by id must succeed in the inflated layout; a missing id leaves the field null,
     * and the later setText or setState calls would throw. The touch listener is attached only if
     * the base class set it before attach; otherwise these views get no listener until they are
     * attached again.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        signalValueSmall = (ColorTextView) this
                .findViewById(PluginResources.ViewIds.linkwidget_signal_value_small);

        signalBarsSmall = (VideoUIFiveBar) this
                .findViewById(PluginResources.ViewIds.linkwidget_signal_fivebar_small);

        dataRateValueSmall = (ColorTextView) this
                .findViewById(PluginResources.ViewIds.linkwidget_datarate_value_small);

        dataRateBarsSmall = (VideoUIFiveBar) this
                .findViewById(PluginResources.ViewIds.linkwidget_datarate_fivebar_small);

        freqInterfereValueSmall = (ColorTextView) this
                .findViewById(PluginResources.ViewIds.linkwidget_freqinterfere_value_small);

        freqInterfereBarsSmall = (VideoUIFiveBar) this
                .findViewById(PluginResources.ViewIds.linkwidget_freqinterfere_fivebar_small);

        signalText = (ColorTextView) this
                .findViewById(PluginResources.ViewIds.linkwidget_signal_text);

        signalValueText = (ColorTextView) this
                .findViewById(PluginResources.ViewIds.linkwidget_signal_value);

        signalBars = (VideoUIFiveBar) this
                .findViewById(PluginResources.ViewIds.linkwidget_signal_fivebar);

        dataRateText = (ColorTextView) this
                .findViewById(PluginResources.ViewIds.linkwidget_datarate_text);

        dataRateValue = (ColorTextView) this
                .findViewById(PluginResources.ViewIds.linkwidget_datarate_value);

        dataRateBars = (VideoUIFiveBar) this
                .findViewById(PluginResources.ViewIds.linkwidget_datarate_fivebar);

        freqInterfereText = (ColorTextView) this
                .findViewById(PluginResources.ViewIds.linkwidget_freqinterfere_text);

        freqInterfereValue = (ColorTextView) this
                .findViewById(PluginResources.ViewIds.linkwidget_freqinterfere_value);

        freqInterfereBars = (VideoUIFiveBar) this
                .findViewById(PluginResources.ViewIds.linkwidget_freqinterfere_fivebar);

        freqPointText = (ColorTextView) this
                .findViewById(PluginResources.ViewIds.linkwidget_freqpoint_text);

        freqPointValue = (ColorTextView) this
                .findViewById(PluginResources.ViewIds.linkwidget_freqpoint_value);

        chanModeValue = (ColorTextView) this
                .findViewById(PluginResources.ViewIds.linkwidget_chanmode_value);

        freqBandValue = (ColorTextView) this
                .findViewById(PluginResources.ViewIds.linkwidget_freqband_value);

        bandwidthValue = (ColorTextView) this
                .findViewById(PluginResources.ViewIds.linkwidget_bandwidth_value);

        if (touchListener != null) {

            signalValueSmall.setOnTouchListener(touchListener);
            signalBarsSmall.setOnTouchListener(touchListener);
            dataRateValueSmall.setOnTouchListener(touchListener);
            dataRateBarsSmall.setOnTouchListener(touchListener);
            freqInterfereValueSmall.setOnTouchListener(touchListener);
            freqInterfereBarsSmall.setOnTouchListener(touchListener);

            signalText.setOnTouchListener(touchListener);
            signalValueText.setOnTouchListener(touchListener);
            signalBars.setOnTouchListener(touchListener);
            freqInterfereText.setOnTouchListener(touchListener);
            freqInterfereValue.setOnTouchListener(touchListener);
            freqInterfereBars.setOnTouchListener(touchListener);
            freqPointText.setOnTouchListener(touchListener);
            freqPointValue.setOnTouchListener(touchListener);

            chanModeValue.setOnTouchListener(touchListener);
            freqBandValue.setOnTouchListener(touchListener);
            bandwidthValue.setOnTouchListener(touchListener);
        }

    }

    /**
     * Clears each listener set on attach so the child views no longer reference it once the widget
     * leaves the window.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        signalValueSmall.setOnTouchListener(null);
        signalBarsSmall.setOnTouchListener(null);
        dataRateValueSmall.setOnTouchListener(null);
        dataRateBarsSmall.setOnTouchListener(null);
        freqInterfereValueSmall.setOnTouchListener(null);
        freqInterfereBarsSmall.setOnTouchListener(null);

        signalText.setOnTouchListener(null);
        signalValueText.setOnTouchListener(null);
        signalBars.setOnTouchListener(null);
        freqInterfereText.setOnTouchListener(null);
        freqInterfereValue.setOnTouchListener(null);
        freqInterfereBars.setOnTouchListener(null);
        freqPointText.setOnTouchListener(null);
        freqPointValue.setOnTouchListener(null);

        chanModeValue.setOnTouchListener(null);
        freqBandValue.setOnTouchListener(null);
        bandwidthValue.setOnTouchListener(null);
    }

}
