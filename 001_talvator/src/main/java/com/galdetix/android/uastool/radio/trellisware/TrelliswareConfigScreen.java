/*
 * Builds a settings screen for one radio type with two list items. The first is an IP-type local
 * radio address item wired to the shared preference listener. The second is a button that imports
 * a password-less PKCS#12 certificate file into the Android key store. attachTo must run before
 * the view is attached, because it looks up the radio monitor that onAttachedToWindow and the
 * import callback depend on. After an import, the result is shown on the view's thread and the
 * monitor's restart is called. On attach, the monitor's discovered address decides whether the
 * certificate shows as missing or as imported.
 */
package com.galdetix.android.uastool.radio.trellisware;

import android.content.Context;
import android.util.AttributeSet;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.PreferenceUtils;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.TrellisWareRadioMonitor;

import com.galdetix.android.gui.f;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.radio.RadioConfigScreen;
import com.galdetix.android.uastool.radio.RadioDiscovery;
import com.galdetix.coremap.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class TrelliswareConfigScreen extends RadioConfigScreen {

    /**
     * Held as a field so that both the initial check in onAttachedToWindow and the posted import
     * result can switch its passed or failed icon.
     */
    private SettingsItem certificateItem;

    /**
     * Set in attachTo and null when no monitor is registered under the lookup key; every use below
     * checks it first.
     */
    private TrellisWareRadioMonitor trellisService;

    public TrelliswareConfigScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void attachTo(UASItem item, UASToolFragment frag) {
        super.attachTo(item, frag);

        // The cast assumes the monitor registered under this key has this type; any other type
        // would throw ClassCastException here.
        trellisService = (TrellisWareRadioMonitor) RadioDiscovery.getInstance().findMonitor(
                "TrellisWare");

        // A missing monitor only raises a toast, and the screen then stays empty because
        // onAttachedToWindow returns early.
        if (trellisService == null) {
            UASToolDropDownReceiver.toast(
                    "Trellisware service is not started");
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Depends on attachTo having run first; if it has not, no items are added at all.
        if (trellisService == null)
            return;

        SettingsItem addressItem = new SettingsItem();
        addressItem.itemType = SettingsItem.ItemType.IP;
        addressItem.label = "Local Radio Address";
        addressItem.subtitle = TrellisWareRadioMonitor.GROUND_IP_PREF;
        addressItem.description = "Address of the local radio's web service; radios are also found over mDNS.";
        addressItem.listener = PreferenceUtils.getPreferenceListener();
        PreferenceUtils.loadValue(addressItem);
        listAdapter.add(addressItem);

        certificateItem = new SettingsItem();
        certificateItem.itemType = SettingsItem.ItemType.BUTTON;
        certificateItem.label = "Import Security Certificate";
        certificateItem.description = "Import Trellisware-provided .p12 security certificate to enable access to radio API";
        certificateItem.title = "Choose File";
        // The button opens a file browser limited to the p12 extension, and the second override of
        // the callback receives the chosen File.
        certificateItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemAction(SettingsItem i) {
                AlertDialogBuilder dialogHelper = new AlertDialogBuilder();
                dialogHelper.showFileBrowserDefault("Select Certificate to Import",
                        new String[] {
                                "p12"
                        }, new f.a() {
                            @Override
                            public void a() {
                            }

                            @Override
                            public void a(final File file) {
                                // The import runs on whichever thread invokes this callback, while
                                // the item and adapter changes are posted to the view's thread;
                                // importError is final so the Runnable can capture it.
                                final Exception importError = importCertificate(file);
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (importError == null) {
                                            showStatus("Certificate imported successfully",
                                                    PluginResources.Color2.indago_lime_green);
                                            // Swapping the icon alone does not redraw the row, so
                                            // the adapter is notified in both branches.
                                            certificateItem.iconAlt = getPassedDrawable();
                                            listAdapter.notifyDataSetChanged();
                                        } else {
                                            showStatus("Import error: " + importError,
                                                    PluginResources.Color2.indago_red);
                                            certificateItem.iconAlt = getFailedDrawable();
                                            listAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                                // The restart is called after both outcomes and outside the posted
                                // Runnable, so it does not wait for the status message to appear.
                                if (trellisService != null) {
                                    trellisService.restart();
                                }
                            }
                        });
            }
        };

        listAdapter.add(certificateItem);
        // Notified once, after both items are in the list.
        listAdapter.notifyDataSetChanged();

        // With the constant on the left, a null address does not throw and counts as imported;
        // only this exact sentinel string marks the certificate as missing.
        if ("com.galdetix.android.uastool.TRELLIS_CERTS_NOT_INSTALLED".equals(trellisService
                .getDiscoveredAddress())) {
            showStatus("Security .p12 certificate required!",
                    PluginResources.Color2.indago_red);
            certificateItem.iconAlt = getFailedDrawable();
        } else {
            showStatus("Certificate Imported",
                    PluginResources.Color2.indago_lime_green);
            certificateItem.iconAlt = getPassedDrawable();
        }
    }

    /**
     * Package-private wrapper that reports failure as a returned exception instead of throwing, so
     * callers branch on null.
     */
    static Exception importCertificate(File certFile) {
        return importPkcs12IntoKeyStore(certFile);
    }

    /**
     * Copies the key entries of a password-less PKCS#12 file into the Android key store.
     * Returns the error that occurred, or null on success.
     */
    private static Exception importPkcs12IntoKeyStore(File certFile) {

        // Stays null on success, and that null is what callers test for.
        Exception error = null;

        FileInputStream fis = null;
        try {
            KeyStore pkcs12Store = KeyStore.getInstance("pkcs12");

            fis = new FileInputStream(certFile);

            // The same empty password opens the file here and reads each private key at the
            // setKeyEntry call.
            char[] password = "".toCharArray();
            pkcs12Store.load(fis, password);

            // get key aliases from pkcs12 key store
            Enumeration<String> aliases = pkcs12Store.aliases();
            List<String> aliasesList = new ArrayList<String>();
            while (aliases.hasMoreElements()) {
                aliasesList.add(aliases.nextElement());
            }

            // Import to Android Keystore
            KeyStore androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
            // Loading with null initialises the Android key store; without it, setKeyEntry would
            // throw KeyStoreException.
            androidKeyStore.load(null);

            for (String aliase : aliasesList) {
                // Only key entries are copied, and trusted-certificate-only aliases are skipped.
                // setKeyEntry replaces any entry that already exists under the same alias, and it
                // gets a null password for the Android store.
                if (pkcs12Store.isKeyEntry(aliase)) {
                    androidKeyStore.setKeyEntry(aliase, pkcs12Store.getKey(aliase, password), null,
                            pkcs12Store.getCertificateChain(aliase));
                }
            }

        } catch (Exception ex) {
            // Any failure is caught here, such as a missing file, a wrong password or an
            // unsupported key. Entries copied before the failure are not removed.
            error = ex;
            Log.e(UASToolScreen.TAG, "Exception caught!", error);
        } finally {
            // Close errors are swallowed so they cannot replace the import result held in error.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ignored) {
            }

        }

        return error;
    }
}
