/*
 * Lists FtpPayload entries in a row layout: the path, a size label for 'F' entries or an icon for
 * 'D' entries, and a highlighted background for enabled ones. processSelected and
 * processUnselected flip enabled flags across the list given to the constructor; neither calls
 * notifyDataSetChanged, so refreshing the view is left to the caller.
 */
package talvator.UASTool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.List;

public class MediaListAdapter extends ArrayAdapter<FtpPayload> {
    private final List<FtpPayload> items;

    public MediaListAdapter(@NonNull Context context, @NonNull List<FtpPayload> objects) {
        super(context, PluginResources.Layout.media_list_item, objects);
        items = objects;
    }

    /**
     * Disables every enabled item; disabled ones are left alone.
     */
    public void processSelected() {
        for (FtpPayload item : items) {
            if (item.isEnabled())
                item.toggleEnabled();
        }
    }

    /**
     * 70 is the char code of 'F', so only disabled file entries are enabled; directories stay
     * disabled.
     */
    public void processUnselected() {
        for (FtpPayload item : items) {
            if (!item.isEnabled() && item.getSequence() == 70)
                item.toggleEnabled();
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused, so each field below must be set again for every item.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(PluginResources.Layout.media_list_item, parent, false);
        }

        TextView nameText = convertView.findViewById(PluginResources.ViewIds.file_name);
        FtpPayload item = getItem(position);

        if (item != null) {

            nameText.setText(item.getPath());
            short itemType = item.getSequence();

            ImageView imageView = convertView.findViewById(PluginResources.ViewIds.media_type_image);
            TextView fileSizeView = convertView.findViewById(PluginResources.ViewIds.file_size);

            if (itemType == 'F') {
                imageView.setVisibility(View.GONE);
                // For 'F' entries the name field carries the byte count as text; a non-numeric
                // value throws NumberFormatException.
                float size = Float.parseFloat(item.getName());
                String text = String.format("%.0f", size) + " bytes";
                // Thresholds are binary but divisors decimal: 2,000,000 exceeds 2^20 (1,048,576)
                // and shows as 2.0 MB, while 1,200 exceeds 2^10 and shows as 1 KB.
                if (size > Math.pow(2, 30)) {
                    text = String.format("%.1f", (size / Math.pow(10, 9))) + " GB";
                } else if (size > Math.pow(2, 20)) {
                    text = String.format("%.1f", (size / Math.pow(10, 6))) + " MB";
                } else if (size > Math.pow(2, 10)) {
                    text = String.format("%.0f", (size / Math.pow(10, 3))) + " KB";
                }
                fileSizeView.setText(text);
                fileSizeView.setVisibility(View.VISIBLE);

            } else if (itemType == 'D') {
                fileSizeView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }


            // Reset both ways because a recycled row may still carry the previous item's
            // highlight.
            if (item.isEnabled()) {
                convertView.setBackground(getContext().getDrawable(PluginResources.Drawables.new_dark_button_selected));
            } else {
                convertView.setBackground(null);
            }
        }
        return convertView;
    }
}
