/*
 * Manages LDM: locating and loading its license, switching it on or off with a chosen set of
 * exempt network modules, and saving that state to shared preferences. setLdmState is the entry
 * point for changes, and it loads the license through applyLicense before enabling. Each of its
 * branches ends in notifyStateChanged, either directly or through refresh in the SDK callback.
 * notifyStateChanged persists the state and then informs the listener. While LDM is off, the
 * account and firmware queries return stored preferences; while it is on, they ask LDMManager
 * which modules are exempt.
 */
package com.galdetix.android.atakgov5.dji;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.common.ldm.LDMExemptModule;
import dji.v5.manager.ldm.LDMManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.galdetix.android.atakgov5.util.DjiUtil;
import com.galdetix.android.atakgov5.util.FileUtil;
import com.galdetix.android.atakgov5.util.LogHelper;

import prefs.Preferences;
import listener.FlightStateListener;
import listener.ListenerHolder;

public class LocalDataManager implements ListenerHolder {

    public static final String TAG = "GOv5/LocalDataManager";

    public static LocalDataManager instance;

    public FlightStateListener listener = null;

    /**
     * Name of the LDM license file
     */
    public static final String LICENSE_FILE_NAME = "ldm_license.txt";

    /**
     * The path is rebuilt on every call from the directory that LDMManager reports for the given
     * context.
     */
    public final File getLicenseFile(Context context) {
        return new File(getLicenseDir(context), LICENSE_FILE_NAME);
    }

    public final File getLicenseDir(Context context) {
        return new File(LDMManager.getInstance().getLocalLDMLicensePath(context));
    }

    public static synchronized LocalDataManager getInstance() {
        if (instance == null) {
            instance = new LocalDataManager();
        }
        return instance;
    }

    public static void refresh(LocalDataManager obj) {
        obj.notifyStateChanged();
    }

    @Override
    public void setListener(FlightStateListener listener)
    {
        this.listener = listener;
    }

    @Override
    public FlightStateListener getListener()
    {
        return this.listener;
    }

    @Override
    public void clearListener()
    {
        this.listener = null;
    }

    public void importLicense(Context context, InputStream in) {

        // A null stream is ignored without any notice to the user.
        if (in == null)
            return;

        try {
            // The copy overwrites any existing license file, and the forced reload lets the new
            // content replace a license that is already loaded. If the copy throws, applyLicense
            // is skipped and only the user notice is shown.
            FileUtil.copyStream(in, new FileOutputStream(getLicenseFile(context)));

            applyLicense(context, true);
        } catch (Exception ex) {

            LogHelper.notifyUserThrowable(TAG, "failed to import license file", ex);
        }
    }

    public boolean isAccountServiceEnabled() {

        // With LDM off, the stored preference is returned; with it on, the answer depends on
        // whether LDMManager lists USER_ACCOUNT as exempt.
        if (!isLdmEnabled())
            return Preferences.isAccountServiceEnabled();

        return LDMManager.getInstance().isNetworkServiceEnabledForModule(LDMExemptModule.USER_ACCOUNT);
    }

    public boolean isLdmEnabled() {
        return LDMManager.getInstance().isLDMEnabled();
    }

    public boolean isFirmwareUpgradeEnabled() {

        // Follows the same rule as the account check, but uses the FIRMWARE_UPGRADE module.
        if (!isLdmEnabled())
            return Preferences.isFirmwareUpgradeEnabled();

        return LDMManager.getInstance().isNetworkServiceEnabledForModule(LDMExemptModule.FIRMWARE_UPGRADE);
    }

    /**
     * ensure the license the license is present in the correct location
     *
     * @param context {@link Context}
     *
     * @return true if the license file exists, else false if it could not be copied.
     */
    public final boolean ensureLicenseFile(Context context) {
        File licenseFile = getLicenseFile(context);

        if (licenseFile.exists())
            return true;

        // FileUtil copies a file named LICENSE_FILE_NAME into the license directory. Existence is
        // then checked again, so a copy that fails without throwing still returns false.
        FileUtil.copyLicenseFile(context, getLicenseDir(context), LICENSE_FILE_NAME);

        return licenseFile.exists();
    }

    /**
     * Loads the LDM license unless one is already loaded.
     */
    public final boolean loadLicense(Context context) {
        return applyLicense(context, false);
    }

    /**
     * Loads the LDM license from the license file, falling back to the built-in one. If the license is
     * rejected, LDM is turned off.
     */
    public final boolean applyLicense(Context context, boolean force) {
        // A license that is already loaded is kept unless force is set; importLicense sets force
        // so that a freshly written file takes effect.
        if (LDMManager.getInstance().isLDMLicenseLoaded() && !force)
            return true;

        String license;

        // The hard-coded content below is used both when the file cannot be provided and when
        // reading it throws.
        if (ensureLicenseFile(context)) {
            try {
                license = FileUtil.readFileText(getLicenseFile(context));
            } catch (Exception ex) {
                LogHelper.notifyUserThrowable(TAG, "Failed to read license file; using hard-coded fallback", ex);

                license = "pa8AeRlubxqrLGtmCqnQoVI1mwM1dicDMR3jTrQw1+J2YXtgMyk3/uDdnt8D1+m4pZWomNbodBb8OX2Fvyv5pdllnAzxV9Ec9UyYdauveHiE+zkEiV5W/tJpwPK5e+ssX5v0awaEv9nMUCOCCvK6aXO1kRw78UKV2kHbyScIG6jwPFXRV8JEE25YOplNH5KwRLNPhWYugZeLhvS2rCmGrT==";
            }
        } else {
            LogHelper.notifyUser(TAG, "Failed to copy license file; using hard-coded fallback");

            license = "pa8AeRlubxqrLGtmCqnQoVI1mwM1dicDMR3jTrQw1+J2YXtgMyk3/uDdnt8D1+m4pZWomNbodBb8OX2Fvyv5pdllnAzxV9Ec9UyYdauveHiE+zkEiV5W/tJpwPK5e+ssX5v0awaEv9nMUCOCCvK6aXO1kRw78UKV2kHbyScIG6jwPFXRV8JEE25YOplNH5KwRLNPhWYugZeLhvS2rCmGrT==";
        }

        // A null error means LDMManager accepted the content.
        IDJIError error = LDMManager.getInstance().loadLocalLDMLicenseContent(license);
        boolean loaded = (error == null);

        if (!loaded) {

            LogHelper.notifyUserError(TAG, "Invalid license", error);

            // Turns LDM off while passing the module flags as currently reported. When setLdmState
            // is enabling, this runs inside its loadLicense call, so a rejected license triggers a
            // disable or a no-change notify before setLdmState reports its own failure.
            updateLdmState(context, false, isAccountServiceEnabled(), isFirmwareUpgradeEnabled());
        }

        return loaded;
    }

    public void resetLicense(Context context) {

        FileUtil.deleteFile(getLicenseFile(context));

        // Passing the current values sends setLdmState into its no-change branch, so this only
        // persists and notifies. With the file gone, the next applyLicense goes through
        // ensureLicenseFile's copy again.
        updateLdmState(context, isLdmEnabled(), isAccountServiceEnabled(), isFirmwareUpgradeEnabled());

        LogHelper.notifyUser(TAG, "LDM license reset");
    }

    public void updateLdmState(Context context, boolean enabled, boolean enableAccount, boolean enableFirmware) {

        // Same as setLdmState, but with no completion callback.
        setLdmState(context, enabled, enableAccount, enableFirmware, null);
    }

    public void setLdmState(Context context, boolean enabled, boolean enableAccount, boolean enableFirmware,
                            CommonCallbacks.CompletionCallback callback) {

        // The no-change test compares the request with the current query results. With LDM off,
        // the flags are therefore compared against stored preferences.
        if (enabled == isLdmEnabled() &&
                enableAccount == isAccountServiceEnabled() &&
                enableFirmware == isFirmwareUpgradeEnabled()) {

            notifyStateChanged();

            if (callback != null)
                callback.onSuccess();

        } else if (enabled) {

            // Enabling requires a loaded license; loadLicense keeps a license that is already
            // loaded rather than rereading it.
            if (!loadLicense(context)) {
                notifyStateChanged();

                if (callback != null)
                    callback.onFailure(DjiUtil.createErrorFromMessage("Failed to load LDM license"));

                return;
            }

            // Builds the exempt module list. For example, enableAccount true with enableFirmware
            // false gives [USER_ACCOUNT], and both false give an empty array. This branch also
            // runs when LDM is already on but the flags differ, which calls enableLDM again with
            // the new list.
            List<LDMExemptModule> containerModule = new ArrayList<>();

            if (enableAccount)
                containerModule.add(LDMExemptModule.USER_ACCOUNT);

            if (enableFirmware)
                containerModule.add(LDMExemptModule.FIRMWARE_UPGRADE);

            LDMManager.getInstance().enableLDM(context, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onSuccess() {
                    LogHelper.notifyUser(TAG, "LDM enabled");

                    LocalDataManager.refresh(LocalDataManager.this);

                    if (callback != null)
                        callback.onSuccess();
                }

                @Override
                public void onFailure(@NonNull IDJIError idjiError) {
                    LogHelper.notifyUser(TAG, "Failed to enable LDM");

                    LocalDataManager.refresh(LocalDataManager.this);

                    if (callback != null)
                        callback.onFailure(idjiError);
                }
            }, containerModule.toArray(new LDMExemptModule[0]));

        } else if (isLdmEnabled()) {

            // Disables LDM only if it is currently enabled; the requested module flags are not
            // consulted here.
            LDMManager.getInstance().disableLDM(new CommonCallbacks.CompletionCallback() {

                @Override
                public void onSuccess() {
                    LogHelper.notifyUser(TAG, "LDM disabled");

                    LocalDataManager.refresh(LocalDataManager.this);

                    if (callback != null)
                        callback.onSuccess();
                }

                @Override
                public void onFailure(@NonNull IDJIError idjiError) {
                    LogHelper.notifyUser(TAG, "Failed to disable LDM");

                    LocalDataManager.refresh(LocalDataManager.this);

                    if (callback != null)
                        callback.onFailure(idjiError);
                }
            });
        } else {
            // Reached when LDM is off and should stay off but the flags differ. Nothing is changed
            // and the callback still reports success. The requested flags are not stored, because
            // persistState writes them only while LDM is on.
            notifyStateChanged();

            if (callback != null)
                callback.onSuccess();
        }
    }

    public final void persistState() {
        boolean enabled = isLdmEnabled();
        // The module flags are written only while LDM is on, so the values stored during the last
        // enabled period are left untouched while it is off.
        SharedPreferences.Editor pref = Preferences.edit();
        pref.putBoolean("com.galdetix.android.atakgov5.preference.ldm_enabled", enabled);
        if (enabled) {
            pref.putBoolean("com.galdetix.android.atakgov5.preference.ldm_account_enabled", isAccountServiceEnabled());
            pref.putBoolean("com.galdetix.android.atakgov5.preference.ldm_firmware_enabled", isFirmwareUpgradeEnabled());
        }
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        pref.apply();
    }

    public final void notifyStateChanged() {

        // Persisting first means a listener that reads preferences sees the new values.
        persistState();

        FlightStateListener listener = this.listener;

        if (listener == null)
            return;

        listener.onLdmStateChanged(isLdmEnabled(),isAccountServiceEnabled(),isFirmwareUpgradeEnabled());
    }
}
