package talvator.UASTool;

import android.app.Dialog;
import android.content.Context;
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

/**
 * Lists the gimbal stick layouts with the current one checked. Tapping a row stores that layout
 * and closes the dialog that shows the list.
 */
public class StickModeAdapter extends ArrayAdapter<ConnectionUtils.StickModeDefaults> {
    private ConnectionUtils.StickModeDefaults mode;
    private final Dialog dialog;

    public StickModeAdapter(Context context, ConnectionUtils.StickModeDefaults mode, Dialog dialog) {
        super(context, PluginResources.Layout.dji_rcstick_modes, ConnectionUtils.StickModeDefaults.values());
        this.mode = mode;
        this.dialog = dialog;
    }

    /** Stores the layout under the gimbal stick-mode key, which the joystick and widgets watch. */
    public void selectMode(ConnectionUtils.StickModeDefaults selected) {
        mode = selected;
        UASToolDropDownReceiver.getSharedPrefs().edit()
                .putString(ConnectionUtils.PREF_GIMBAL_STICK_MODE, selected.getValue()).apply();
        notifyDataSetChanged();
        if (dialog != null)
            dialog.dismiss();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        final ConnectionUtils.StickModeDefaults item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(PluginResources.Layout.dji_rcstick_modes, parent, false);
        }
        ((TextView) convertView.findViewById(PluginResources.ViewIds.dji_rcstick_mode_title)).setText(item.getLabel());
        ((ImageView) convertView.findViewById(PluginResources.ViewIds.dji_rcstick_mode_image)).setImageResource(item.getImageResource());
        RadioButton select = convertView.findViewById(PluginResources.ViewIds.dji_rcstick_mode_select);
        select.setChecked(item == mode);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode(item);
            }
        };
        convertView.setOnClickListener(click);
        select.setOnClickListener(click);
        return convertView;
    }
}
