/*
 * Binds a list of FreqRange entries to a spinner, showing each entry's frequency as text in the
 * collapsed view.
 */
package talvator.UASTool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import java.util.List;

/**
 * Adapter for displaying DJI AirLink frequency info on a spinner
 */
public class DjiAirLinkFreqAdapter extends ArrayAdapter<FreqRange> {

    public static final String TAG = "DJIAirLinkFreqInterfereAdapter";

    public DjiAirLinkFreqAdapter(Context context, List<FreqRange> objects)
    {
        // Only getView is overridden, so ArrayAdapter builds the dropdown rows from this layout
        // itself.
        super(context, PluginResources.Layout.spinner_drawer_dropdown_item, objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final FreqRange info = getItem(position);
        // A recycled row is reused, and only a null convertView triggers inflation.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(PluginResources.Layout.spinner_drawer_view, parent, false);
        final TextView txt = convertView.findViewById(PluginResources.ViewIds.text_view);
        // A null item is logged and the row keeps whatever text it had, which for a recycled view
        // is the previous item's frequency.
        if (info != null)
            txt.setText(String.valueOf(info.frequency));
        else
            Log.d(TAG, "DJI FreqInfoAdapter fail getView: null info");

        return convertView;
    }
}
