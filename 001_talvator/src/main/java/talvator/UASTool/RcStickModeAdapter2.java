/*
 * List adapter that shows every StickMode value as a row with its label, its image and a radio
 * button checked for the current mode. A tap on a row sets that mode, saves its label to shared
 * preferences and redraws the list, so only the new row is checked;
 * ConnectionUtils.StickModeDefaults runs after every tap.
 */
package talvator.UASTool;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

public class RcStickModeAdapter2 extends ArrayAdapter<ConnectionUtils.StickMode> {
    /**
     * Current mode, compared with equals against each row's item in getView; if it is null, no row
     * is checked.
     */
    ConnectionUtils.StickMode mode;

    public RcStickModeAdapter2(Context context, ConnectionUtils.StickMode mode) {
        super(context, PluginResources.Layout.dji_rcstick_modes, ConnectionUtils.StickMode.values());
        this.mode = mode;
    }

    static void selectMode(RcStickModeAdapter2 adapter, ConnectionUtils.StickMode mode) {
        adapter.persistMode(mode);
    }

    /**
     * Stores the mode's label, not its enum name, under the preference key.
     * SharedPreferences.apply writes asynchronously.
     */
    private void persistMode(ConnectionUtils.StickMode mode) {
        this.mode = mode;
        SharedPreferences.Editor prefs = UASToolDropDownReceiver.getPreferences().edit();
        prefs.putString("uastool.controller.pref_rcstick_mode", this.mode.getLabel());
        prefs.apply();
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ConnectionUtils.StickMode item = getItem(position);
        // Recycled row views are reused; only a missing view is inflated, with no parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(PluginResources.Layout.dji_rcstick_modes, null);
        }
        TextView title = (TextView) convertView.findViewById(PluginResources.ViewIds.dji_rcstick_mode_title);
        title.setText(item.getLabel());
        ((ImageView) convertView.findViewById(PluginResources.ViewIds.dji_rcstick_mode_image)).setImageResource(item.getImageResource());

        final RadioButton selectButton = (RadioButton) convertView.findViewById(PluginResources.ViewIds.dji_rcstick_mode_select);
        selectButton.setChecked(item.equals(this.mode));
        // The listener is replaced every time a view is bound, so a recycled row acts on the item
        // it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectButton.isSelected()) {
                    RcStickModeAdapter2.selectMode(RcStickModeAdapter2.this, item);
                    selectButton.setChecked(true);
                    // Redraws every row so the previously checked row is unchecked against the new
                    // mode.
                    RcStickModeAdapter2.this.notifyDataSetChanged();
                }
                // Runs on every tap, whether or not the selection branch ran.
                ConnectionUtils.StickModeDefaults();
            }
        });
        return convertView;
    }
}
