/*
 * Stand-in for the host map app's class com.galdetix.android.cotselector.CoTSelector: lets the user
 * pick a CoT type for a marker — a list dialog of the 2525 affiliations for the marker's type; the
 * chosen type is set on the marker and handed to the callback.
 */
package com.galdetix.android.cotselector;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galdetix.android.maps.MapItem;
import com.galdetix.android.maps.MapView;

public class CoTSelector {

    /** Told of the type picked. */
    public interface a {
        void a(String type);
    }

    private static final String[] NAMES = {"Unknown", "Neutral", "Hostile", "Friendly"};
    private static final String[] LETTERS = {"u", "n", "h", "f"};

    private final MapView mapView;

    public CoTSelector(MapView mapView) {
        this.mapView = mapView;
    }

    /** The type with its affiliation letter (a-X-...) replaced. */
    static String withAffiliation(String type, String letter) {
        if (type == null || type.length() < 3 || !type.startsWith("a-"))
            return "a-" + letter;
        return "a-" + letter + type.substring(3);
    }

    /** Shows the choice for the item; the result is set as its type and handed on. */
    public void a(final MapItem item, final a callback) {
        new AlertDialog.Builder(mapView.getContext()).setTitle("Select type")
                .setItems(NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String type = withAffiliation(item.getType(), LETTERS[which]);
                        item.setType(type);
                        callback.a(type);
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }
}
