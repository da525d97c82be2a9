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
 * The adapter used for the UI display of the available air link frequency bands
 */
public class FreqBandAdapter extends ArrayAdapter<String> {

    public FreqBandAdapter(final Context context, final List<String> items) {
        super(context, PluginResources.Layout.spinner_drawer_dropdown_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // "BAND_2_DOT_4G" shows as "2.4G".
        final String item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).
                    inflate(PluginResources.Layout.spinner_drawer_view, parent, false);
        }
        ((TextView) convertView.findViewById(PluginResources.ViewIds.text_view)).setText(
                item == null ? "" : item.replace("BAND_", "").replace("_DOT_", "."));
        return convertView;
    }
}
