/*
 * Lists map items for a spinner or list, drawing each row from the shape_list_item layout with a
 * name label and a center-on button. A null entry becomes a placeholder row. Items of the two
 * checked classes are shown by title, with a button that pans the map to their center.
 */
package talvator.UASTool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.List;

public class ShapeListAdapter extends ArrayAdapter<com.galdetix.android.maps.am> {
    private static final String TAG = "ShapeListAdapter";

    public ShapeListAdapter(Context ctx, List<com.galdetix.android.maps.am> items) {
        // Resource id 0 is passed because getView inflates its own layout.
        super(ctx, 0, items);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Drop-down rows reuse getView so open and closed spinner rows look the same.
        return getView(position, convertView, parent);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Recycled rows skip inflation; the parent is passed only for layout parameters, with
        // attach set to false.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            convertView = layoutInflater.inflate(PluginResources.Layout.shape_list_item, parent, false);
        }

        TextView shapeName = convertView.findViewById(PluginResources.ViewIds.shapeName);
        ImageButton centerOnButton = convertView.findViewById(PluginResources.ViewIds.centerOn);

        if (getItem(position) == null) {
            // More than one entry means real shapes exist beside the null one, so [null, shapeA]
            // gives the select prompt while [null] alone gives the not-found text.
            if (getCount() > 1) {
                shapeName.setText(PluginResources.StringIds.select_a_shape);
            } else {
                shapeName.setText(PluginResources.StringIds.no_shape_found);
            }

            centerOnButton.setVisibility(View.GONE);
            return convertView;
        }

        if (getItem(position) instanceof com.galdetix.android.drawing.mapItems.c || getItem(position) instanceof com.galdetix.android.drawing.mapItems.b) {
            final com.galdetix.android.maps.be shape =(com.galdetix.android.maps.be)getItem(position);
            shapeName.setText(shape.getTitle());
            centerOnButton.setVisibility(View.VISIBLE);
            // The listener is set on every bind so a recycled button pans to this row's shape, not
            // an earlier one.
            centerOnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MapView.getMapView().getMapController().panTo(shape.getCenter().get(), true);
                }
            });
        }

        return convertView;
    }
}
