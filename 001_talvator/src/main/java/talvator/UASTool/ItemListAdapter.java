package talvator.UASTool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Lists connection presets or discovered services. A tap hands the entry to the listener to
 * apply; a long press asks it to delete the entry.
 */
public class ItemListAdapter extends ArrayAdapter<ConnectionPreset> {

    /** Receives the entries picked from the list. */
    public interface Listener {
        void onItemSelected(ConnectionPreset preset);

        void onItemDeleted(ConnectionPreset preset);
    }

    private final List<ConnectionPreset> items;
    private Listener callback;

    public ItemListAdapter(Context context, List<ConnectionPreset> items) {
        super(context, 0, items);
        this.items = items;
    }

    public List<ConnectionPreset> getItems() {
        return items;
    }

    public void setCallback(Listener callback) {
        this.callback = callback;
    }

    public void setListener(Listener listener) {
        setCallback(listener);
    }

    /** Stops telling the listener, if it is the one set. */
    public void removeListener(Listener listener) {
        if (callback == listener)
            callback = null;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        final ConnectionPreset preset = getItem(position);
        // the row shown is bound again (the list is laid out anew at each change), so a finger on it keeps it
        LinearLayout row = convertView != null ? (LinearLayout) convertView : new LinearLayout(getContext());
        row.removeAllViews();
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(12, 12, 12, 12);
        TextView name = new TextView(getContext());
        name.setText(preset.getName());
        row.addView(name);
        TextView detail = new TextView(getContext());
        detail.setText(preset.getHost() != null ? preset.getHost() + ":" + preset.getPort() : preset.getType());
        row.addView(detail);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onItemSelected(preset);
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callback == null)
                    return false;
                callback.onItemDeleted(preset);
                return true;
            }
        });
        return row;
    }
}
