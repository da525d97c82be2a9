/*
 * Fills a dropdown from a list of bandwidth name strings, showing each name with the "BANDWIDTH_"
 * text stripped out. The closed spinner inflates the plugin's drawer view, and the dropdown rows
 * come from the layout handed to ArrayAdapter.
 */
package talvator.UASTool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.List;

/**
 * UNCLASSIFIED
 * UAS Plugin
 * <p>
 * <p>
 * The adapter used for the UI display of the available air link bandwidths
 */
public class BandwidthAdapter extends ArrayAdapter<String> {
    public final static String TAG = "DJIAirLinkBandwidthAdapter";

    public BandwidthAdapter(final Context context, final List<String> items) {
        // Only getView is overridden, so ArrayAdapter also uses this layout for the dropdown rows.
        super(context, PluginResources.Layout.spinner_drawer_dropdown_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every occurrence of the prefix is removed, not just a leading one: an item "BANDWIDTH_X"
        // displays as "X".
        final String item = getItem(position);
        // A recycled view is reused as is; a new one is inflated only when none is given, and is
        // not attached to parent (false).
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).
                    inflate(PluginResources.Layout.spinner_drawer_view, parent, false);
        }

        ((TextView) convertView.
                findViewById(PluginResources.ViewIds.text_view)).
                setText(item.replace("BANDWIDTH_", ""));
        return convertView;
    }
}
