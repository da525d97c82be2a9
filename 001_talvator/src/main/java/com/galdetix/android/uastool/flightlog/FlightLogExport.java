/*
 * Runs the dialog chains that share or export a flight log. Each chain has two levels:
 * showShareOptions leads to shareRouteSelection, then shareRouteToExporters, or to sharePackage;
 * showExportOptions leads to exportRouteSelection, then exportRouteToExporters, or to
 * exportToFile. In every list the first row picks the route path (or drone as the route type) and
 * any other row picks the other branch. Routes come from the inherited buildRoute. sharePackage
 * and exportToFile put the log file in a manifest, save it, and act only once the save callback
 * reports success. All dialogs are built on the context of the mapView field.
 */
package com.galdetix.android.uastool.flightlog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import atak.core.ahw;
import atak.core.bk;
import atak.core.mv;
import atak.core.ng;

import talvator.UASTool.FlightLog;

import com.galdetix.android.importexport.m;
import com.galdetix.android.importexport.n;
import com.galdetix.android.importexport.q;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.missionpackage.MissionPackageMapComponent;
import com.galdetix.android.missionpackage.file.MissionPackageManifest;
import com.galdetix.android.missionpackage.file.task.MissionPackageBaseTask;
import com.galdetix.android.routes.f;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.R;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FlightLogExport extends FlightLogExporter {
    /**
     * Captured once when the instance is created; every dialog here uses its context as the parent
     * and passes it to layout inflation for layout parameters.
     */
    private final MapView mapView = MapView.getMapView();
    private final String logTag = "FlightLogExport";

    public FlightLogExport(Context context) {
        super(context);
    }

    /**
     * Method to create export options menu for the route of a given flightlog
     * Lists the exporters that support the route and exports the route
     * with the selected one.
     *
     * @param flightLog The flightlog to be processed and converted to route
     * @param type The route type (drone or SPI)
     */
    protected void exportRouteToExporters(@ahw final FlightLog flightLog,
            @ahw final String type) {
        // Creates a route of the given type from the flight log
        final f route = buildRoute(flightLog, type);

        // buildRoute returns null when the type is neither drone nor SPI (case ignored) or when no
        // point has a valid location off zero latitude and longitude.
        if (route == null) {
            UASToolDropDownReceiver.toast(
                    "Failed to share route, couldn't convert flight log to route",
                    Toast.LENGTH_SHORT);

            return;
        }
        // **** Exporting ****

        final List<q.a> allExporters = q.a();
        final List<q.a> exporters = new ArrayList<>(allExporters.size());

        for (q.a exporter : allExporters) {
            final m marshal = exporter
                    .a(mapView.getContext());

            if (marshal != null) {
                //Filter out any routes not supported by exporter
                if (!marshal.filterItem(route)
                        && !(marshal instanceof ng)) {
                    exporters.add(exporter);
                }
            }
        }

        // This is reached when every entry was filtered out, and also when the full list was
        // empty.
        if (FileSystemUtils.isEmpty(exporters)) {
            Toast.makeText(mapView.getContext(),
                    com.galdetix.app.R.string.no_exporters_registered,
                    Toast.LENGTH_SHORT).show();

            Log.w(logTag,
                    "Failed to export selected items, no exporters registered");
            return;
        }

        // Positions in this array match the list rows, which the click handler relies on through
        // adapter.getItem.
        final q.a[] exporterArray = exporters.toArray(new q.a[0]);
        //Builds the alert dialog that prompts for formatting type

        n adapter = new n(
                mapView.getContext(),
                com.galdetix.app.R.layout.exportdata_item, exporterArray);

        // The layout is a plugin resource, so it is inflated from the plugin context. mapView
        // only supplies layout parameters and is not attached to.
        View v = LayoutInflater
                .from(UASToolDropDownReceiver.getInstance().getPluginContext())
                .inflate(R.layout.flightlog_export_layout,
                        mapView, false);

        // This list is inside the inflated layout v, not the dialog, so it is found before the
        // dialog is shown.
        ListView routeListView = v.findViewById(
                R.id.flightlog_export);

        // Sets adapter and layout of alert builder
        routeListView.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                mapView.getContext());
        builder.setIcon(com.galdetix.app.R.drawable.export_menu_default);
        builder.setTitle("Select Export Format");
        builder.setView(v);
        builder.setNegativeButton("Cancel", null);
        // The click listener is attached after show(); this works because row clicks can only
        // happen once the dialog is on screen.
        final AlertDialog dialog = builder.show();
        routeListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView,
                            View view, int index, long l) {
                        // The dialog is dismissed before any checks, so it closes on every path,
                        // failures included.
                        dialog.dismiss();
                        final q.a exporter = adapter.getItem(index);
                        if (exporter == null) {
                            Log.w(logTag,
                                    "Failed to export selected items, no type selected");
                            return;
                        }
                        // A fresh marshal is created on each click; the ones made while filtering
                        // are not kept.
                        m marshal = exporter.a(
                                mapView.getContext());
                        if (marshal == null) {
                            Log.w(logTag, "Failed to export " + route
                                    + " - marshal could not be created");
                            return;
                        }

                        // The marshal is given a one-element list holding only the route built for
                        // this log.
                        final List r = new ArrayList<>(1);
                        r.add(route);
                        // A failure while exporting is only logged; no toast tells the user.
                        try {
                            marshal.execute(r);
                        } catch (Exception e) {
                            Log.e(logTag, "Failed to export " + route,
                                    e);
                        }
                    }
                });
    }

    //Creates dialog window where user selects the route to export
    protected void exportRouteSelection(@ahw final FlightLog flightLog) {

        // The row order in this array decides the branch below: row 0 means drone and any other
        // row means SPI.
        final String[] typeStrings = getResources().getStringArray(
                R.array.flight_log_route_types);

        View v = LayoutInflater
                .from(UASToolDropDownReceiver.getInstance().getPluginContext())
                .inflate(R.layout.flightlog_export_layout,
                        mapView, false);

        ArrayAdapter<String> routeAdapter = new ArrayAdapter<>(
                UASToolDropDownReceiver.getInstance().getPluginContext(),
                R.layout.flight_log_export_options_layout,
                typeStrings);

        ListView routeListView = v.findViewById(
                R.id.flightlog_export);

        routeListView.setAdapter(routeAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                mapView.getContext());
        builder.setTitle("Select Which Route To Export");
        builder.setIcon(com.galdetix.app.R.drawable.ic_menu_routes);
        builder.setView(v);
        builder.setNegativeButton("Cancel", null);
        final AlertDialog dialog = builder.show();
        routeListView
                .setOnItemClickListener((parent, view, position, id) -> {
                    dialog.dismiss();
                    // Any row after the first falls to SPI, so a third entry in the array would
                    // also export the SPI route.
                    if (position == 0) {
                        exportRouteToExporters(flightLog, TYPE_DRONE);
                    } else {
                        exportRouteToExporters(flightLog, TYPE_SPI);
                    }
                });
    }

    // Puts the flight log file into a data package and shares it
    protected void sharePackage(@ahw final FlightLog flightLog) {

        // The manifest is created before the file check, so it exists even when the file is
        // missing and nothing is saved.
        MissionPackageManifest manifest = mv
                .a(flightLog.getTitle(), true, true,
                        null);
        // getFilePath is used as given; if it does not name an existing regular file, nothing is
        // saved and the user gets a toast.
        File fileCheck = new File(flightLog.getFilePath());

        if (FileSystemUtils.isFile(fileCheck)) {
            // The entry name prefixes the log name, so a log named "f1" is stored as
            // "UAS_Flight_Log_f1".
            manifest.addFile(fileCheck,
                    "UAS_Flight_Log_" + flightLog.getName());

            // The outcome comes only through the callback; code after save() cannot assume the
            // package exists.
            MissionPackageMapComponent.a()
                    .c()
                    .save(manifest, new MissionPackageBaseTask.Callback() {
                        @Override
                        public void onMissionPackageTaskComplete(
                                MissionPackageBaseTask task, boolean success) {

                            // A failed task, a null task and a task without a manifest all give
                            // the same warning and toast.
                            if (!success || task == null
                                    || task.getManifest() == null) {
                                Log.w(logTag,
                                        "Failed to export flight log data package");
                                UASToolDropDownReceiver.toast(
                                        "Failed to export flight log data package",
                                        Toast.LENGTH_SHORT);
                                return;
                            }
                            // Only the manifest returned by the finished task is passed on, not
                            // the one built above.
                            mv
                                    .a(task.getManifest(), null,
                                            true);
                        }
                    });
        } else {
            Log.w(logTag, "Failed to add flight log to data package");
            UASToolDropDownReceiver.toast("Failed to add flight log to data package",
                    Toast.LENGTH_SHORT);
        }
    }

    // Reuses the route if it is already on the map, otherwise builds it, then shares it
    protected void shareRouteToExporters(@ahw final FlightLog flightLog,
            @ahw String type) {
        f route;
        // The key is name + "_" + type + "_route" (a log "f1" with type "drone" gives
        // "f1_drone_route"), the same string buildRoute passes as its last constructor argument.
        // When the root group's check passes, the object found under that key is cast and reused;
        // otherwise a new route is built.
        if (mapView.getRootGroup()
                .c(mapView.getRootGroup()
                        .b(flightLog.getName() + "_" + type + "_route"))) {
            route = (f) mapView.getRootGroup()
                    .b(flightLog.getName() + "_" + type + "_route");
            Log.v(logTag, "map contains route");
        } else {
            route = buildRoute(flightLog, type);
            Log.v(logTag, "map does not contain a route");
        }

        // Only the buildRoute branch can leave this null, under the same conditions as in
        // exportRouteToExporters.
        if (route == null) {
            UASToolDropDownReceiver.toast(
                    "Failed to share route, couldn't convert flight log to route",
                    Toast.LENGTH_SHORT);

            return;
        }

        // Adds route to the map and marks it as shared
        mapView.getRootGroup().d(route);
        // The flag is set on the reused object as well, so a route already on the map is marked
        // shared once it is shared again.
        route.setMetaBoolean("shared", true);

        // Shares the route
        new bk(this.mapView, route).execute();
    }

    // Creates dialog window where user selects the route to share
    protected void shareRouteSelection(@ahw final FlightLog flightLog) {
        // Same row mapping as exportRouteSelection: row 0 means drone and any other row means SPI,
        // but each choice leads to sharing instead of exporting.
        final String[] typeStrings = getResources().getStringArray(
                R.array.flight_log_route_types);

        View v = LayoutInflater
                .from(UASToolDropDownReceiver.getInstance().getPluginContext())
                .inflate(R.layout.flightlog_export_layout,
                        mapView, false);

        ArrayAdapter<String> routeAdapter = new ArrayAdapter<>(
                UASToolDropDownReceiver.getInstance().getPluginContext(),
                R.layout.flight_log_export_options_layout,
                typeStrings);

        ListView routeListView = v.findViewById(
                R.id.flightlog_export);

        // Makes new alert pop up window with correct layout
        routeListView.setAdapter(routeAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                mapView.getContext());
        builder.setTitle("Select Which Route To Share");
        builder.setIcon(com.galdetix.app.R.drawable.ic_menu_routes);
        builder.setView(v);
        builder.setNegativeButton("Cancel", null);
        final AlertDialog dialog = builder.show();
        routeListView
                .setOnItemClickListener((parent, view, position, id) -> {
                    dialog.dismiss();
                    if (position == 0) {
                        shareRouteToExporters(flightLog, TYPE_DRONE);
                    } else {
                        shareRouteToExporters(flightLog, TYPE_SPI);
                    }
                });
    }

    @Override
    protected void showExportOptions(@ahw final FlightLog flightLog) {
        // In this array row 0 opens the route-type dialog and any other row exports the log file
        // itself.
        final String[] typeStrings = getResources().getStringArray(
                R.array.flight_log_export_options_string_array);

        View v = LayoutInflater
                .from(UASToolDropDownReceiver.getInstance().getPluginContext())
                .inflate(R.layout.flightlog_export_layout,
                        mapView, false);

        // Adapts data onto layout
        ArrayAdapter<String> routeAdapter = new ArrayAdapter<>(
                UASToolDropDownReceiver.getInstance().getPluginContext(),
                R.layout.flight_log_export_options_layout,
                typeStrings);

        ListView routeListView = v.findViewById(
                R.id.flightlog_export);

        routeListView.setAdapter(routeAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                mapView.getContext());
        builder.setTitle("Select Export Type");
        builder.setIcon(com.galdetix.app.R.drawable.export_menu_default);
        builder.setView(v);
        builder.setNegativeButton("Cancel", null);
        final AlertDialog dialog = builder.show();
        routeListView
                .setOnItemClickListener((parent, view, position, id) -> {
                    dialog.dismiss();
                    if (position == 0) {
                        exportRouteSelection(flightLog);
                    } else {
                        exportToFile(flightLog);
                    }
                });
    }

    @Override
    protected void showShareOptions(@ahw final FlightLog flightLog) {
        // In this array row 0 opens the route-type dialog for sharing and any other row sends the
        // log as a data package.
        final String[] typeStrings = getResources().getStringArray(
                R.array.flight_log_share_options_string_array);

        View v = LayoutInflater
                .from(UASToolDropDownReceiver.getInstance().getPluginContext())
                .inflate(R.layout.flightlog_export_layout,
                        mapView, false);

        // Adapts data onto layout
        ArrayAdapter<String> routeAdapter = new ArrayAdapter<>(
                UASToolDropDownReceiver.getInstance().getPluginContext(),
                R.layout.flight_log_export_options_layout,
                typeStrings);

        ListView routeListView = v.findViewById(
                R.id.flightlog_export);

        routeListView.setAdapter(routeAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                mapView.getContext());
        builder.setTitle("Select Share Type");
        builder.setIcon(com.galdetix.app.R.drawable.send_square);
        builder.setView(v);
        builder.setNegativeButton("Cancel", null);
        final AlertDialog dialog = builder.show();
        routeListView
                .setOnItemClickListener((parent, view, position, id) -> {
                    dialog.dismiss();
                    if (position == 0) {
                        shareRouteSelection(flightLog);
                    } else {
                        sharePackage(flightLog);
                    }
                });
    }

    /**
     * Builds and saves a package the same way as sharePackage, but on success moves the saved file
     * into the export folder, asking first if a file there would be overwritten.
     */
    protected void exportToFile(@ahw final FlightLog flightLog) {
        final MissionPackageManifest manifest = mv
                .a(flightLog.getTitle(), true, true,
                        null);
        final File fileCheck = new File(flightLog.getFilePath());

        if (FileSystemUtils.isFile(fileCheck)) {
            manifest.addFile(fileCheck,
                    "UAS_Flight_Log_" + flightLog.getName());

            // The path is read from the manifest before saving, and the callback relies on it
            // being where the saved file ends up.
            final File exportedFile = new File(manifest.getPath());
            MissionPackageMapComponent.a()
                    .c()
                    .save(manifest, new MissionPackageBaseTask.Callback() {
                        @Override
                        public void onMissionPackageTaskComplete(
                                MissionPackageBaseTask task, boolean success) {

                            if (!success || task == null
                                    || task.getManifest() == null) {
                                Log.w(logTag,
                                        "Failed to export flight log data package");
                                UASToolDropDownReceiver.toast(
                                        "Failed to export flight log data package",
                                        Toast.LENGTH_SHORT);
                                return;
                            }
                            // The destination keeps the saved file's name under "export/"; a saved
                            // file named "x" goes to export/x.
                            final File exportFile = FileSystemUtils.getItem("export/"
                                    + exportedFile.getName());

                            final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {

                                    // The toast reports whatever renameTo returns; on failure the
                                    // saved file stays at its original path.
                                    if (FileSystemUtils.renameTo(exportedFile,
                                            exportFile)) {
                                        UASToolDropDownReceiver.toast("exported: "
                                                        + FileSystemUtils
                                                        .prettyPrint(
                                                                exportFile),
                                                Toast.LENGTH_SHORT);
                                    } else {
                                        UASToolDropDownReceiver.toast(
                                                "failed to export: "
                                                        + FileSystemUtils
                                                        .prettyPrint(
                                                                exportFile),
                                                Toast.LENGTH_SHORT);
                                    }
                                }
                            };

                            // When the target already exists the move waits for an OK in the
                            // confirmation dialog; Cancel leaves the saved file where it is.
                            if (exportFile.exists()) {
                                AlertDialog.Builder b = new AlertDialog.Builder(
                                        mapView.getContext());
                                b.setTitle(com.galdetix.app.R.string.overwrite);
                                b.setMessage("Overwrite existing file: "
                                        + FileSystemUtils
                                        .prettyPrint(exportFile));
                                b.setPositiveButton(com.galdetix.app.R.string.ok,
                                        okListener);
                                b.setNegativeButton(com.galdetix.app.R.string.cancel,
                                        null);
                                b.show();
                            } else {
                                // With no existing file the move runs at once; passing a null
                                // dialog works because the listener reads neither argument.
                                okListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
                            }
                        }
                    });
        } else {
            Log.w(logTag, "Failed to add flight log to data package");
            UASToolDropDownReceiver.toast("Failed to add flight log to data package",
                    Toast.LENGTH_SHORT);
        }
    }
}
