/*
 * Wraps an AlertDialog.Builder with a plugin-inflated layout that holds an optional message, a
 * slot for a custom view and a "don't warn" checkbox. Setters chain on the same instance and
 * either pass straight to the builder or fill that layout. create() picks which view the dialog
 * shows and, when a UAS item and a joystick listener exist, routes joystick motion to that view.
 * show() posts to the map view, builds the dialog on first use and, if the stored suppression
 * preference is set, runs the default listener instead of showing. Setters must come before
 * create(), because show() reuses a dialog that is already built.
 */
package talvator.UASTool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galdetix.android.importfiles.ui.ImportManagerFileBrowser;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import java.io.File;

public class AlertDialogBuilder {

    private static final String TAG = "AlertDialogBuilder";

    /**
     * Ready-made button listener that only dismisses the dialog it was clicked in.
     */
    public static final DialogInterface.OnClickListener DISMISS_LISTENER = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };
    /**
     * Receives every builder-level setting, and create() turns it into the dialog, so settings
     * added after create() don't reach the dialog already built.
     */
    AlertDialog.Builder builder;

    /**
     * When true and a custom view exists, that view replaces the whole plugin layout, so message
     * text and the don't-warn checkbox are not shown.
     */
    boolean useCustomView = false;
    View customView;
    /**
     * If set, this view takes focus in create() instead of the joystick input view; it is only
     * used when joystick wiring runs.
     */
    View focusView;
    AlertDialog dialog;
    /**
     * Run with BUTTON_POSITIVE in place of showing when the dialog is suppressed;
     * setPositiveButton and setDefaultClickListener both write it, and the later call wins.
     */
    DialogInterface.OnClickListener defaultClickListener;
    /**
     * Shared-preference key whose boolean, when true, makes show() skip the dialog; an empty or
     * null key means the dialog is never suppressed.
     */
    String suppressKey;
    /**
     * Plugin layout holding the message view, the custom view container and the don't-warn
     * checkbox; the message and checkbox setters write into it directly.
     */
    View dialogView;

    /**
     * Only tested for null in create(): a non-null item turns on joystick input for the dialog.
     */
    UASItem eventHandler;

    /**
     * Uses the map view's context for the dialog itself.
     */
    public AlertDialogBuilder() {
        this(MapView.getMapView().getContext());
    }

    /**
     * The dialog is built on the given context, but the layout comes from the plugin context, as
     * do all resource lookups in this class; the UAS item defaults to the one UASInterfaceManager
     * currently holds.
     */
    public AlertDialogBuilder(Context context) {
        this.builder = new AlertDialog.Builder(context);
        this.dialogView = LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext())
                .inflate(PluginResources.Layout.alertdialog_layout, null);
        this.eventHandler = UASInterfaceManager.getInstance().getUASItem();
    }

    /**
     * Same as the no-argument form, but the given item replaces the one read from
     * UASInterfaceManager; passing null turns joystick input off.
     */
    @Deprecated
    public AlertDialogBuilder(UASItem uasItem) {
        this();
        this.eventHandler = uasItem;
    }

    @Deprecated
    public AlertDialogBuilder(Context context, UASItem uasItem) {
        this(context);
        this.eventHandler = uasItem;
    }

    /**
     * Fills this builder with a title, the file browser as its custom view and a cancel button,
     * then creates and shows the dialog, so the call uses the builder up. A null directory starts
     * in a default folder, null extensions allow "*", and only one file can be picked.
     */
    private void openFileBrowser(String title, final String directory, final String[] exts,
            final com.galdetix.android.gui.f.a callback, final boolean useProviders) {
        MapView mapView = MapView.getMapView();
        final Context context = mapView.getContext();

        final ImportManagerFileBrowser importManagerFileBrowser = ImportManagerFileBrowser.a(mapView);
        importManagerFileBrowser.setUseProvider(useProviders);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mapView.getContext());

        if (directory != null)
            importManagerFileBrowser.setStartDirectory(directory);
        else
            importManagerFileBrowser.setStartDirectory(com.galdetix.android.util.b.a(context));

        if (exts != null) {
            importManagerFileBrowser.setExtensionTypes(exts);
        } else {
            importManagerFileBrowser.setExtensionTypes(new String[] {
                            "*"
            });
        }

        importManagerFileBrowser.setMultiSelect(false);
        setTitle(title);
        setCustomView(importManagerFileBrowser);

        setNegativeButton(context.getString(com.galdetix.app.m.o.cancel), null);

        final AlertDialog d = create();
        importManagerFileBrowser.setAlertDialog(d);

        // The result is read on dismissal, whatever closed the dialog: a picked file goes to
        // callback.a(f), and no file leads to callback.a().
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                File f = importManagerFileBrowser.getReturnFile();
                if (f != null) {
                    // The file's folder is stored under "lastDirectory" only when the caller gave
                    // no start directory.
                    if (directory == null)
                        prefs.edit().putString("lastDirectory", f.getParent()).apply();
                    if (callback != null)
                        callback.a(f);
                } else {
                    if (callback != null)
                        callback.a();
                }
                // Provider use is set back to true after every dismissal, even when useProviders
                // was false.
                importManagerFileBrowser.setUseProvider(true);
            }
        });

        // The cast to Activity sits inside the try, so a non-Activity context or a failing show is
        // logged rather than thrown; a finishing activity gets no dialog and therefore no
        // callback.
        try {
            if (!((Activity) context).isFinishing())
                d.show();
        } catch (Exception e) {
            Log.e(TAG, "bad bad bad", e);
        }
    }

    /**
     * Inflates with the plugin context and no parent, so the caller decides where the view goes;
     * setCustomViewId relies on this.
     */
    public static View inflateView(int resId) {
        return LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext()).inflate(resId, null);
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    /**
     * Set custom view resource id
     * 
     * @param resId Resource ID
     * @return this builder
     */
    public AlertDialogBuilder setCustomViewId(int resId) {
        return setCustomView(inflateView(resId));
    }

    /**
     * Set a custom view
     * 
     * @param view Custom view
     * @return this builder
     */
    public AlertDialogBuilder setCustomView(View view) {
        // Only stored here; create() decides whether the view fills the dialog or sits inside the
        // plugin layout.
        customView = view;
        return this;
    }

    /**
     * Show / create the dialog (posted to the map view's UI thread)
     */
    public void show() {
        // The work is posted, so it runs later on the map view's thread, and the dialog is created
        // there if create() wasn't called first.
        MapView.getMapView().post(new Runnable() {
            @Override
            public void run() {
                if (dialog == null)
                    create();

                // With a key set and its preference true, the dialog is never shown and the
                // default listener runs as if the positive button were pressed; for example, a
                // confirmation whose "don't warn" box was ticked last time simply proceeds.
                if (!TextUtils.isEmpty(suppressKey)) {
                    if (UASToolDropDownReceiver.getSharedPrefs()
                            .getBoolean(suppressKey, false)) {
                        Log.d(TAG, "AlertDialog suppressed by preference");
                        if (defaultClickListener != null)
                            defaultClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        return;
                    }
                    dialog.show();
                } else
                    dialog.show();
            }
        });
    }

    /**
     * Opens at the given directory, or the default folder when it is null, with provider use as
     * passed.
     */
    public void showFileBrowser(String title, String directory, String[] exts,
            com.galdetix.android.gui.f.a callback, boolean useProviders) {
        openFileBrowser(title, directory, exts, callback, useProviders);
    }

    /**
     * Uses the default start folder with provider use on.
     */
    public void showFileBrowserDefault(String title, String[] exts,
            com.galdetix.android.gui.f.a callback) {
        showFileBrowser(title, null, exts, callback, true);
    }

    // Transform to AlertDialog
    public AlertDialog create() {

        // True unless setMessage or setMessageId put text into the layout.
        boolean emptyMsg = ((TextView) dialogView.findViewById(
                PluginResources.ViewIds.alert_message))
                .getText().toString().isEmpty();

        // Custom view as the whole dialog content
        if (useCustomView && customView != null) {
            builder.setView(customView);
        }
        // Use pre-defined UI and insert custom view if it isn't full-sized
        else {
            // With neither a custom view nor a message, the plugin layout is left out, so a
            // checkbox added by setDontWarn is not shown either.
            if (customView != null || !emptyMsg)
                builder.setView(dialogView);
            if (customView != null) {
                ((LinearLayout) dialogView.findViewById(
                        PluginResources.ViewIds.alert_view)).addView(customView);
                dialogView.findViewById(PluginResources.ViewIds.alert_view).setVisibility(View.VISIBLE);
            }
        }

        // Kept so that show() reuses this dialog rather than building a new one.
        this.dialog = builder.create();

        // enable joystick button input
        if (eventHandler != null) {
            // Without a joystick listener instance, the dialog is built with no joystick input.
            JoystickListener input = JoystickListener.getInstance();
            if (input != null) {
                // Joystick motion events go to the view the dialog actually shows. It must be
                // focusable in touch mode to take focus and receive them.
                View inputView = (useCustomView && customView != null) ? customView
                        : (customView != null || !emptyMsg) ? dialogView
                        : dialog.getWindow().getDecorView();
                inputView.setOnGenericMotionListener(input);
                inputView.setFocusableInTouchMode(true);
                // An explicit focus view takes focus instead of that view.
                if (focusView != null)
                    focusView.requestFocus();
                else
                    inputView.requestFocus();
            }
        }

        return dialog;
    }

    public AlertDialogBuilder setAdapter(ListAdapter adapter,
            DialogInterface.OnClickListener listener) {
        builder.setAdapter(adapter, listener);
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public AlertDialogBuilder setCustomTitle(View customTitle) {
        builder.setCustomTitle(customTitle);
        return this;
    }

    public AlertDialogBuilder setUseCustomView(boolean enabled) {
        this.useCustomView = enabled;
        return this;
    }

    /**
     * Replaces any listener set by setPositiveButton as the action taken when the dialog is
     * suppressed.
     */
    public AlertDialogBuilder setDefaultClickListener(DialogInterface.OnClickListener listener) {
        this.defaultClickListener = listener;
        return this;
    }

    public AlertDialogBuilder setDontWarnKey(final String key) {
        return setDontWarn(key, null);
    }

    /**
     * Sets the suppression key and shows the checkbox. The preference is written on every toggle,
     * not when a button is pressed, so ticking the box and then cancelling still suppresses later
     * show() calls. The tag is set only when it is non-empty.
     */
    public AlertDialogBuilder setDontWarn(final String key, String tag) {
        this.suppressKey = key;
        final CheckBox chk = (CheckBox) dialogView.findViewById(
                PluginResources.ViewIds.alert_dont_warn);
        chk.setVisibility(View.VISIBLE);
        chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton bv, boolean isChecked) {
                UASToolDropDownReceiver.getSharedPrefs().edit().putBoolean(suppressKey, isChecked).apply();
            }
        });
        if (!TextUtils.isEmpty(tag))
            chk.setTag(tag);
        return this;
    }

    public AlertDialogBuilder setFocusView(View focusView) {
        this.focusView = focusView;
        return this;
    }

    public AlertDialogBuilder setItems(String[] items,
            DialogInterface.OnClickListener listener) {
        builder.setItems(items, listener);
        return this;
    }

    /**
     * Reads the text with getText from the plugin context, so styled resource text keeps its
     * spans.
     */
    public AlertDialogBuilder setMessageId(int messageId) {
        TextView txtMsg = ((TextView) dialogView.findViewById(
                PluginResources.ViewIds.alert_message));
        txtMsg.setVisibility(View.VISIBLE);
        txtMsg.setText(UASToolDropDownReceiver.getInstance().getPluginContext().getText(messageId));
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        TextView txtMsg = ((TextView) dialogView.findViewById(
                PluginResources.ViewIds.alert_message));
        txtMsg.setVisibility(View.VISIBLE);
        txtMsg.setText(message);
        return this;
    }

    public AlertDialogBuilder setMultiChoiceItems(CharSequence[] items,
            boolean[] checkedItems,
            DialogInterface.OnMultiChoiceClickListener listener) {
        builder.setMultiChoiceItems(items, checkedItems, listener);
        return this;
    }

    public AlertDialogBuilder setNegativeButtonId(int textId,
            DialogInterface.OnClickListener listener) {
        return setNegativeButton(UASToolDropDownReceiver.getInstance().getPluginContext().getText(textId), listener);
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text,
            DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialogBuilder setNeutralButtonId(int textId,
            DialogInterface.OnClickListener listener) {
        return setNeutralButton(UASToolDropDownReceiver.getInstance().getPluginContext().getText(textId), listener);
    }

    public AlertDialogBuilder setNeutralButton(CharSequence text,
            DialogInterface.OnClickListener listener) {
        builder.setNeutralButton(text, listener);
        return this;
    }

    public AlertDialogBuilder setOnCancelListener(
            DialogInterface.OnCancelListener onCancelListener) {
        builder.setOnCancelListener(onCancelListener);
        return this;
    }

    public AlertDialogBuilder setOnDismissListener(
            DialogInterface.OnDismissListener onDismissListener) {
        builder.setOnDismissListener(onDismissListener);
        return this;
    }

    public AlertDialogBuilder setPositiveButtonId(int textId,
            DialogInterface.OnClickListener listener) {
        return setPositiveButton(UASToolDropDownReceiver.getInstance().getPluginContext().getText(textId), listener);
    }

    /**
     * This listener also becomes the default click listener, so a suppressed dialog acts as if
     * this button had been pressed.
     */
    public AlertDialogBuilder setPositiveButton(CharSequence text,
            DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        defaultClickListener = listener;
        return this;
    }

    public AlertDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem,
            DialogInterface.OnClickListener listener) {
        builder.setSingleChoiceItems(items, checkedItem, listener);
        return this;
    }

    /** 
     * Works the same as setSingleChoiceItems, except that it allows the currently selected item
     * name to be passed in and thus pre-selected 
     */
    public AlertDialogBuilder setSingleChoiceItemsSelected(CharSequence[] items,
            CharSequence selected, DialogInterface.OnClickListener listener) {
        // Stays -1, meaning no item is checked, when selected is null or matches nothing; with
        // duplicates the last match wins, so items {A, B, A} with "A" give 2.
        int preselected = -1;
        if (selected != null) {
            for (int i = 0; i < items.length; i++)
                if (items[i] != null && items[i].equals(selected))
                    preselected = i;
        }
        builder.setSingleChoiceItems(items, preselected, listener);
        return this;
    }

    public AlertDialogBuilder setTitleId(int titleId) {
        builder.setTitle(UASToolDropDownReceiver.getInstance().getPluginContext().getText(titleId));
        return this;
    }
}
