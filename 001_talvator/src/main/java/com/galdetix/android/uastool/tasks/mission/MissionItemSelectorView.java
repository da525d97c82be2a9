/*
 * Shows the mission item names from a MissionRepository in a list, narrowed by a filter text and
 * sorted by name or by type, and reports clicked names to registered listeners. Every change goes
 * through scheduleRefresh, which posts a single refreshTask on the main thread and then fits the
 * list height. This covers inflation, new filter text, a new sort mode and the filter menu
 * closing. The filter menu and the list swap visibility. While the menu is visible, a refresh
 * leaves the list and empty-text visibility alone, and closing the menu shows the list and
 * refreshes it.
 */
package com.galdetix.android.uastool.tasks.mission;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import talvator.UASTool.CommandItem;
import talvator.UASTool.MissionItem;
import talvator.UASTool.MissionMenu;
import talvator.UASTool.MissionRepository;
import talvator.UASTool.ViewUtils;

import com.galdetix.android.uastool.MAVLink.common.msg_mission_item_int;
import com.galdetix.android.uastool.moremenu.MoreMenuContainer;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class MissionItemSelectorView extends FrameLayout {
    private static final String LOG_TAG = "MissionItemFilterView";

    /**
     * Bound to the main looper, so refreshTask always runs on the UI thread even when
     * scheduleRefresh is called from elsewhere.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TextView emptyText;
    private ListView listView;
    private MoreMenuContainer filterMenu;

    private ArrayAdapter<String> adapter;
    private final List<ItemSelectionListener> listeners = new ArrayList<>();

    /**
     * setSource only replaces the repository. The list changes at the next scheduled refresh.
     */
    private MissionRepository source = MissionRepository.getDefault();
    private String filterText = "";
    private SortMode sortMode = SortMode.TYPE;

    /**
     * Rebuilds the adapter from scratch each run: read, filter, copy, sort, then swap the
     * contents.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            Collection<String> items = source.getItems();

            if (filterText != null && !filterText.isEmpty()) {
                // Drops every name that does not contain the filter text, ignoring case.
                items.removeIf(new Predicate<String>() {
                    @Override
                    public boolean test(String s) {
                        return !matchesFilter(filterText, s);
                    }
                });
            }

            // Copied into a List so it can be sorted in place.
            List<String> filteredItems = new ArrayList<>(items);
            if (sortMode == SortMode.NAME) {
                filteredItems.sort(NAME_COMPARATOR);
            } else if (sortMode == SortMode.TYPE) {
                filteredItems.sort(TYPE_COMPARATOR);
            }

            adapter.clear();
            adapter.addAll(filteredItems);
            adapter.notifyDataSetChanged();

            // The empty text is only shown when the list is empty and the filter menu is hidden.
            if (filterMenu.getVisibility() == GONE) {
                if (adapter.isEmpty()) {
                    emptyText.setVisibility(VISIBLE);
                    listView.setVisibility(GONE);
                } else {
                    emptyText.setVisibility(GONE);
                    listView.setVisibility(VISIBLE);
                }
            }
        }
    };

    public MissionItemSelectorView(Context context) {
        super(context);
    }

    public MissionItemSelectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MissionItemSelectorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private static final Comparator<String> NAME_COMPARATOR = new Comparator<String>() {
        @Override
        public int compare(String x, String y) {
            return x.compareTo(y);
        }
    };

    /**
     * Orders names in four groups. First come command items with a nonzero command, by ascending
     * command number and then by name. Next come command items whose command is 0, by name. Then
     * come items that are not commands, by name. Last come names that MissionItem.forType does not
     * resolve, and these compare equal. For example, commands 5 and 12 put the command-5 name
     * first. A command-0 item follows both of them.
     */
    private static final Comparator<String> TYPE_COMPARATOR = new Comparator<String>() {
        @Override
        public int compare(String x, String y) {
            MissionItem ix = MissionItem.forType(x);
            MissionItem iy = MissionItem.forType(y);

            if (ix == null && iy == null) {
                return 0;
            } else if (ix == null) {
                return 1;
            } else if (iy == null) {
                return -1;
            }

            boolean commandX = ix instanceof CommandItem;
            boolean commandY = iy instanceof CommandItem;
            if (!commandX && commandY) {
                return 1;
            } else if (commandX && !commandY) {
                return -1;
            } else if (!commandX) {
                return x.compareTo(y);
            }

            msg_mission_item_int ox=((CommandItem)ix).getMissionItemInt();
            msg_mission_item_int oy=((CommandItem)iy).getMissionItemInt();
            // A command value of 0 puts the item in the waypoint group, which sorts after every
            // other command item.
            boolean waypointX = ox.command == 0;
            boolean waypointY = oy.command == 0;

            if (waypointX && !waypointY) {
                return 1;
            } else if (!waypointX && waypointY) {
                return -1;
            } else if (waypointX && waypointY) {
                return x.compareTo(y);
            }

            int result = Integer.compare(ox.command, oy.command);
            if (result != 0) {
                return result;
            }

            return x.compareTo(y);
        }
    };

    public enum SortMode {
        NAME, TYPE
    }

    /**
     * Each listener gets the name at the clicked position. An exception is logged, so one failing
     * listener does not stop the rest.
     */
    private void notifyItemSelected(int index) {
        for (ItemSelectionListener l : listeners) {
            try {
                l.onItemSelected(adapter.getItem(index));
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error", e);
            }
        }
    }

    private void scheduleRefresh() {
        // Removing before posting means several calls in a row leave one pending refresh.
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
        // Posted after the refresh, so the height is fitted to the updated rows.
        listView.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.fitListViewHeight(listView);
            }
        });
    }

    /**
     * An empty or null filter matches every name. Otherwise the match is a case-insensitive
     * substring test, so "loi" matches "LOITER_TIME". The name must not be null.
     */
    static boolean matchesFilter(String filterText, String s) {
        return TextUtils.isEmpty(filterText) || s.toUpperCase().contains(filterText.toUpperCase());
    }

    public void addListener(ItemSelectionListener l) {
        listeners.add(l);
    }

    /**
     * With cycle set to true, the mode steps by ordinal modulo the enum size, so TYPE goes to NAME
     * and NAME goes back to TYPE, and a refresh is scheduled. With false, it only reports the
     * icon. NAME maps to action_sort and TYPE maps to action_sort_prox.
     */
    public int getSortIconResource(boolean cycle) {
        if (cycle) {
            sortMode = SortMode.values()[(sortMode.ordinal() + 1) % SortMode.values().length];
            scheduleRefresh();
        }
        switch (sortMode) {
            case NAME:
                return PluginResources.Drawables.action_sort;
            case TYPE:
                return PluginResources.Drawables.action_sort_prox;
            default:
                return PluginResources.Drawables.action_sort;
        }
    }

    public void setSource(MissionRepository source) {
        this.source = source;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes any refresh still pending, so it does not run after the view has left the
        // window.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        emptyText = findViewById(PluginResources.ViewIds.txt_mission_item_selector_empty);

        // Starts empty. The first scheduleRefresh at the end of this method fills it.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView = (ListView) findViewById(PluginResources.ViewIds.list_mission_item_selector);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                notifyItemSelected(i);
            }
        });

        // A one-element array, so the anonymous listener can keep the last visibility it saw.
        final int[] visibility = new int[1];
        filterMenu = findViewById(PluginResources.ViewIds.lyt_mission_item_selector_filter);
        visibility[0] = filterMenu.getVisibility();
        filterMenu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int newVisibility = filterMenu.getVisibility();
                // Only the change from shown to GONE refreshes the list. Other layout passes just
                // record the visibility.
                if (visibility[0] != GONE && newVisibility == GONE) {
                    listView.setVisibility(VISIBLE);
                    scheduleRefresh();
                }
                visibility[0] = newVisibility;
            }
        });

        scheduleRefresh();
    }


    /**
     * Null is accepted and treated like empty, which means no filtering.
     */
    public void setFilterText(String filterText) {
        this.filterText = filterText;
        scheduleRefresh();
    }

    /**
     * Each opening builds a fresh MissionMenu over the current source. On closing, the global
     * layout listener sees GONE and refreshes the list.
     */
    public void toggleFilterMenu() {
        if (filterMenu.getVisibility() == VISIBLE) {
            listView.setVisibility(VISIBLE);
            filterMenu.setVisibility(GONE);
        } else {
            listView.setVisibility(GONE);

            filterMenu.setPluginMenu(new MissionMenu(source));
            filterMenu.setVisibility(VISIBLE);
        }
    }

    /**
     * Receives the item name string, not a position.
     */
    public interface ItemSelectionListener {
        void onItemSelected(String type);
    }
}
