/*
 * Shows log entries in a list, one TextView per row giving id, date and size, and lets the user
 * toggle each row's selection by tapping it. Selection lives in a Boolean list kept parallel to
 * the items by add and clear. Selected rows get a highlight drawable from the plugin context.
 */
package talvator.UASTool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.android.uastool.MAVLink.common.msg_log_entry;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogEntryAdapter extends ArrayAdapter<msg_log_entry> {

    /**
     * Index i holds the flag for item i; entries passed to the constructor get no flag until their
     * row is tapped.
     */
    ArrayList<Boolean> selected = new ArrayList<>();

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy HH:mm");

    public LogEntryAdapter(@NonNull Context context, List<msg_log_entry> fileEntries) {
        super(context, 0, fileEntries);
    }

    @Override
    public void add(@Nullable msg_log_entry object) {
        super.add(object);
        selected.add(new Boolean(false));
    }

    /**
     * Positions past the end of the list count as unselected, which covers items given to the
     * constructor.
     */
    public boolean isSelected(int i){
        if (i > selected.size()-1)
            return false;
        return selected.get(i);
    }


    public void setSelected(int item, boolean isSelected) {
        if (item > selected.size()-1)
            return;
        selected.set(item, isSelected);
    }

    @Override
    public void clear() {
        super.clear();
        selected.clear();
    }

    @Override
    public View getView(final int position,  View convertView, @NonNull ViewGroup parent) {
        msg_log_entry logEntry = getItem(position);
        if (convertView == null) {
            convertView = new TextView(getContext());
        }
        // time_utc is taken as seconds and Date wants milliseconds, so 1000 becomes 1,000,000.
        Date entryDate = new Date(logEntry.time_utc * 1000);
        // The size below is integer-divided by 1000, so a size of 2500 shows as 2.
        String date = dateFormat.format(entryDate);
        ((TextView)convertView).setText(String.format("   Log %s:   %s   (%s KB)\n", logEntry.id, date, logEntry.size / 1000L));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pads with false so set() works for positions that never went through add.
                while (selected.size() <= position)
                    selected.add(false);
                selected.set(position, !isSelected(position));
                // Redraws so the row picks up its new background.
                notifyDataSetChanged();
            }
        });
        if (isSelected(position)) {
            convertView.setBackground(UASToolDropDownReceiver.getInstance().getPluginContext().getDrawable(PluginResources.Drawables.new_dark_button_selected));
        } else {
            convertView.setBackground(null);
        }
        return convertView;
    }
}
