package com.galdetix.android.uastool.toastlog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.TimestampedLabel;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.List;

/**
 * Passes resource 0 to ArrayAdapter because getView inflates its own row layout and never uses the
 * default one.
 */
class ToastLogAdapter extends ArrayAdapter<TimestampedLabel> {
    public ToastLogAdapter(Context context, List<TimestampedLabel> data) {
        super(context, 0, data);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        TimestampedLabel TimestampedLabel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Inflating against parent without attaching gives the row the ListView's layout
            // params. The ListView attaches the row itself.
            convertView = LayoutInflater.from(getContext()).inflate(PluginResources.Layout.toastlog_item, parent, false);
        }
        // Lookup view for data population
        TextView messageTextView = convertView.findViewById(PluginResources.ViewIds.toastlog_message_text);
        // A null item skips the binding below, so a recycled row keeps the text and tap action of
        // its previous item.
        TextView dateTextView = convertView.findViewById(PluginResources.ViewIds.toastlog_date_text);

        // check if timestampedlabel is null
        if (TimestampedLabel != null) {
            // Populate the data into the template view using the data object
            messageTextView.setText(TimestampedLabel.getLabel());
            dateTextView.setText(TimestampedLabel.formatTimestamp());

            // Show the full entry in a dialog when the row is tapped
            convertView.setOnClickListener(new View.OnClickListener() {
                // Set on every bind, replacing the recycled row's listener, so a tap opens the
                // entry shown now. The dialog uses the map view's context rather than the
                // adapter's, which may be the plugin context.
                @Override
                public void onClick(View v) {
                    // Create the dialog builder
                    AlertDialogBuilder builder = new AlertDialogBuilder(MapView.getMapView().getContext());

                    // Set the title
                    builder.setTitle(TimestampedLabel.formatTimestamp());

                    // Set the message body
                    builder.setMessage(TimestampedLabel.getLabel());

                    // Add a positive button "Ok" and its click listener
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    // Create and show the dialog
                    builder.create().show();
                }
            });
        }
        return convertView;
    }

}
