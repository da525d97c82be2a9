/*
 * Dialogs for choosing, adding and deleting network endpoints, which are cached as a string set
 * under "uastool.pref_cached_network_endpoints". The chosen endpoint is written as a string under
 * a key the caller gives. showEndpointPicker is the entry point: it lists the cached endpoints,
 * and its buttons lead to the add dialog or the delete dialog. The add dialog stores the typed
 * text both in the cache and under the key. The delete dialog removes one item from the cache and
 * then reopens the picker. Input views and list rows use the plugin context; the dialogs
 * themselves use the context passed by the caller.
 */
package com.galdetix.android.uastool.prefs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import talvator.UASTool.AlertDialogBuilder;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.HashSet;
import java.util.Set;

public class NetworkEndpointDialogs {

    public static final String TAG = "NetworkEndpointCache";


    /**
     * Package-level route into the add dialog, used by the picker's "Add New Endpoint" button.
     */
    static void addEndpoint(final String key, final InputFilter[] filters, Context context) {
        showAddDialog(key, filters, context);
    }

    /**
     * endpoints must be the same array the picker showed, because the delete dialog lists it and
     * removes by the picked index.
     */
    static void deleteEndpoint(final String[] endpoints, final String key, final InputFilter[] filters, Context context) {
        showDeleteDialog(endpoints, key, filters, context);
    }


    /*
     * Ask for a new endpoint, add it to the cached set and store it under the given key.
     */
    private static void showAddDialog(final String key, final InputFilter[] filters, final Context context) {
        final Context ctx = UASToolDropDownReceiver.getInstance().getPluginContext();

        final SharedPreferences prefs = UASToolDropDownReceiver.getPreferences();

        final EditText input = new EditText(ctx);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

        // Only whether filters is non-empty matters here. Any non-empty array puts a single
        // AdapterPrefs.AddressInputFilter on the input.
        if (filters != null && filters.length > 0) {
            input.setFilters(new InputFilter[] { new AdapterPrefs.AddressInputFilter() });
        }

        final AlertDialogBuilder builder = new AlertDialogBuilder(context);

        builder.setTitle("Add a Network Endpoint")
                .setCustomView(input)
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored set is copied into a new HashSet before it is changed, since
                        // Android does not allow changing the instance returned by getStringSet.
                        // Text is added as typed, even when empty; a duplicate leaves the set
                        // unchanged.
                        Set<String> endpoints = new HashSet<>(
                                prefs.getStringSet("uastool.pref_cached_network_endpoints", new HashSet<>()));
                        endpoints.add(input.getText().toString());
                        prefs.edit().putStringSet("uastool.pref_cached_network_endpoints", endpoints).apply();
                        dialog.dismiss();
                        // The key is written after the cache, with a separate editor, so the new
                        // endpoint also becomes the current value.
                        prefs.edit().putString(key, input.getText().toString()).apply();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /*
     * Remove the picked endpoint from the cached set, then show the endpoint list again.
     */
    private static void showDeleteDialog(final String[] endpoints, final String key, final InputFilter[] filters, final Context context) {
        final Context ctx = UASToolDropDownReceiver.getInstance().getPluginContext();

        final SharedPreferences prefs = UASToolDropDownReceiver.getPreferences();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx,
                PluginResources.Layout.dialog_spinner_item, endpoints);

        final AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setTitle("Select a Network Endpoint to Delete")
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same copy rule applies here. endpoints[which] names the right item
                        // because the list rows were built from this same array in the same order.
                        Set<String> endpointSet = new HashSet<>(
                                prefs.getStringSet("uastool.pref_cached_network_endpoints", new HashSet<>()));
                        endpointSet.remove(endpoints[which]);
                        prefs.edit().putStringSet("uastool.pref_cached_network_endpoints", endpointSet).apply();
                        dialog.dismiss();
                        // The reopened picker reads the cache again, so the removed endpoint no
                        // longer appears. If the set is now empty, it is stored as an empty set
                        // rather than null, so the picker shows an empty list with no delete
                        // button instead of jumping to the add dialog.
                        showEndpointPicker(key, filters, context);
                    }
                });
        builder.create().show();
    }


    /*
     * Pop up a dialog listing the previously entered network endpoints.
     * user can select from this list, add a new endpoint or delete an old one.
     */
    public static void showEndpointPicker(final String key, InputFilter[] filters, Context context) {
        final Context ctx = UASToolDropDownReceiver.getInstance().getPluginContext();

        final SharedPreferences prefs = UASToolDropDownReceiver.getPreferences();
        // The null default separates "never stored" from an empty set: only the never-stored case
        // goes straight to the add dialog.
        Set<String> endpointSet = prefs.getStringSet("uastool.pref_cached_network_endpoints", null);
        if (endpointSet == null) {
            // no previous items, jump right into the add dialog
            showAddDialog(key, filters, context);
            return;
        }

        // The order follows HashSet iteration, so the list is not sorted. This same array backs
        // the row selection and is passed on for deletion.
        final String[] endpoints = (endpointSet.toArray(new String[0]));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx,
                PluginResources.Layout.dialog_spinner_item, endpoints);

        final AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setTitle("Select a Network Endpoint")
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Picking a row only stores that endpoint under key; the cache is left
                        // unchanged.
                        prefs.edit().putString(key, endpoints[which]).apply();
                    }
                })
                .setPositiveButton("Add New Endpoint", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        addEndpoint(key, filters, context);
                    }
                });
        if (endpoints.length > 0) {
            // only include the delete button if we have at least 1 item.
            builder.setNegativeButton("Delete Endpoint", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    deleteEndpoint(endpoints, key, filters, context);
                }
            });
        }

        builder.create().show();
    }
}
