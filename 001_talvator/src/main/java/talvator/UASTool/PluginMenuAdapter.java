/*
 * Binds ToggleMenuItem entries to rows of a plugin menu list, inflating the plugin_menu_item
 * layout and caching its child views in a ViewHolder stored as the row's tag. setItems replaces
 * the contents with the visible items only, recomputes whether any item has an icon, then notifies
 * the list. getView first strips listeners and highlights left over from a recycled row. It then
 * sets the icon, title, checkbox and submenu arrow from the item. For enabled items with actions
 * it attaches touch listeners that highlight on press and either run onClick or toggle the
 * checkbox, which stores the value and runs onLongClick.
 */
package talvator.UASTool;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter for displaying plugin menu items in a ListView.
 * Handles custom layout, rendering logic, and click/check interaction.
 */
public class PluginMenuAdapter extends ArrayAdapter<ToggleMenuItem>
{
    private boolean showIcons = false;
    private static final String TAG = "PluginMenuAdapter";

    /**
     * Items given here are shown as passed, without visibility filtering, and showIcons stays
     * false until setItems or updateIconFlag runs.
     */
    public PluginMenuAdapter(@NonNull Context context, List<ToggleMenuItem> items)
    {
        super(context, 0, items);
    }

    /**
     * Keeps only items whose isVisible() is true, in their original order, and returns a new list,
     * so the caller's list is left unchanged.
     */
    protected List<ToggleMenuItem> filterEnabled(List<ToggleMenuItem> items)
    {
        List<ToggleMenuItem> enabled = new ArrayList<>();
        for (ToggleMenuItem item : items)
            if (item.isVisible())
                enabled.add(item);
        return enabled;
    }

    /**
     * Order matters: clear, add the filtered items, recompute the icon flag, then notify, so the
     * next getView calls already see the new flag.
     */
    public void setItems(List<ToggleMenuItem> items)
    {
        clear();
        addAll(filterEnabled(items));
        updateIconFlag();  // Recalculate whether icons should be shown
        notifyDataSetChanged();
    }

    /**
     * Sets showIcons to true if at least one current item has a non-null icon, stopping at the
     * first one found; an empty adapter leaves it false.
     */
    public void updateIconFlag()
    {
        showIcons = false;
        for (int i = 0; i < getCount(); i++)
        {
            ToggleMenuItem item = getItem(i);
            if (item != null && item.icon != null)
            {
                showIcons = true;
                break;
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view;
        final ViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(PluginResources.Layout.plugin_menu_item, parent, false);
            holder = new ViewHolder();

            holder.actionHolder = view.findViewById(PluginResources.ViewIds.plugin_menu_item_action_holder);
            holder.icon = view.findViewById(PluginResources.ViewIds.plugin_menu_item_icon);
            holder.title = view.findViewById(PluginResources.ViewIds.plugin_menu_item_title);
            holder.checkboxHolder = view.findViewById(PluginResources.ViewIds.plugin_menu_item_checkbox_holder);
            holder.checkBox = view.findViewById(PluginResources.ViewIds.plugin_menu_item_checkbox);
            holder.submenuArrow = view.findViewById(PluginResources.ViewIds.plugin_menu_item_submenu_arrow);
            // The layout's default text colors and typeface are kept so each bind can restore them
            // after a previous item set gray, white or italic styling.
            holder.titleColors = holder.title.getTextColors();
            holder.titleTypeface = holder.title.getTypeface();

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Reset listeners and backgrounds left over from a recycled view
        view.setOnClickListener(null);
        view.setOnTouchListener(null);
        holder.actionHolder.setOnTouchListener(null);
        holder.checkboxHolder.setOnTouchListener(null);
        // Clearing the change listener before the setChecked call below stops a recycled row's old
        // listener from firing with the new item's value and calling the previous item's callback.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setOnClickListener(null);
        holder.actionHolder.setBackgroundColor(Color.TRANSPARENT);
        holder.checkboxHolder.setBackgroundColor(Color.TRANSPARENT);

        final ToggleMenuItem item = getItem(position);

        // Hidden items still occupy a position, so the row is collapsed with GONE instead of being
        // skipped; the reset above has already left it without listeners.
        if(!item.isVisible()){
            view.setVisibility(View.GONE);
            return view;
        } else {
            view.setVisibility(View.VISIBLE);
        }
        // Show/hide icon view
        if (showIcons)
        {
            if (item.icon != null)
            {
                holder.icon.setImageDrawable(item.icon);
                holder.icon.setVisibility(View.VISIBLE);
            }
            else
            {
                // INVISIBLE keeps the icon's space so this title lines up with rows that do show
                // an icon.
                holder.icon.setVisibility(View.INVISIBLE); // fallback spacing
            }
        }
        else
        {
            holder.icon.setVisibility(View.GONE); // no icons anywhere in the menu
        }

        holder.title.setText(item.text);
        // The default color and typeface are restored first; rows without any action keep them,
        // because the styling below applies only to rows that have an action.
        holder.title.setTextColor(holder.titleColors);
        holder.title.setTypeface(holder.titleTypeface);
        // The checkbox shows the stored value whenever the item has one, including rows without
        // actions and disabled rows.
        if (item.hasBooleanValue())
        {
            holder.checkboxHolder.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(item.getBooleanValue());
        }
        else
            holder.checkboxHolder.setVisibility(View.GONE);

        if (item.isParent())
        {
            holder.submenuArrow.setVisibility(View.VISIBLE);
        }
        else{
            holder.submenuArrow.setVisibility(View.GONE);
        }

        // Styling and listeners are applied only when the item has an onClick or an onLongClick;
        // otherwise the row is display-only.
        if (item.onClick != null || item.onLongClick != null)
        {

            // checked selects an italic title here and, below, a dimmer color: light gray instead
            // of white when enabled, dark gray instead of gray when disabled.
            if (item.checked)
                holder.title.setTypeface(null, Typeface.ITALIC);
            else
                holder.title.setTypeface(null, Typeface.NORMAL);

            if (item.enabled)
            {
                if (item.checked)
                {
                    holder.title.setTextColor(Color.LTGRAY);
                }
                else
                {
                    holder.title.setTextColor(Color.WHITE);
                }

                if (item.isParent())
                    holder.submenuArrow.setColorFilter(getContext().getResources().getColor(android.R.color.holo_blue_light), PorterDuff.Mode.MULTIPLY);

                if (item.onClick != null)
                {
                    // Returning true on ACTION_DOWN claims the gesture, so ACTION_UP and
                    // ACTION_CANCEL arrive here. The row stays darkened while pressed, and onClick
                    // runs on release but not on cancel.
                    View.OnTouchListener actionListener = new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View v, MotionEvent event)
                        {
                            switch (event.getAction())
                            {
                                case MotionEvent.ACTION_DOWN:
                                    v.setBackgroundColor(Color.DKGRAY);
                                    return true;
                                case MotionEvent.ACTION_UP:
                                    v.setBackgroundColor(Color.TRANSPARENT);
                                    item.onClick.run();
                                    return true;
                                case MotionEvent.ACTION_CANCEL:
                                    v.setBackgroundColor(Color.TRANSPARENT);
                                    return true;
                            }
                            return false;
                        }
                    };
                    holder.actionHolder.setOnTouchListener(actionListener);
                }

                // onLongClick serves as the callback that runs after the boolean value changes,
                // and it is wired to the checkbox rather than to a long press.
                if (item.onLongClick != null)
                {
                    holder.checkBox.setEnabled(item.enabled);
                    // The value is set before the listener is attached, so binding the row does
                    // not trigger onLongClick.
                    holder.checkBox.setChecked(item.getBooleanValue());
                    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                        {
                            // The new state is stored on the item before the callback runs, so
                            // onLongClick can read it through getBooleanValue.
                            item.setBooleanValue(isChecked);
                            item.onLongClick.run();
                        }
                    });

                    // Pressing highlights both holders together. Releasing flips the checkbox,
                    // which goes through the change listener above, so one tap stores the toggled
                    // value and runs onLongClick once.
                    View.OnTouchListener checkboxListener = new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View v, MotionEvent event)
                        {
                            switch (event.getAction())
                            {
                                case MotionEvent.ACTION_DOWN:
                                    holder.actionHolder.setBackgroundColor(Color.DKGRAY);
                                    holder.checkboxHolder.setBackgroundColor(Color.DKGRAY);
                                    return true;
                                case MotionEvent.ACTION_UP:
                                    holder.actionHolder.setBackgroundColor(Color.TRANSPARENT);
                                    holder.checkboxHolder.setBackgroundColor(Color.TRANSPARENT);
                                    CheckBox cb = (CheckBox)view.findViewById(PluginResources.ViewIds.plugin_menu_item_checkbox);
                                    cb.setChecked(!cb.isChecked());
                                    return true;
                                case MotionEvent.ACTION_CANCEL:
                                    holder.actionHolder.setBackgroundColor(Color.TRANSPARENT);
                                    holder.checkboxHolder.setBackgroundColor(Color.TRANSPARENT);
                                    return true;
                            }
                            return false;
                        }
                    };
                    holder.checkboxHolder.setOnTouchListener(checkboxListener);
                    // With no onClick, the title area also toggles the checkbox, so the whole row
                    // acts as a single toggle target.
                    if (item.onClick == null)
                        holder.actionHolder.setOnTouchListener(checkboxListener);
                }
            }
            else
            {
                if (item.checked)
                {
                    holder.title.setTextColor(Color.DKGRAY);
                }
                else
                {
                    holder.title.setTextColor(Color.GRAY);
                }

                // Parent arrows are tinted with UIConstants.disabledColor to match the grayed
                // title.
                if (item.isParent())
                    holder.submenuArrow.setColorFilter(UIConstants.disabledColor,PorterDuff.Mode.MULTIPLY);

                // Disabled rows still show the current value, set above, but the checkbox cannot be
                // changed and no listeners are attached.
                if (item.hasBooleanValue())
                {
                    // item.enabled is false on this branch, so this disables the checkbox and
                    // blocks input on it.
                    holder.checkBox.setEnabled(item.enabled);
                }

            }
        }
        return view;
    }

    /**
     * Holds references to UI elements in each list item.
     * Prevents calling findViewById repeatedly, improving performance.
     */
    static class ViewHolder
    {
        /**
         * actionHolder and checkboxHolder are the touch targets, and their background colors act
         * as the press highlight.
         */
        LinearLayout actionHolder;
        ImageView icon;
        TextView title;
        LinearLayout checkboxHolder;
        CheckBox checkBox;
        ImageView submenuArrow;
        ColorStateList titleColors;
        Typeface titleTypeface;
    }
}
