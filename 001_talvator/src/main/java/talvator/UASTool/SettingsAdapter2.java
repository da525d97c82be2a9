/*
 * List adapter that shows SettingsItem rows in a slim layout. In visible-only mode, getCount and
 * getItem both skip items whose enabled flag is false, so adapter positions map onto the enabled
 * subset. Otherwise the ArrayAdapter's own list and count are used. getView binds the title, the
 * units, a long-press description and, for editable or text item types, the value text, the
 * summary and a click listener. The adapter and the public items field share one list, so edits
 * through either affect both.
 */
package talvator.UASTool;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SettingsAdapter2 extends ArrayAdapter<SettingsItem> {

    private final static String LOG_TAG = "SettingsAdapterSlim";

    /**
     * Off by default; when on, positions count only enabled items.
     */
    private boolean visibleOnly = false;

    /**
     * The same list instance given to the ArrayAdapter superclass.
     */
    public final List<SettingsItem> items;

    public SettingsAdapter2(@NonNull Context context, List<SettingsItem> allItems) {
        super(context, 0, allItems);
        this.items = allItems;
    }

    public SettingsAdapter2() {
        // Uses the plugin context and starts with an empty list.
        this(UASToolDropDownReceiver.getInstance().getPluginContext(), new ArrayList<>());
    }

    /**
     * Returns the first item whose subtitle equals the argument, or null for a null argument or no
     * match.
     */
    public SettingsItem findItem(String subTitle) {
        if (subTitle != null) {
            for (SettingsItem settingsItem : items) {
                if (subTitle.equals(settingsItem.subtitle))
                    return settingsItem;
            }
        }
        return null;
    }

    public boolean isVisibleOnly() {
        return visibleOnly;
    }

    @Nullable
    @Override
    public SettingsItem getItem(int position) {
        if (!visibleOnly)
            return super.getItem(position);
        else {
            // Walks the list counting only enabled items. With enabled flags [true, false, true],
            // position 1 returns the third item; a position past the enabled count returns null.
            int count = 0;
            for (SettingsItem it : items) {
                if (position == count && it.enabled)
                    return it;
                if (it.enabled)
                    count++;
            }
            return null;
        }
    }

    public List<SettingsItem> getItems() {
        return items;
    }

    public void setVisibleOnly(boolean visible) {
        visibleOnly = visible;
    }

    @Override
    public int getCount() {
        if (!visibleOnly) {
            return super.getCount();
        }

        // Counts items with enabled set; with visibleOnly off, disabled items are included in the
        // count.
        int countVisible = 0;
        for (SettingsItem it : items) {
            if (it.enabled)
                countVisible++;
        }

        return countVisible;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // position must be below getCount, since the item is used without a null check.
        final SettingsItem item = getItem(position);
        View rowView;
        ViewHolder viewHolder;

        // Rows are recycled: a new row stores its ViewHolder as the tag, and a reused row reads it
        // back.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            rowView = inflater.inflate(PluginResources.Layout.settings_list_slim,
                    parent, false);
            viewHolder = new ViewHolder(rowView);
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // The label is shown if present, else the subtitle; the title is hidden only when both are
        // empty.
        if (item.label != null && !item.label.isEmpty()) {
            viewHolder.titleView.setText(item.label);
        } else {
            viewHolder.titleView.setText(item.subtitle);
        }

        if (!StringUtils.isEmpty(item.label) || !StringUtils.isEmpty(item.subtitle))
            viewHolder.titleView.setVisibility(View.VISIBLE);
        else
            viewHolder.titleView.setVisibility(View.GONE);

        // Units shown here may be replaced by the summary below for editable types.
        String units = SettingsAdapter.getUnits(item);
        if (TextUtils.isEmpty(units)) {
            viewHolder.unitView.setVisibility(View.GONE);
        } else {
            viewHolder.unitView.setVisibility(View.VISIBLE);
            viewHolder.unitView.setText(units);
        }

        // Long-press is enabled only when a description exists; its title prefers the subtitle,
        // the reverse of the row title.
        rowView.setOnLongClickListener(TextUtils.isEmpty(item.description) ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String title = TextUtils.isEmpty(item.subtitle) ? item.label : item.subtitle;
                UASToolDropDownReceiver.getInstance().showDescription(title, item.description);
                return true;
            }
        });

        // The edit field's enabled state follows item.visible, not item.enabled.
        viewHolder.editView.setEnabled(item.visible);

        // Editable and text types show the current value in the edit field and select it all on
        // focus.
        switch (item.itemType) {
            case IP:
            case PASSWORD:
            case LEFT_EDIT:
            case ALT:
            case RANGE:
            case SPEED:
            case TIME:
            case VOLTAGE:
            case EDIT:
            case TEXT:
            case LEFT_TEXT:
                viewHolder.editView.setVisibility(View.VISIBLE);
                viewHolder.editView.setSelectAllOnFocus(true);
                viewHolder.editView.setText(SettingsAdapter.getValueText(item));

                // A summary takes over the unit slot; otherwise the unit visibility follows the
                // units, whose text was set above.
                if (!TextUtils.isEmpty(item.summary)) {
                    viewHolder.unitView.setVisibility(View.VISIBLE);
                    viewHolder.unitView.setText(item.summary);
                } else {
                    String vUnits = SettingsAdapter.getUnits(item);
                    if (!TextUtils.isEmpty(vUnits))
                        viewHolder.unitView.setVisibility(View.VISIBLE);
                    else
                        viewHolder.unitView.setVisibility(View.GONE);
                }

                if (item.listener != null) {
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is checked again at click time, since the item may have
                            // changed after binding.
                            if (item.listener != null) {
                                item.listener.onItemClicked(item);
                            }
                        }
                    };
                    viewHolder.rowView.setOnClickListener(clickListener);
                } else
                    viewHolder.rowView.setOnClickListener(null);

                // LEFT_EDIT rows become single-line plain-text inputs.
                if (item.itemType == SettingsItem.ItemType.LEFT_EDIT) {
                    viewHolder.editView.setMaxLines(1);
                    viewHolder.editView.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                break;
        }

        // Every row's background is set from iconAlt.
        rowView.setBackground(item.iconAlt);

        return rowView;
    }

    private static class ViewHolder {
        View rowView;
        TextView titleView;
        TextView editView;
        RelativeLayout unitLayout;
        TextView unitView;

        public ViewHolder(View rowView) {
            this.rowView = rowView;
            titleView = rowView.findViewById(PluginResources.ViewIds.settings_list_item_text);
            editView = rowView.findViewById(PluginResources.ViewIds.settings_list_item_edit);
            unitLayout = rowView.findViewById(PluginResources.ViewIds.settings_list_item_unit_layout);
            unitView = rowView.findViewById(PluginResources.ViewIds.settings_list_item_unit);
        }
    }
}
