/*
 * Shows each f in a list as a row inflated from a layout. Each row has the item's title, its
 * coordinate formatted by the user's preference, a selection icon and a select button. Tapping the
 * row asks routeImport to highlight the point and moves the selected icon to that row. The button
 * passes the point to routeImport.selectPoint. The selected point and the icon view showing it are
 * shared by getView and every row's listeners, so the mark can be found again when rows are
 * recycled.
 */
package com.galdetix.android.uastool.tasks.route;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ay;
import com.galdetix.android.routes.f;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.app.m;
import com.galdetix.coremap.conversions.CoordinateFormat;
import com.galdetix.coremap.conversions.CoordinateFormatUtilities;

import java.util.ArrayList;

public class UASPointAdapter extends ArrayAdapter<f> {

    private static final String LOG_TAG = "UASPointAdapter";
    private final Context context;
    private final UASRouteImport routeImport;
    private final SharedPreferences preferences;
    /**
     * The icon view now drawn as selected, or null. It is kept so a tap can reset the previous
     * row's icon without redrawing the whole list.
     */
    private ImageView selectedIcon;
    /**
     * getView compares this by identity, so the selected mark follows the object and not a row
     * position.
     */
    private f selectedPoint;

    public UASPointAdapter(Context context, UASRouteImport routeImport, ArrayList<f> points) {
        super(context, 0, points);
        this.context = context;
        this.routeImport = routeImport;
        this.preferences = UASToolDropDownReceiver.getInstance().getPreferences();
    }

    /**
     * Returns the "no description" string when routeImport has no item for the point or the item
     * has no location. Otherwise the format name comes from the "coord_display_pref" preference,
     * which falls back to a resource default, and is resolved with CoordinateFormat.find.
     */
    private String formatCoordinate(f p) {
        ay pointItem = this.routeImport.getPointItem(p);
        if (pointItem != null && pointItem.getPoint() != null) {
            String type = this.preferences.getString("coord_display_pref",
                    MapView.getMapView().getContext().getString(m.o.coord_display_pref_default));
            CoordinateFormat cf = CoordinateFormat.find(type);

            return CoordinateFormatUtilities.formatToString(pointItem.getPoint(), cf);

        } else {
            return this.context.getResources().getString(PluginResources.StringIds.routeimport_nodesc);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final f p = getItem(position);

        // A recycled row keeps its old drawable and listeners, so every widget below is set again
        // for the new item.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(PluginResources.Layout.uasroute_import_item, parent, false);
        }

        final ImageView visibleIcon = (ImageView) convertView.findViewById(PluginResources.ViewIds.routeimport_item_visible);
        if (p == selectedPoint) {
            visibleIcon.setImageDrawable(context.getDrawable(PluginResources.Drawables.item_selected));
            selectedIcon = visibleIcon;
        } else {
            visibleIcon.setImageDrawable(context.getDrawable(PluginResources.Drawables.item_unselected));
            // A recycled view that held the selected icon now shows another point. Dropping the
            // reference stops a later tap from resetting this unrelated row's icon.
            if (selectedIcon == visibleIcon) {
                selectedIcon = null;
            }
        }

        // Each listener captures its own row's point and icon. Because selectedIcon and
        // selectedPoint are shared by all rows, the previous row is unmarked before this one is
        // marked.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                routeImport.highlightPoint(p);
                if (selectedIcon != null) {
                    selectedIcon.setImageDrawable(context.getDrawable(PluginResources.Drawables.item_unselected));
                }
                visibleIcon.setImageDrawable(context.getDrawable(PluginResources.Drawables.item_selected));
                selectedIcon = visibleIcon;
                selectedPoint = p;

            }
        });

        TextView label = (TextView) convertView.findViewById(PluginResources.ViewIds.routeimport_item_name);
        label.setText(p.getTitle());

        TextView desc = (TextView) convertView.findViewById(PluginResources.ViewIds.routeimport_item_desc);
        desc.setText(formatCoordinate(p));

        // This local name hides the routeImport field, so the listener reaches the field through
        // UASPointAdapter.this.
        ImageButton routeImport = (ImageButton) convertView.findViewById(PluginResources.ViewIds.routeimport_item_select);
        routeImport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                UASPointAdapter.this.routeImport.selectPoint(p);
            }
        });

        return convertView;
    }
}
