/*
 * Stand-in for the host map app's GPX exporter (registered in com.galdetix.android.importexport.q):
 * writes polylines (routes) as GPX routes and point items as waypoints to export/<title>.gpx under
 * the host's data directory.
 */
package com.galdetix.android.importexport;

import com.galdetix.android.maps.MapItem;
import com.galdetix.android.maps.PointMapItem;
import com.galdetix.android.maps.Polyline;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Locale;

public class GpxExporter extends m {

    @Override
    public boolean filterItem(MapItem item) {
        return !(item instanceof Polyline || item instanceof PointMapItem);
    }

    @Override
    public void execute(List<?> items) throws IOException {
        for (Object o : items) {
            if (!(o instanceof MapItem) || filterItem((MapItem) o))
                continue;
            MapItem item = (MapItem) o;
            String title = item.getTitle() != null ? item.getTitle() : item.getUID();
            File dir = FileSystemUtils.getItem("export");
            if (!dir.isDirectory() && !dir.mkdirs())
                throw new IOException("cannot make " + dir);
            File out = new File(dir, title.replaceAll("[^A-Za-z0-9_.-]", "_") + ".gpx");
            try (Writer w = new FileWriter(out)) {
                w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
                w.write("<gpx version=\"1.1\" creator=\"map\">\n");
                if (item instanceof Polyline) {
                    w.write("<rte><name>" + esc(title) + "</name>\n");
                    for (GeoPoint p : ((Polyline) item).getPoints())
                        w.write(pt("rtept", p));
                    w.write("</rte>\n");
                } else {
                    w.write(pt("wpt", ((PointMapItem) item).getPoint()).replace("/>",
                            "><name>" + esc(title) + "</name></wpt>"));
                }
                w.write("</gpx>\n");
            }
        }
    }

    private static String pt(String tag, GeoPoint p) {
        String s = String.format(Locale.US, "<%s lat=\"%.7f\" lon=\"%.7f\"", tag, p.getLatitude(),
                p.getLongitude());
        if (p.isAltitudeValid())
            return s + String.format(Locale.US, "><ele>%.1f</ele></%s>\n", p.getAltitude(), tag);
        return s + "/>\n";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
