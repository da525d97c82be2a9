/*
 * Stand-in for the host map app's class atak.core.eg: the coordinate entry dialog. It shows the point
 * as "lat, lon[, alt]" in an edit field; on OK the text is read back as a point (source USER) and
 * handed to the callback (eg.a or eg.b).
 */
package atak.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.galdetix.coremap.conversions.CoordinateFormat;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

public class eg {

    /** Told of the point entered, with its title and where it came from. */
    public interface a {
        void a(String title, GeoPointMetaData point, String source);
    }

    /** Told of the point entered, with its title, icon and items. */
    public interface b {
        void a(String title, String icon, GeoPointMetaData point, String items);
    }

    private final Context context;

    private eg(Context context) {
        this.context = context;
    }

    public static eg a(Context context) {
        return new eg(context);
    }

    /** The format of the display name, or null. */
    public CoordinateFormat a(String displayName) {
        return CoordinateFormat.find(displayName);
    }

    private interface Done {
        void done(GeoPointMetaData p);
    }

    private void show(String title, GeoPointMetaData point, GeoPointMetaData fallback,
            final Done done) {
        GeoPointMetaData start = point != null ? point : fallback;
        final EditText field = new EditText(context);
        if (start != null && start.get() != null && start.get().isValid())
            field.setText(start.get().toString(6).replace(",", ", "));
        new AlertDialog.Builder(context).setTitle(title == null || title.isEmpty()
                ? "Enter coordinate" : title).setView(field)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        GeoPoint p = GeoPoint.parseGeoPoint(field.getText().toString());
                        if (p == null) {
                            Toast.makeText(context, "Not a coordinate", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        done.done(GeoPointMetaData.wrap(p, GeoPointMetaData.USER,
                                p.isAltitudeValid() ? GeoPointMetaData.USER : GeoPointMetaData.UNKNOWN));
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /** Asks for a point (starting at point, else at fallback); the title is kept. */
    public void a(final String title, GeoPointMetaData point, boolean editable,
            GeoPointMetaData fallback, CoordinateFormat format, boolean showAltitude,
            final a callback) {
        show(title, point, fallback, new Done() {
            @Override
            public void done(GeoPointMetaData p) {
                callback.a(title, p, GeoPointMetaData.USER);
            }
        });
    }

    /** Asks for a point (starting at point, else at fallback); title and icon are kept. */
    public void a(final String title, GeoPointMetaData point, boolean editable, boolean showIcon,
            GeoPointMetaData fallback, CoordinateFormat format, boolean showAltitude,
            final b callback) {
        show(title, point, fallback, new Done() {
            @Override
            public void done(GeoPointMetaData p) {
                callback.a(title, null, p, null);
            }
        });
    }
}
