/*
 * Wires a search field, a sort button and a filter button to a MissionItemSelectorView that is
 * passed in through setSelectorView. Tapping the search field opens an edit dialog. The confirmed
 * text is written back into the field and passed to the view as filter text. The sort button moves
 * the view to its next sort mode and shows the icon the view returns, and the filter button opens
 * or closes the view's filter menu. Both onFinishInflate and setSelectorView set the first sort
 * icon, so it appears whichever of them completes second.
 */
package com.galdetix.android.uastool.tasks.mission;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

public class MissionItemSelectorHeader extends LinearLayout {

    /**
     * Kept as a field because cycleSortMode and setSelectorView both change its icon. It is null
     * until onFinishInflate runs.
     */
    private ImageButton sortButton;
    /**
     * Null until setSelectorView is called. Each action checks it first and does nothing without
     * it.
     */
    private MissionItemSelectorView selectorView;

    public MissionItemSelectorHeader(Context context) {
        super(context);
    }

    public MissionItemSelectorHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MissionItemSelectorHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final EditText searchInput = (EditText) findViewById(PluginResources.ViewIds.edit_mission_item_selector_search);
        searchInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchDialog(searchInput);
            }
        });

        sortButton = (ImageButton) findViewById(PluginResources.ViewIds.btn_mission_item_selector_sort);
        sortButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleSortMode();
            }
        });
        sortButton.setOnLongClickListener(createLongClickListener("Sort Mission Items", "Sorts the mission item list alphabetically or by MAVLink command order."));

        final ImageButton filterButton = (ImageButton) findViewById(PluginResources.ViewIds.btn_mission_item_selector_filter);
        filterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilterMenu();
            }
        });
        filterButton.setOnLongClickListener(createLongClickListener("Filter Mission Items", "Filter the mission item list by category, firmware type, and vehicle type."));

        // Passing false reads the icon for the current mode without changing the mode.
        if (selectorView != null && sortButton != null) {
            sortButton.setImageResource(selectorView.getSortIconResource(false));
        }
    }

    /**
     * Returns true so the long press is consumed and no click is fired after the hint.
     */
    private View.OnLongClickListener createLongClickListener(final String title, final String text) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                UASToolDropDownReceiver.getInstance().showHint(title, text);
                return true;
            }
        };
    }

    private void toggleFilterMenu() {
        if (selectorView != null) {
            selectorView.toggleFilterMenu();
        }
    }

    /**
     * Calling getSortIconResource(true) both moves to the next mode and schedules the list
     * refresh. The icon and the list order therefore change together.
     */
    private void cycleSortMode() {
        if (selectorView != null) {
            int icon = selectorView.getSortIconResource(true);
            sortButton.setImageResource(icon);
        }
    }

    private void showSearchDialog(final EditText text) {
        // The edit item has no title and starts with the field's current text. Without a selector
        // view, a confirmed edit still updates the field but filters nothing.
        SettingsItem item = new SettingsItem(null, SettingsItem.ItemType.EDIT);
        item.value = text.getText().toString();
        item.listener = new SettingsItem.ItemListener() {
            @Override
            public void onValueChanged(SettingsItem b) {
                text.setText(b.value);
                if (selectorView != null)
                    selectorView.setFilterText(b.value);
            }
        };
        SettingsAdapter.showEditDialog(item);
    }

    /**
     * Passing null detaches the view, and later clicks do nothing. The icon is only set if
     * inflation has already found the sort button.
     */
    public void setSelectorView(MissionItemSelectorView selectorView) {
        this.selectorView = selectorView;
        if (selectorView != null && sortButton != null) {
            sortButton.setImageResource(selectorView.getSortIconResource(false));
        }
    }
}
