/*
 * Extends the shared UAS configuration selector with STANAG 4586 support. setup adds a discovery
 * list for that service type, and confirmPreset turns a chosen preset into a PD100Monitor
 * configuration. The view also keeps video source and CoT port fields in shared preferences.
 * prepareSave writes five fields and onAttachedToWindow reads the same keys back, so the key
 * strings in both methods must stay in step.
 */
package com.galdetix.android.uastool.PD100;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import talvator.UASTool.AvahiListFragment;
import talvator.UASTool.AvahiService;
import talvator.UASTool.ConnectionPreset;
import talvator.UASTool.ItemListAdapter;
import talvator.UASTool.NumberParser;

import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASConfigSelectorView;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.AdapterPrefs;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;

public class PD100UASConfigView extends UASConfigSelectorView {


    private final static String TAG = "PD100ConfigView";
    /**
     * Holds the watcher currently on the video IP field, so a later attach can remove it before
     * installing a new one.
     */
    private AdapterPrefs.AddressTextWatcher addressWatcher;
    /**
     * The three constructors only delegate to the matching superclass constructors.
     */
    public PD100UASConfigView(final Context context) {
        super(context);

    }

    public PD100UASConfigView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PD100UASConfigView(final Context context, final AttributeSet attrs,
                                 final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void confirmPreset(final ConnectionPreset preset, final AlertDialog alertDlg){
        Log.d(TAG, "onAvahiItemSelected: BH3");
        // Only presets whose type contains "_stanag4586._udp" are acted on; for any other preset
        // nothing happens, not even the superclass handling.
        if(preset.getType().contains("_stanag4586._udp")) {
            Log.d(TAG, "onAvahiItemSelected: BH3 4586");

            // The CoT destination comes from the preset's TXT records under tx_address and
            // tx_port, with the port string parsed using 0 as the default value.
            final String cotIp = (String) preset.getTxtRecords().get("tx_address");
            final String cotPortStr = (String) preset.getTxtRecords().get("tx_port");
            final int cotPort = NumberParser.parseInt(cotPortStr, 0);
            // The monitor is configured before the superclass confirms the preset. It receives the
            // preset name, the CoT address and port, the preset's host, port and interface name,
            // and the STANAG4586 protocol.
            PD100Monitor.configure(
                            preset.getName(),
                            cotIp, cotPort,
                            preset.getHost(),
                            preset.getPort(), preset.getInterfaceName(),
                            PD100Monitor.Protocol.STANAG4586);
            super.confirmPreset(preset, alertDlg);
        }
    }

    /**
     * Set up the discovery list for STANAG 4586 services
     * @param mapView listener notified of list selections
     * @param parent Parent layout
     * @param plist list showing the discovered services
     */
    @Override
    public void setup(final ItemListAdapter.Listener mapView,
                      final LinearLayout parent,
                      final AvahiListFragment plist,
                      final AvahiListFragment manualList) {
        super.setup(mapView, parent, plist, manualList);


        // The discovery service is created for this single service type, so only matching
        // advertisements fill plist.
        ArrayList<String> ptypes = new ArrayList<>();
        ptypes.add("_stanag4586._udp");

        AvahiService discoveryService = new AvahiService(
                MapView.getMapView().getContext(),
                ptypes);
        plist.attachView(
                parent.findViewById(PluginResources.ViewIds.avahi_list_layout)
                ,discoveryService);
        // Selections in plist go to the passed listener; manualList is only handed to the
        // superclass.
        plist.getListAdapter().setListener(mapView);
        plist.setVisibility(View.VISIBLE);
    }

    @Override
    public void prepareSave() {
        // The superclass saves its own values first; this view's five fields are then queued on
        // the same prefsEditor.
        super.prepareSave();

        final View videoSourceAdapter = findViewById(
                PluginResources.ViewIds.pd100_video_source_adapter);
        UASConfigSelectorView.saveViewValue(
                "uastool.pd100.pref_src_adapter",
                videoSourceAdapter, prefsEditor);

        final View videoIp = findViewById(
                PluginResources.ViewIds.pd100_video_ip);
        UASConfigSelectorView.saveViewValue(
                "uastool.pd100.pref_src_ip",
                videoIp, prefsEditor);


        final View videoPort = findViewById(
                PluginResources.ViewIds.pd100_video_port);
        UASConfigSelectorView.saveViewValue(
                "uastool.pd100.pref_src_port",
                videoPort, prefsEditor);

        final View cotTCP = findViewById(
                PluginResources.ViewIds.pd100_cot_tcp_port);
        UASConfigSelectorView.saveViewValue(
                "uastool.pd100.pref_pd100_cot_tcp_port",
                cotTCP, prefsEditor);

        final View cotUDP = findViewById(
                PluginResources.ViewIds.pd100_cot_udp_port);
        UASConfigSelectorView.saveViewValue(
                "uastool.pd100.pref_pd100_cot_udp_port",
                cotUDP, prefsEditor);



        // One apply commits everything queued on prefsEditor, including this view's five keys,
        // without blocking the calling thread.
        prefsEditor.apply();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each field is restored from the keys prepareSave writes. The adapter spinner defaults to
        // "System Default" and the text fields default to empty strings.
        final View videoSourceAdapter = findViewById(
                PluginResources.ViewIds.pd100_video_source_adapter);
        UASConfigSelectorView.populateSpinner((PluginSpinner) videoSourceAdapter,
                prefs.getString("uastool.pd100.pref_src_adapter",
                        "System Default"));

        TextView videoIp = findViewById(
                PluginResources.ViewIds.pd100_video_ip);
        videoIp.setText(
                prefs.getString("uastool.pd100.pref_src_ip",
                        ""));
        // The address filter and watcher are installed on the video IP field after its saved text
        // has been restored.
        videoIp.setFilters(new InputFilter[] {
                new AdapterPrefs.AddressInputFilter()
        });
        // onAttachedToWindow can run on every attach. The previous watcher is removed first, or
        // each re-attach would stack another watcher on the same field.
        if (addressWatcher != null)
            videoIp.removeTextChangedListener(addressWatcher);
        addressWatcher = new AdapterPrefs.AddressTextWatcher(videoIp);
        videoIp.addTextChangedListener(addressWatcher);

        final TextView videoPort = findViewById(
                PluginResources.ViewIds.pd100_video_port);
        videoPort.setText(
                prefs.getString("uastool.pd100.pref_src_port",
                        ""));

        final TextView cotUDPC = findViewById(
                PluginResources.ViewIds.pd100_cot_udp_port);
        cotUDPC.setText(
                prefs.getString("uastool.pd100.pref_pd100_cot_udp_port",
                        ""));
        final TextView cotTCPC = findViewById(
                PluginResources.ViewIds.pd100_cot_tcp_port);
        cotTCPC.setText(
                prefs.getString("uastool.pd100.pref_pd100_cot_tcp_port",
                        ""));

    }

    @Override
    protected void onDetachedFromWindow() {
        // Only delegates; the address watcher stays registered until the next attach replaces it.
        super.onDetachedFromWindow();
    }




}
