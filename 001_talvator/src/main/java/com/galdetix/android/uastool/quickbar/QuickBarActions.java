/*
 * Static entry points behind the quick bar's UAS commands: quick fly-to or orbit, altitude and
 * landing, custom task, route run, return home and pause. Each builds a dialog, toast or map pick
 * and sends the chosen command to the UASItem. Coordinate edits in the quick task dialog go
 * through updateLabelsAsync, which posts a LabelUpdateTask to the map view. Its
 * LabelUpdateCallback rewrites the button and range labels and overwrites the shared mutable
 * target in place, so Go Now later flies to the edited point. Map picks reopen dialogs through
 * goToLocation or showRouteDialog.
 */
package com.galdetix.android.uastool.quickbar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.BH3Controller;
import talvator.UASTool.GroundClearanceCheck;
import talvator.UASTool.NumberParser;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.UasUnits;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.PointMapItem;
import com.galdetix.android.preference.c;
import com.galdetix.android.routes.Route;
import com.galdetix.android.uastool.AlertDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.settings.SettingsListView;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.route.RouteTask;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.android.uastool.tasks.route.UASRoute;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.UUID;

public class QuickBarActions
{
    /**
     * Posting instead of running directly makes the task run later on the map view's UI thread;
     * the callback it creates writes into the same point and labels passed here.
     */
    public static void updateLabelsAsync(UASItem uas, GeoPoint point, TextView coordinateLabel, TextView rangeLabel)
    {
        MapView.getMapView().post(new LabelUpdateTask(point, coordinateLabel, uas, rangeLabel));
    }

    /**
     * target is the point to fly to and point is both its fallback and the reference for the
     * altitude check in Go Now. The Go Now and Orbit handlers read target when clicked, not when
     * the dialog is built, so coordinate edits made meanwhile reach them as long as target is
     * mutable.
     */
    public static void showQuickTaskDialog(final GeoPoint target, final GeoPoint point, final UASItem uas)
    {
        // A target that is not yet valid starts out at point's coordinates.
        if (!target.isValid())
        {
            target.set(point);
        }

        final AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(uas);
        if (uas == null)
        {
            return;
        }

        dialogBuilder.setTitle("Quick Task");

        final RelativeLayout goToLayout = (RelativeLayout) LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext()).inflate(PluginResources.Layout.quick_task_layout, null);
        dialogBuilder.setCustomView(goToLayout);
        dialogBuilder.setCancelable(true);

        // Orbit is offered only to vehicles reporting this capability, and it passes target as it
        // stands at the moment of the click.
        if (uas.hasCapability("capability.quick.orbit"))
        {
            dialogBuilder.setPositiveButton("Orbit", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                    showOrbitAltitudeDialog(target, uas);
                }
            });
        }

        dialogBuilder.setNeutralButton("Go Now", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
                // An altitude is sent only when target's altitude differs from point's; after
                // target was filled from point they match until target is changed. Example: a
                // target at 150 with a home altitude of 100 flies at 50. With equal altitudes, or
                // no valid home altitude, NaN is passed instead.
                if ((point.getAltitude() != target.getAltitude()))
                {
                    GeoPoint current = uas.getHomePoint();
                    if ((current != null) && (current.isAltitudeValid()))
                    {
                        // Altitude relative to the home point
                        uas.flyTo(target,
                                GeoPoint.UNKNOWN_POINT,
                                target.getAltitude() - current.getAltitude());
                        return;
                    }
                }
                uas.flyTo(target,
                        GeoPoint.UNKNOWN_POINT,
                        Double.NaN);
            }
        });
        dialogBuilder.setNegativeButtonId(PluginResources.StringIds.cancel, null);

        // Created before the reselect handler is attached, because that handler dismisses this
        // same dialog before picking starts.
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        RelativeLayout manGrid = (RelativeLayout) goToLayout.findViewById(PluginResources.ViewIds.grid_entry_layout);

        ImageButton reselectButton = (ImageButton) goToLayout.findViewById(PluginResources.ViewIds.grid_coordinate_reselect_button);
        reselectButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.dismiss();
                // the map shows beside the video while the user picks
                UASToolDropDownReceiver.getInstance().showMap();
                // Each listener stops picking first. A single point then reopens this dialog
                // through goToLocation at the UAS altitude. A route opens showRouteDialog, where
                // the tapped point preselects the start point.
                MapPointPicker.startPicking(new MapPointPicker.PointPickListener()
                {
                    public void onPointPicked(GeoPoint geoPoint)
                    {
                        MapPointPicker.stopPicking();
                        QuickBarActions.goToLocation(geoPoint, uas);
                    }

                    public void onRoutePicked(Route route, GeoPoint geoPoint)
                    {
                        MapPointPicker.stopPicking();
                        QuickBarActions.showRouteDialog(route, geoPoint, uas);

                    }
                });
            }
        });

        manGrid.setVisibility(View.VISIBLE);

        final Button coordinateButton = (Button) goToLayout.findViewById(PluginResources.ViewIds.grid_coordinate_button);
        c coordinateFormatter = new c(MapView.getMapView().getContext());
        // The initial text comes from c.a(target, true); a tap on the button later replaces it
        // through LabelUpdateCallback.
        coordinateButton.setText(coordinateFormatter.a(target, true));
        final TextView rangeText = (TextView) goToLayout.findViewById(PluginResources.ViewIds.grid_coordinate_range_text);
        // The range is shown only when the UAS location is known.
        GeoPoint uasLocation = uas.getLocation();
        if (uasLocation != null)
        {
            rangeText.setText(NumberParser.formatDistance(uasLocation.distanceTo(target)));
        }
        coordinateButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // The button is passed as coordinateLabel, so the callback takes its label branch
                // instead of opening another dialog, refreshes rangeText and overwrites target.
                QuickBarActions.updateLabelsAsync(uas, target, coordinateButton, rangeText);
            }
        });

        CheckBox checkBox = (CheckBox) goToLayout.findViewById(PluginResources.ViewIds.quickfly_rnb_check);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                UASToolDropDownReceiver.getPrefs().edit().putBoolean("uastool.pref_quick_fly_rab", isChecked).apply();
            }
        });
        // The listener is attached first, so restoring a stored true here fires it and stores the
        // same value again.
        checkBox.setChecked(UASToolDropDownReceiver.getPrefs().getBoolean("uastool.pref_quick_fly_rab", false));
    }

    /**
     * Each button is declared on the builder with a placeholder text, because getButton only
     * returns buttons declared that way. The real text and click handlers are set after show(), so
     * each button closes the dialog only after the view has acted. A null uas only produces an
     * error toast.
     */
    public static void showAltitudeDialog(UASItem uas)
    {
        if (uas != null)
        {
            final QuickAltitude view = (QuickAltitude) LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext()).inflate(PluginResources.Layout.quickbar_altitude, null);
            view.setVehicle(uas);

            // Speed controls are added only for vehicles that have the speed capability and are
            // currently flying.
            if (uas.hasCapability("capability.quick.change.speed") && uas.isFlying())
            {
                view.initSpeed();
            }

            AlertDialogBuilder builder = new AlertDialogBuilder(uas);
            builder.setPositiveButtonId(PluginResources.StringIds.dashdashdash, null);
            builder.setNeutralButtonId(PluginResources.StringIds.dashdashdash, null);
            builder.setNegativeButtonId(PluginResources.StringIds.dashdashdash, null);
            builder.setCustomView(view);
            final AlertDialog dialog = builder.create();
            dialog.show();

            Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setText("Ok");
            okButton.setVisibility(View.VISIBLE);
            okButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    view.confirmAction();
                    dialog.dismiss();
                }
            });

            Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            cancelButton.setText(UASToolDropDownReceiver.getInstance().getPluginContext().getString(PluginResources.StringIds.cancel));
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });

            Button landButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            landButton.setText("Land Now");
            landButton.setVisibility(View.VISIBLE);
            landButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    view.landNow();
                    dialog.dismiss();
                }
            });

            // The view is given the three buttons only after their text and handlers are in place.
            view.setButtons(okButton, cancelButton, landButton);
        }
        else
        {
            showError("Unable to set altitude - no UAS");
        }
    }

    /**
     * Reopens the panel of an already active custom task instead of asking again. Otherwise the
     * UAS must be airborne, and the user confirms before the custom task starts with its stored
     * parameters.
     */
    public static void showUasDialog(final UASItem uas)
    {
        if (uas.isCustomTaskActive())
        {
            uas.setCustomTaskPanelVisible(true);
            return;
        }
        if (!uas.isFlying())
        {
            showError("UAS is not in the air");
            return;
        }

        AlertDialogBuilder builder = new AlertDialogBuilder(uas);
        String taskName = uas.getCustomTaskName();
        builder.setTitle(taskName);
        builder.setMessage(String.format("Task the UAS to begin %s?", taskName));
        builder.setCancelable(true);
        builder.setPositiveButtonId(android.R.string.yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
                // Checked again at click time because the task may have started while the dialog
                // was open; the receiver is told of the start either way.
                if (!uas.isCustomTaskActive())
                {
                    uas.startCustomTask(uas.getCustomTaskParams());
                }
                UASToolDropDownReceiver.getInstance().onCustomTaskStarted(uas);
            }
        });
        builder.setNegativeButtonId(android.R.string.cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The dismiss listener is attached after show() and still fires on the later dismissal. It
     * refreshes the quick bar layout only if a custom task is active by then.
     */
    public static void showCustomTaskDialog(final UASItem uas)
    {
        Dialog dialog = uas.createCustomTaskDialog();
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            public void onDismiss(DialogInterface dialog)
            {
                if (uas.isCustomTaskActive())
                {
                    UASToolDropDownReceiver.getInstance().getQuickBar().refreshLayout();
                }
            }
        });
    }

    /**
     * A null uas is ignored without any message.
     */
    public static void setTargetPoint(GeoPoint droneTo, UASItem uas)
    {
        if (uas != null)
        {
            uas.setTarget(droneTo);
        }
    }

    /**
     * Turns a map route into a route task, lets the user set an altitude above launch and a start
     * point, and runs the task on Start Route. Returns with no UI if uas or route is null. Both
     * settings change routeRef in place, so it always reflects the last edit.
     */
    public static void showRouteDialog(final Route route, final GeoPoint point, final UASItem uas)
    {
        if (uas == null)
            return;
        if (route == null)
            return;
        final String manufacturer = uas.getManufacturer();

        // The first build uses the current altitude above launch with the HAL reference, starting
        // from the route's default start.
        final UASRoute routeRef = QuickRoutes.fromRoute(route, uas, manufacturer, UASPoint.AltitudeRef.HAL, (float) uas.getAltitudeAboveLaunch());
        final SettingsListView settingsView = (SettingsListView) LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext()).inflate(PluginResources.Layout.settings_layout, null);
        final SettingsItem altitudeItem = new SettingsItem("Altitude (HAL)", SettingsItem.ItemType.ALT_SEEK);
        altitudeItem.setIntValue((int) uas.getAltitudeAboveLaunch());
        // Limits come from per-manufacturer settings, defaulting to 5 and 500, and are truncated
        // to int.
        altitudeItem.minValue = (int) UASItem.getSettingValue(uas, uas.getManufacturer(), "value.route.agl.min", 5.0);
        altitudeItem.maxValue = (int) UASItem.getSettingValue(uas, uas.getManufacturer(), "value.route.agl.max", 500.0);
        // Applies the slider's value to the route right away, so the route matches the slider
        // before the user changes anything.
        QuickRoutes.setAltitude(routeRef, uas, (float) altitudeItem.getDoubleValue());

        // The task gets a random UUID, the receiver's owner uid, and a name made of the task type,
        // a dash and a UTC timestamp. It starts in the stored state.
        final RouteTask routeTask = new RouteTask(routeRef, UUID.randomUUID().toString(), UASToolDropDownReceiver.getInstance().getOwnerUid(), Task.TaskType.ROUTE + "-" + UasUnits.formatUtcTimestamp(), manufacturer, Task.TaskOption.NORMAL, Task.TaskState.STORED, String.valueOf(-1), false);

        altitudeItem.listener = new SettingsItem.ItemListener()
        {
            @Override
            public void onChanged(SettingsItem item)
            {
                // Each altitude change is applied to the route, then the clearance check is
                // rebuilt from routeTask. With danger points the item shows the check's summary
                // and a danger icon; otherwise both are cleared. Both paths redraw the list.
                QuickRoutes.setAltitude(routeRef, uas, (float) item.getDoubleValue());
                GroundClearanceCheck gcc = routeTask.getClearanceCheck();
                if (gcc != null)
                {
                    gcc.buildCheckPoints(routeTask);
                    if (gcc.hasDangerPoints())
                    {
                        item.unit = gcc.getSummary();
                        item.iconAlt = UASToolDropDownReceiver.getInstance().getPluginContext().getDrawable(PluginResources.Drawables.video_ui_button_half_danger);
                        settingsView.refresh();
                        settingsView.refreshList();
                        return;
                    }
                }
                item.unit = null;
                item.iconAlt = null;
                settingsView.refresh();
                settingsView.refreshList();
            }
        };
        settingsView.addSetting(altitudeItem);

        final SettingsItem startItem = new SettingsItem("Start Point", SettingsItem.ItemType.SPINNER);
        startItem.setSelectedIndex(0);
        PointMapItem[] points = route.getPointMapItemArray();
        startItem.options = new SettingsItem.ChoiceEntry[points.length];
        // One entry per route point: the value is the 0-based index and the label is the route
        // title, a type tag and the 1-based index. Example: the third point of route "A", if it
        // has the waypoint type, is value "2" with label "A WP 3".
        for (int i = 0; i < startItem.options.length; i++)
        {
            PointMapItem pointItem = points[i];
            String pointName = route.getTitle();
            String type = " ";
            if (pointItem.getType().equals("b-m-p-w"))
                type = " WP ";
            else if (pointItem.getType().equals("b-m-p-c"))
                type = " CP ";
            startItem.options[i] = new SettingsItem.ChoiceEntry(String.valueOf(i), pointName + type + String.valueOf(i + 1));
        }
        startItem.listener = new SettingsItem.ItemListener()
        {
            @Override
            public void onChanged(SettingsItem item)
            {
                // Rebuilds the route from the chosen index at the slider's altitude, then reruns
                // the altitude listener so the clearance warning matches the new start.
                QuickRoutes.rebuild(routeRef, route, item.getIntValue(), uas, manufacturer, UASPoint.AltitudeRef.HAL, (float) altitudeItem.getDoubleValue());
                altitudeItem.listener.onChanged(altitudeItem);
            }
        };

        // Preselects the first route point closer than 10.0 to the tapped point by distanceTo.
        // Assigning value does not fire the listener, so it is called by hand. With no match the
        // spinner keeps index 0 and the route stays as first built.
        if (point != null)
        {
            for (int i = 0; i < startItem.options.length; i++)
            {
                if (point.distanceTo(points[i].getPoint()) < 10.0)
                {
                    startItem.value = String.valueOf(i);
                    startItem.listener.onChanged(startItem);
                    break;
                }
            }
        }

        settingsView.addSetting(startItem);

        AlertDialogBuilder builder = new AlertDialogBuilder(uas);
        // Placeholder buttons again, so getButton returns them after show() and their handlers can
        // be set below.
        builder.setPositiveButtonId(PluginResources.StringIds.dashdashdash, null);
        builder.setNeutralButtonId(PluginResources.StringIds.dashdashdash, null);
        builder.setNegativeButtonId(PluginResources.StringIds.dashdashdash, null);
        builder.setCustomView(settingsView);
        builder.setMessage("An ATAK route was selected. The current UAS Altitude is " + NumberParser.formatAltitude(uas.getAltitudeAboveLaunch()) + " Height Above Launch. The altitude of the route can be adjusted if desired. Please make sure the UAS is above any obstacles before running the route.");

        final AlertDialog dialog = builder.create();
        dialog.show();

        Button startButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        startButton.setText("Start Route");
        startButton.setVisibility(View.VISIBLE);
        startButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.dismiss();
                // Runs the task on the route as last edited by the altitude and start settings.
                uas.runTask(routeTask);
            }
        });

        Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setText(UASToolDropDownReceiver.getInstance().getPluginContext().getString(PluginResources.StringIds.cancel));
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        Button goButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        goButton.setVisibility(View.VISIBLE);
        goButton.setText("Go to location");
        goButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Uses the tapped point, which goToLocation gives the UAS's current altitude, and
                // reopens the quick task dialog.
                QuickBarActions.goToLocation(point, uas);
                dialog.dismiss();
            }
        });

        // Queued to run after show() returns, so the settings list redraws with the values and
        // danger state set above.
        goButton.post(new Runnable()
        {
            public void run()
            {
                settingsView.refresh();
                settingsView.refreshList();
            }
        });
    }

    /**
     * Refuses with a toast when the UAS is not flying; otherwise returnToHome is called only after
     * the user confirms.
     */
    public static void confirmReturnToHome(final UASItem uas)
    {
        if (!uas.isFlying())
        {
            showError("UAS is not in the air");
            return;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(uas);
        builder.setTitle("Return to Home?");
        builder.setMessage("Return the UAS to home immediately?");
        builder.setCancelable(true);
        builder.setPositiveButtonId(android.R.string.yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                uas.returnToHome();
            }
        });
        builder.setNegativeButtonId(android.R.string.cancel, null);
        builder.create().show();
    }

    public static void confirmPause(final UASItem uas)
    {
        if (uas == null)
            return;
        // This controller type is paused at once, with no confirmation, and the user is told
        // through a toast.
        if ((uas instanceof BH3Controller))
        {
            uas.pause();
            showError("Stopping UAS motion.");
            return;
        }

        AlertDialogBuilder builder = new AlertDialogBuilder(uas);
        builder.setTitle("Pause?");

        StringBuffer message;
        UASItem.VehicleType uasTypeRef = uas.getVehicleType();
        // Fixed-wing and transitional VTOL vehicles are described as circling; every other type
        // holds position.
        if ((uasTypeRef == UASItem.VehicleType.FIXEDWING) || (uasTypeRef == UASItem.VehicleType.VTOL_TRANSITIONAL))
        {
            message = new StringBuffer("Pause operations and circle current position?");
        }
        else
        {
            message = new StringBuffer("Pause operations and hold position?");
        }

        // A single exact manufacturer string adds a warning line to the message.
        if ((uas.getManufacturer().equals("DJI")))
        {
            message.append("\n\nWARNING: DJI products may NOT stop immediately");
        }
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButtonId(android.R.string.yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                uas.pause();
            }
        });
        builder.setNegativeButtonId(PluginResources.StringIds.cancel, null);
        builder.create().show();
    }

    public static void goToLocation(GeoPoint point, UASItem uas)
    {
        // Use the UAS's current altitude for the target
        GeoPoint target = uas.getLocation() != null ? new GeoPoint(point.getLatitude(), point.getLongitude(), uas.getLocation().getAltitude()) : point;
        // A new mutable point is passed as target so that coordinate edits in the dialog can
        // overwrite it; the built point serves as its fallback.
        QuickBarActions.showQuickTaskDialog(GeoPoint.createMutable(), target, uas);
    }

    /**
     * Shows the orbit altitude view through an AlertDropDownReceiver instead of an AlertDialog,
     * with the orbit already started on target. Orbit speed controls are added only with the orbit
     * speed capability. A null uas only produces an error toast.
     */
    public static void showOrbitAltitudeDialog(GeoPoint target, UASItem uas)
    {
        if (uas != null)
        {
            final QuickAltitude view = (QuickAltitude) LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext()).inflate(PluginResources.Layout.quickbar_altitude, null);
            final AlertDropDownReceiver alert = new AlertDropDownReceiver(MapView.getMapView());
            view.setVehicle(uas);
            view.startOrbit(target);

            if (UASItem.supportsCapability(uas, uas.getManufacturer(), "capability.route.point.orbit.speed"))
            {
                view.initOrbitSpeed();
            }

            // These buttons come from the alert, not from a builder, and receive their handlers
            // before the alert is shown.
            Button okButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setVisibility(View.VISIBLE);
            okButton.setText("Ok");
            okButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    view.confirmAction();
                    alert.closeAlert();
                }
            });

            Button cancelButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
            cancelButton.setText(UASToolDropDownReceiver.getInstance().getPluginContext().getString(PluginResources.StringIds.cancel));
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    alert.closeAlert();
                }
            });

            Button landButton = alert.getButton(AlertDialog.BUTTON_NEUTRAL);
            // Landing is not offered here, but the hidden button is still handed to the view with
            // the other two.
            landButton.setVisibility(View.GONE);

            view.setButtons(okButton, cancelButton, landButton);
            // shown once the view has the alert's buttons, which replace its own when attached
            alert.showAlert(view);
        }
        else
        {
            showError("Unable to set altitude - no UAS");
        }
    }

    /**
     * Every message, including the pause notice that is not an error, appears as a short toast.
     */
    private static void showError(String message)
    {
        UASToolDropDownReceiver.showToast(message, Toast.LENGTH_SHORT);
    }
}
