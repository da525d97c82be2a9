/*
 * Lists DiscoverReply entries in a dialog, one row per reply, showing its IP, video port, command
 * port, MAC address and host name. Toggling a row's check box hands that reply to the stored
 * DiscoveryListener and dismisses the stored AlertDialog. setListener and setDialog therefore have
 * to be called before the user can touch a row. Rows are inflated from the plugin context rather
 * than from the context passed in.
 */
package talvator.UASTool;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

public class SlaResponseAdapter extends ArrayAdapter<DiscoverReply>
{
    private final Context context;
    private Discovery.DiscoveryListener listener;
    private AlertDialog dialog;

    public SlaResponseAdapter(@NonNull Context context)
    {
        super(context, PluginResources.Layout.sla_response_view);
        // The constructor argument goes only to ArrayAdapter; inflation in getView uses the plugin
        // context taken from UASToolDropDownReceiver.
        this.context = UASToolDropDownReceiver.getInstance().getPluginContext();
    }

    public void setListener(Discovery.DiscoveryListener listener)
    {
        this.listener = listener;
    }

    public void setDialog(AlertDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public @NonNull
    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
    {
        // Recycled rows are reused as they are; only a null convertView leads to inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(PluginResources.Layout.sla_response_view, parent, false);
        }

        final DiscoverReply reply = getItem(position);
        // A null item leaves the row's previous texts and check-box listener in place.
        if (reply != null) {
            final TextView ipTextView = convertView.findViewById(PluginResources.ViewIds.sla_ip_textview);
            final TextView videoTextView = convertView.findViewById(PluginResources.ViewIds.sla_video_port_text_view);
            final TextView commandTextView = convertView.findViewById(PluginResources.ViewIds.sla_command_port_text_view);
            final TextView macTextView = convertView.findViewById(PluginResources.ViewIds.sla_mac_address_text_view);
            final TextView hostnameTextView = convertView.findViewById(PluginResources.ViewIds.sla_hostname_text_view);
            final RelativeLayout detailsLayout = convertView.findViewById(PluginResources.ViewIds.sla_detail_layout);
            CheckBox checkBox = convertView.findViewById(PluginResources.ViewIds.sla_check_box);

            ipTextView.setText("IP: " + reply.getIpAddress());
            videoTextView.setText("Video Port: " + (int) reply.getVideoPort());
            commandTextView.setText("Command Port: " + (int) reply.getCommandControlPort());
            macTextView.setText("MAC Address: " + reply.getMacAddress());
            hostnameTextView.setText("Host: " + reply.getHostname());

            // The new listener replaces any one left over from an earlier reply on a recycled row,
            // so the callback carries this position's reply. It fires on both checking and
            // unchecking.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    listener.onDeviceSelected(reply);
                    dialog.dismiss();
                }
            });
        }

        return convertView;
    }
}
