/*
 * Provides CoT marker-type helpers and a dialog for choosing a point type. buildTypeIcon gets a
 * Drawable for a type string through a throwaway builder object. iconPathForType maps a type's
 * affiliation prefix to a bundled asset path. PoiSelectorDialog restores the last affiliation,
 * subtype and checkbox states from shared preferences when its content view is built. On Confirm
 * it saves them again and hands an assembled type such as "a-h-G-E-V-A-T" to a SelectionListener.
 * Extra subtype codes are added through a CoTSelector, handed to prefs under CUSTOM_TYPES_KEY, and
 * can be removed from the subtype list rows.
 */
package talvator.UASTool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.atak.plugins.impl.PluginLayoutInflater;
import com.galdetix.android.cotselector.CoTSelector;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class UasIconUtils {

    /**
     * Returns null when the builder yields nothing. Otherwise the built object is hidden and
     * removed from its group before its icon Drawable is read, so only the Drawable leaves this
     * method. The uid carries a random UUID suffix, so every call builds under a distinct id.
     */
    public static Drawable buildTypeIcon(String type) {
        com.galdetix.android.maps.ar mi;
        Drawable d;

        com.galdetix.android.user.i.a mb = new com.galdetix.android.user.i.a("dummy-" + UUID.randomUUID().toString());
        mb.a(type);
        mb.g(false);
        mb.d(true);
        mb.e(false);

        mi = mb.a();
        if (mi == null)
            return null;

        mi.setVisible(false);
        mi.removeFromGroup();
        d = mi.getIconDrawable();
        return d;
    }

    /**
     * Picks an asset by the first three characters. "a-f" and "a-a" share unknown-type-f.png;
     * "a-h", "a-j", "a-k" and "a-s" share unknown-type-h.png; "a-u" and "a-p" share
     * unknown-type-u.png. Anything else, including types not starting with "a-", gets
     * unknown-type.png. For example "a-h-G-U" returns the h icon. cotType must be non-null,
     * because startsWith is called on it directly.
     */
    public static String iconPathForType(String cotType) {
        if (cotType.startsWith("a-f") || cotType.startsWith("a-a"))
            return "asset:/icons/unknown-type-f.png";

        if (cotType.startsWith("a-n"))
            return "asset:/icons/unknown-type-n.png";

        if (cotType.startsWith("a-h") || cotType.startsWith("a-j") || cotType.startsWith("a-k") || cotType.startsWith("a-s"))
            return "asset:/icons/unknown-type-h.png";

        if (cotType.startsWith("a-u") || cotType.startsWith("a-p"))
            return "asset:/icons/unknown-type-u.png";

        return "asset:/icons/unknown-type.png";
    }

    public static class PoiSelectorDialog {
        /**
         * These tags are set on the four affiliation buttons, saved as pref_poi_selector_type, and
         * matched again in buildCotType and createContentView.
         */
        private static final String UNKNOWN_TAG = "unknown";
        private static final String FRIENDLY_TAG = "friendly";
        private static final String HOSTILE_TAG = "hostile";
        private static final String NEUTRAL_TAG = "neutral";

        /**
         * Entries under this key are subtype codes such as "G-U-C", not labels or full types. The
         * dialog, the adapter's delete handler and the Add Type Favorite callback all use this
         * same key.
         */
        private static final String CUSTOM_TYPES_KEY = "2525c_pallet_dropper_custom_types";
        private final Context context;
        private final Context pluginContext;
        private final AlertDialog dialog;
        private final CoTSelector coTSelector;
        private final com.galdetix.android.preference.a prefs;
        private final SharedPreferences sharedPrefs;
        private final UASItem receiver;
        /**
         * Set in createContentView to one of the four affiliation buttons before the dialog can be
         * shown, so the click listener and Confirm can dereference it.
         */
        private ImageButton selectedTypeButton;
        private Button subtypeButton;
        /**
         * Written back to preferences in its toString form, and its code becomes the tail of the
         * built CoT type.
         */
        private PoiSelectorDialog.SubtypeEntry selectedSubtype;
        private CheckBox broadcastCheck, singleModeCheck;

        public interface SelectionListener {
            void onSelected(String cotType);
        }

        /**
         * code is the part appended after "a-<affiliation>-". custom decides whether the row shows
         * a delete button and marks entries that came from stored codes.
         */
        private static class SubtypeEntry {
            final String label;
            final String code;
            final boolean custom;

            SubtypeEntry(@NonNull String label, @NonNull String code, boolean custom) {
                this.label = label;
                this.code = code;
                this.custom = custom;
            }

            // label is resolved from the 2525C name of the friendly form of the type
            SubtypeEntry(@NonNull Context context, @NonNull String code, boolean custom) {
                label = com.galdetix.android.icons.c.b("a-f-" + code, context);
                this.code = code;
                this.custom = custom;
            }

            /**
             * Reverses toString: "Ground||G||false" splits into three parts and gives label
             * Ground, code G, custom false. Any other part count returns null, which
             * createContentView replaces with the default Ground entry. parseBoolean yields false
             * for anything but "true".
             */
            public static SubtypeEntry fromString(String saved) {
                final String[] parts = saved.split("\\|\\|");
                if (parts.length != 3) {
                    return null;
                }
                return new SubtypeEntry(parts[0], parts[1], Boolean.parseBoolean(parts[2]));
            }

            @NonNull
            @Override
            public String toString() {
                // A label that itself contains "||" would split into more than three parts and
                // fail to parse back.
                return this.label + "||" + this.code + "||" + this.custom;
            }
        }

        /**
         * items is the same list object passed in, which is typesList in createContentView, so a
         * delete here also changes the list the dialog's other callbacks insert into.
         */
        private static class SubtypeAdapter extends ArrayAdapter<SubtypeEntry> {
            final List<SubtypeEntry> items;

            public SubtypeAdapter(@NonNull Context context, @NonNull List<SubtypeEntry> items) {
                super(context, com.galdetix.app.m.l.subtype_menu_item, items);
                this.items = items;
            }

            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {

                final SubtypeEntry entry = getItem(position);
                final ViewHolder viewHolder;
                // The ViewHolder is created only for freshly inflated rows and reused from the tag
                // when a row view is recycled.
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    convertView = inflater.inflate(com.galdetix.app.m.l.subtype_menu_item, parent, false);
                    convertView.setPadding(0, 15, 0, 0);
                    viewHolder = new ViewHolder();
                    viewHolder.label = convertView.findViewById(com.galdetix.app.m.j.subtype_common_name);
                    viewHolder.deleteButton = convertView.findViewById(com.galdetix.app.m.j.subtype_delete);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                viewHolder.label.setText(entry.label);
                viewHolder.deleteButton.setVisibility(entry.custom ? View.VISIBLE : View.GONE);
                // The listener is replaced on every bind, because a recycled row can now show a
                // different entry than the one it was built for.
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // SubtypeEntry does not override equals, so this removes the exact object
                        // bound to the row. The stored code is then removed, and the list passed
                        // back, only if the code is present.
                        items.remove(entry);
                        SubtypeAdapter.this.notifyDataSetChanged();
                        com.galdetix.android.preference.a prefs = com.galdetix.android.preference.a.a(SubtypeAdapter.this.getContext());
                        List<String> customTypes = prefs.d(CUSTOM_TYPES_KEY);
                        if (customTypes != null && customTypes.contains(entry.code)) {
                            customTypes.remove(entry.code);
                            prefs.a(CUSTOM_TYPES_KEY, customTypes);
                        }
                    }
                });

                return convertView;
            }

            private static class ViewHolder {
                TextView label;
                ImageButton deleteButton;
            }
        }

        /**
         * Fields used by createContentView (context, pluginContext, prefs, sharedPrefs, receiver)
         * are assigned before the builder chain calls it. Reordering these lines would leave them
         * null during content creation.
         */
        public PoiSelectorDialog(UASItem receiver, @NonNull PoiSelectorDialog.SelectionListener listener) {
            final MapView mapView = MapView.getMapView();
            this.context = mapView.getContext();
            this.pluginContext = UASToolDropDownReceiver.getInstance().getPluginContext();

            this.coTSelector = new CoTSelector(mapView);
            this.prefs = com.galdetix.android.preference.a.a(this.context);
            this.sharedPrefs = UASToolDropDownReceiver.getPrefs();
            this.receiver = receiver;

            // createContentView runs inside this chain, before this.dialog is assigned. Its
            // callbacks refer to this.dialog only later, when the user clicks.
            this.dialog = new AlertDialogBuilder(this.context, receiver)
                    .setTitle("Select a Marker Type")
                    .setCustomView(createContentView())
                    .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // These keys are the ones createContentView reads on the next open, so
                            // the dialog reopens with the same choices.
                            sharedPrefs.edit()
                                    .putString("pref_poi_selector_type", selectedTypeButton.getTag().toString())
                                    .putString("pref_poi_selector_subtype", selectedSubtype.toString())
                                    .putBoolean("uastool.pref_poi_broadcast", broadcastCheck.isChecked())
                                    .putBoolean("uastool.pref_poi_single_mode", singleModeCheck.isChecked())
                                    .apply();

                            // The listener is called after apply, which updates the in-memory
                            // preferences at once.
                            listener.onSelected( buildCotType() );
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .setCancelable(false)
                    .create();
        }

        /**
         * Hostile with code "G-E-V-A-T" gives "a-h-G-E-V-A-T". The unknown tag, or any unexpected
         * tag, falls to "u".
         */
        private String buildCotType() {
            final String type = this.selectedTypeButton.getTag().toString();
            final String affiliationCharacter = switch (type) {
                case FRIENDLY_TAG -> "f";
                case HOSTILE_TAG -> "h";
                case NEUTRAL_TAG -> "n";
                default -> "u";
            };

            return "a-" + affiliationCharacter + "-" + this.selectedSubtype.code;
        }

        public void show() {
            this.dialog.show();
        }

        /**
         * Builds the dialog body and sets selectedTypeButton, subtypeButton, selectedSubtype and
         * both checkboxes, which Confirm and buildCotType later rely on.
         */
        private View createContentView() {
            View contentLayout = PluginLayoutInflater.inflate(this.context, com.galdetix.app.m.l.enter_location_2525c);
            contentLayout.setPadding(0, 0, 0, 30);

            // marker affiliation buttons
            final ImageButton unknownTypeButton = contentLayout.findViewById(com.galdetix.app.m.j.enterLocationTypeUnknown);
            final ImageButton neutralTypeButton = contentLayout.findViewById(com.galdetix.app.m.j.enterLocationTypeNeutral);
            final ImageButton hostileTypeButton = contentLayout.findViewById(com.galdetix.app.m.j.enterLocationTypeHostile);
            final ImageButton friendlyTypeButton = contentLayout.findViewById(com.galdetix.app.m.j.enterLocationTypeFriendly);
            // Keeps exactly one affiliation button selected. Clicking the already selected button
            // changes nothing.
            final View.OnClickListener typeClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedTypeButton != v) {
                        selectedTypeButton.setSelected(false);
                        v.setSelected(true);
                        selectedTypeButton = (ImageButton) v;
                    }
                }
            };

            unknownTypeButton.setTag(UNKNOWN_TAG);
            friendlyTypeButton.setTag(FRIENDLY_TAG);
            hostileTypeButton.setTag(HOSTILE_TAG);
            neutralTypeButton.setTag(NEUTRAL_TAG);
            unknownTypeButton.setOnClickListener(typeClickListener);
            friendlyTypeButton.setOnClickListener(typeClickListener);
            hostileTypeButton.setOnClickListener(typeClickListener);
            neutralTypeButton.setOnClickListener(typeClickListener);

            final String type = this.sharedPrefs.getString("pref_poi_selector_type", UNKNOWN_TAG);
            // A saved value matching no tag, including the default "unknown", selects the unknown
            // button. The position of default among the arrow cases has no effect.
            this.selectedTypeButton = switch (type) {
                default -> unknownTypeButton;
                case HOSTILE_TAG -> hostileTypeButton;
                case FRIENDLY_TAG -> friendlyTypeButton;
                case NEUTRAL_TAG -> neutralTypeButton;
            };
            this.selectedTypeButton.setSelected(true);

            // subtype/common name button
            this.subtypeButton = contentLayout.findViewById(com.galdetix.app.m.j.enterLocationSubtypeButton);
            ((ViewGroup.MarginLayoutParams) subtypeButton.getLayoutParams()).setMargins(0, 15, 15, 15);

            // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
            // custom entries are inserted and deleted later.
            final List<SubtypeEntry> typesList = new ArrayList<>(Arrays.asList(
                    new SubtypeEntry(this.context.getString(com.galdetix.app.m.o.ground), "G", false),
                    new SubtypeEntry(this.context.getString(com.galdetix.app.m.o.air_defense), "G-U-C-D", false),
                    new SubtypeEntry(this.context.getString(com.galdetix.app.m.o.anti_aircraft_artillery), "G-E-W-A", false),
                    new SubtypeEntry(this.context.getString(com.galdetix.app.m.o.aircraft), "A", false),
                    new SubtypeEntry(this.context.getString(com.galdetix.app.m.o.artillery), "G-U-C-F", false),
                    new SubtypeEntry(this.context.getString(com.galdetix.app.m.o.building), "G-I", false),
                    new SubtypeEntry(this.context.getString(com.galdetix.app.m.o.mine), "G-E-X-M", false),
                    new SubtypeEntry(this.context.getString(com.galdetix.app.m.o.ship), "S", false),
                    new SubtypeEntry(this.context.getString(com.galdetix.app.m.o.sniper), "G-U-C-I-d", false),
                    new SubtypeEntry(this.context.getString(com.galdetix.app.m.o.surface_to_air_missile), "G-U-C-D-M", false),
                    new SubtypeEntry(this.context.getString(com.galdetix.app.m.o.tank), "G-E-V-A-T", false),
                    new SubtypeEntry(this.context.getString(com.galdetix.app.m.o.troops), "G-U-C-I", false),
                    new SubtypeEntry(this.context.getString(com.galdetix.app.m.o.vehicles), "G-E-V", false)));

            final List<String> customTypes = this.prefs.d(CUSTOM_TYPES_KEY);
            if (customTypes != null) {
                // Each stored code is inserted at index 0, so custom entries sit above the
                // built-in ones in reverse stored order. Stored [X, Y] shows Y, then X.
                for (String customType : customTypes) {
                    typesList.add(0, new SubtypeEntry(this.context, customType, true));
                }
            }

            final SubtypeAdapter adapter = new SubtypeAdapter(this.context, typesList);
            final AlertDialog subtypeDialog = new AlertDialogBuilder(this.context, this.receiver)
                    .setTitle(this.context.getString(com.galdetix.app.m.o.point_dropper_text55))
                    .setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // selectedSubtype is assigned before the null check, so a null item
                            // also replaces the previous selection.
                            selectedSubtype = adapter.getItem(which);
                            if (selectedSubtype == null) {
                                dialog.dismiss();
                                return;
                            }
                            subtypeButton.setText(selectedSubtype.label);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(this.context.getString(com.galdetix.app.m.o.close), null)
                    .setNeutralButton("Add Type Favorite", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PoiSelectorDialog.this.dialog.dismiss();
                            com.galdetix.android.maps.ar dummy = new com.galdetix.android.maps.ar("dummy");
                            // The throwaway object starts from the last type passed to prefs under
                            // "lastCoTTypeSet", or "a-f" when none.
                            dummy.setType(prefs.a("lastCoTTypeSet", "a-f"));
                            coTSelector.a(dummy, new CoTSelector.a() {
                                public void a(String string) {
                                    // substring(4) drops a four-character "a-x-" prefix, so
                                    // "a-h-G-U-C" stores "G-U-C". Results of four characters or
                                    // fewer are not stored, but the dialogs still reopen.
                                    if (string.length() > 4) {
                                        SubtypeEntry subtypeEntry = new SubtypeEntry(context, string.substring(4), true);
                                        List<String> customTypes = prefs.d(CUSTOM_TYPES_KEY);
                                        if (customTypes == null) {
                                            customTypes = new ArrayList<>();
                                        }

                                        // prevent duplicates
                                        if (!customTypes.contains(subtypeEntry.code)) {
                                            customTypes.add(subtypeEntry.code);
                                            prefs.a(CUSTOM_TYPES_KEY, customTypes);

                                            // A new favourite goes to the top of the list,
                                            // matching where stored custom entries are placed on
                                            // load.
                                            typesList.add(0, subtypeEntry);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }

                                    PoiSelectorDialog.this.dialog.show();
                                    // callOnClick reruns the subtype button's listener, reopening
                                    // the subtype list so the new entry can be picked right away.
                                    subtypeButton.callOnClick();
                                }
                            });
                        }
                    })
                    .create();

            subtypeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subtypeDialog.show();
                    if (MapView.getMapView().b()) {
                        com.galdetix.android.gui.b.a(subtypeDialog, .9);
                    } else {
                        com.galdetix.android.gui.b.a(subtypeDialog, .8);
                    }
                }
            });

            // The default string parses to a Ground entry with code G. A malformed saved value
            // falls back to the same code with the localized ground label.
            this.selectedSubtype = SubtypeEntry.fromString(this.sharedPrefs.getString("pref_poi_selector_subtype", "Ground||G||false"));
            if (this.selectedSubtype == null) {
                this.selectedSubtype = new SubtypeEntry(this.context.getString(com.galdetix.app.m.o.ground), "G", false);
            }

            subtypeButton.setText(this.selectedSubtype.label);

            // broadcast options
            final View optionsLayout = PluginLayoutInflater.inflate(this.pluginContext, PluginResources.Layout.enter_location_2525c_broadcast, (ViewGroup) contentLayout);
            this.broadcastCheck = optionsLayout.findViewById(PluginResources.ViewIds.cbox_poi_broadcast);
            this.broadcastCheck.setChecked(this.sharedPrefs.getBoolean("uastool.pref_poi_broadcast", false));
            this.singleModeCheck = optionsLayout.findViewById(PluginResources.ViewIds.cbox_poi_single_mode);
            this.singleModeCheck.setChecked(this.sharedPrefs.getBoolean("uastool.pref_poi_single_mode", false));

            return contentLayout;
        }
    }
}
