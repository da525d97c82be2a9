/*
 * Shows StatusMeta entries as rows with a label, a value and a selection icon. updateItems merges
 * a new list by label: entries already present get only their value updated in place, and others
 * are appended. getView inflates a row once and reuses it through a ViewHolder kept in the view's
 * tag.
 */
package com.galdetix.android.uastool.pagers.status;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.R;

import java.util.List;

public class StatusMetaAdapter extends ArrayAdapter<StatusMeta> {

    private static final String LOG_TAG = "StatusMetaAdapter";

    public StatusMetaAdapter(Context c, List<StatusMeta> statusItems) {
        super(c, 0, statusItems);
    }

    //Returns the list item with the same label, or null if none is present
    private StatusMeta containsItem(StatusMeta sm) {

        for (int i = 0; i < getCount(); i++) {
            StatusMeta compareStatusItem = getItem(i);
            if (compareStatusItem.getLabel().equals(sm.getLabel())) {
                return compareStatusItem;
            }
        }
        return null;
    }

    //Updates the value of items already present, adds the others
    protected void updateItems(List<StatusMeta> statusItems) {
        if (getCount() < 1) {
            addAll(statusItems);
            return;
        }

        for (StatusMeta s : statusItems) {
            StatusMeta existing = containsItem(s);
            if (existing != null) {
                existing.setValue(s.getValue());
            } else {
                add(s);
            }
        }
    }

    @Override
    public View getView(int position, View v, @NonNull ViewGroup parent) {
        ViewHolder m;
        // Label and value both use the item's color, and the label gets ": " appended.
        final StatusMeta item = getItem(position);

        // Creating or recycling views into item at position p
        if (v == null) {
            m = new ViewHolder();
            final LayoutInflater i = LayoutInflater.from(getContext());
            v = i.inflate(R.layout.status_meta_item, parent, false);
            m.icon = v.findViewById(R.id.status_meta_select);
            m.label = v.findViewById(R.id.status_meta_label);
            m.value = v.findViewById(R.id.status_meta_text);

            v.setTag(m);
        } else {
            // Hold pattern to avoid unnecessary findViewById calls. This avoids performance delay
            m = (ViewHolder) v.getTag();
        }

        m.label.setText(String.format("%s: ", item.getLabel()));
        m.label.setTextColor(item.getColor());

        m.value.setText(item.getValue());
        m.value.setTextColor(item.getColor());

        // INVISIBLE rather than GONE keeps the icon's space in the row layout. The selected and
        // unselected drawables are loaded through the plugin context.
        if (item.isHidden()) {
            m.icon.setVisibility(View.INVISIBLE);
        } else {
            m.icon.setVisibility(View.VISIBLE);
            if (item.isSelected()) {
                Drawable drawable = UASToolDropDownReceiver.getInstance().getPluginContext().getDrawable(R.drawable.item_selected);
                m.icon.setImageDrawable(drawable);
            } else {
                Drawable drawable = UASToolDropDownReceiver.getInstance().getPluginContext().getDrawable(R.drawable.item_unselected);
                m.icon.setImageDrawable(drawable);
            }
        }
        return v;
    }

    private static class ViewHolder {
        public ImageView icon;
        public TextView label;
        public TextView value;
    }

}
