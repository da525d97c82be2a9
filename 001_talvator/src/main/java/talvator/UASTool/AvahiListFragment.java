/*
 * Connects list views to an AvahiService and to a list of connection presets. attachView wires a
 * refresh button, registers this object as a listener on the service and puts an ItemListAdapter
 * over the service's items into one list. bindPresetList instead fills a second list with the
 * ConnectionPreset list it is given. When the service calls onListChanged, the adapter redraws,
 * the empty-state view is shown or hidden and the enclosing view is invalidated. rootView,
 * listAdapter and avahiService stay null until a bind method runs, so the public methods check for
 * null first.
 */
package talvator.UASTool;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.ListView;

import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayList;

// This class is a controller for the list view.
public class AvahiListFragment implements AvahiService.AvahiListener {
    private static final String logTag = "AvahiListFragment";

    /**
     * Set only by attachView; the null checks in the refresh handler, startDiscovery and
     * stopDiscovery cover the time before that call or the bindPresetList-only path.
     */
    AvahiService avahiService;
    /**
     * Replaced on every bind or attach call, so it belongs to whichever of the two methods ran
     * last.
     */
    ItemListAdapter listAdapter;
    /**
     * Only attachView assigns this, so after bindPresetList alone it stays null and onListChanged
     * skips the empty-state toggle.
     */
    private View emptyView;

    final Context context;
    public AvahiListFragment(Context context) {
        this.context = context;
    }

    /**
     * Returns -1 before any view is bound, otherwise one of View's visibility constants such as
     * View.VISIBLE or View.GONE.
     */
    public int getVisibility() {
        int vis = -1;
        if (rootView != null) {
            vis = rootView.getVisibility();
        }
        return vis;
    }

    public void setVisibility(int newVisibility) {
        if (rootView != null) {
            rootView.setVisibility(newVisibility);
        }
    }

    /**
     * Shared by both bind methods; a later bind call overwrites the earlier view.
     */
    protected View rootView;

    /**
     * Unlike attachView, this method sets no refresh button, listener or empty view; the adapter
     * wraps the caller's preset list.
     */
    public void bindPresetList(View view, ArrayList<ConnectionPreset> connectionPresetArrayList) {
        rootView = view;
        ListView avahiListView = rootView.findViewById(PluginResources.ViewIds.connection_presets_items_list);
        listAdapter = new ItemListAdapter(context, connectionPresetArrayList);
        avahiListView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
    }

    // This form uses an existing view corresponding to the fragment layout
    public void attachView(View view, AvahiService avahiService) {
        rootView = view;

        ImageButton refreshButton = rootView.findViewById(PluginResources.ViewIds.avahi_list_refresh);
        ListView avahiListView = rootView.findViewById(PluginResources.ViewIds.avahi_items_list);
        emptyView = rootView.findViewById(PluginResources.ViewIds.avahi_list_no_discovered);
        // set up refresh button
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field when the click happens rather than the method parameter, and
                // runs prepare, perform and finish in that order.
                if (AvahiListFragment.this.avahiService != null) {
                    AvahiListFragment.this.avahiService.prepareRefresh();
                    AvahiListFragment.this.avahiService.performRefresh();
                    AvahiListFragment.this.avahiService.finishRefresh();
                }
            }
        });
        this.avahiService = avahiService;
        // Registration needs a non-null service, so passing null fails here after the click
        // listener has already been set.
        this.avahiService.listeners.add(this);
        listAdapter = new ItemListAdapter(context, this.avahiService.getItems());
        avahiListView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
    }

    public void stopDiscovery() {
        if (avahiService != null) {
            avahiService.stopDiscovery();
        }
    }

    @Override
    public void onListChanged() {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        if (emptyView != null) {
            if (avahiService.getItems().isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

        // If rootView has no View parent, getParent returns something else or null and the view is
        // invalidated instead.
        if (rootView != null) {
            ViewParent parentView = rootView.getParent();
            if (parentView instanceof View) {
                View parentAsView = (View) parentView;
                parentAsView.invalidate();
            } else {
                rootView.invalidate();
            }
        }
    }

    public void startDiscovery() {
        if (avahiService != null) {
            avahiService.startDiscovery();
        }
    }

    public ItemListAdapter getListAdapter() {
        return listAdapter;
    }
}
