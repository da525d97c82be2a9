/*
 * Runs a landscape status screen for the DJI SDK bridge. When the window attaches, the activity
 * registers itself as the listener of five singleton holders, wires up the buttons and checkboxes
 * and checks runtime permissions. It then starts SDK setup, which reports success, asks the
 * registration manager to register, or binds the service, and finally loads the FOV camera
 * configuration. SDK, login, product and local-data results come back through the
 * FlightStateListener callbacks, which update text views and hide the wait overlay. Static get and
 * trigger helpers give the anonymous listeners access to the activity's fields and methods.
 * Detaching clears every listener and releases the wake lock.
 */
package com.galdetix.android.atakgov5.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galdetix.android.atakgov5.GOv5Service;
import com.galdetix.android.atakgov5.dji.AccountManager;
import com.galdetix.android.atakgov5.R;
import com.galdetix.android.atakgov5.dji.LocalDataManager;
import com.galdetix.android.atakgov5.dji.NFZManagerView;
import com.galdetix.android.atakgov5.dji.SdkRegistrationManager;
import com.galdetix.android.atakgov5.dji.UASInterface;
import com.galdetix.android.atakgov5.util.DjiUtil;
import com.galdetix.android.atakgov5.util.FileUtil;
import com.galdetix.android.atakgov5.util.LogHelper;

import dji.sdk.keyvalue.key.FlightControllerKey;
import dji.sdk.keyvalue.key.KeyTools;
import dji.sdk.keyvalue.value.product.ProductType;
import dji.v5.common.register.DJISDKInitEvent;
import dji.v5.manager.KeyManager;
import dji.v5.manager.SDKManager;
import dji.v5.manager.account.LoginState;
import dji.v5.manager.account.UserAccountManager;
import dji.v5.manager.aircraft.flightrecord.FlightLogManager;
import dji.v5.manager.interfaces.IFlightLogManager;

import camera.fov.FovConfigReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prefs.Preferences;

import listener.FlightStateListener;
import listener.ListenerHolder;

/**
 * The application screen which displays the state of the DJI SDK.
 */
public class UIActivity extends AppCompatActivity implements FlightStateListener {

    /**
     * Tag for every logcat line written by this activity.
     */
    public static final String LOG_TAG = "GOv5/UIActivity";
    /**
     * Request code for the grouped runtime-permission request. onRequestPermissionsResult acts on
     * the grant results and restarts SDK setup only when it sees this code.
     */
    public static final int REQUEST_PERMISSIONS  = 672304;
    /**
     * Request code for the storage-only request made in initFovConfig. Its answer only reaches the
     * missing-permission logging in onRequestPermissionsResult.
     */
    public static final int REQUEST_STORAGE_PERMISSIONS  = 672305;
    public static final Boolean DISABLED_FLAG = false;
    /**
     * collectMissingPermissions checks each entry here one by one, and every entry not granted is
     * requested in one group through requestMissingPermissions.
     */
    public static final String[] REQUIRED_PERMISSIONS = new String[] {

        Manifest.permission.BLUETOOTH,
        Manifest.permission.BLUETOOTH_ADMIN,
        Manifest.permission.VIBRATE,
        Manifest.permission.INTERNET,
        Manifest.permission.ACCESS_WIFI_STATE,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.CHANGE_WIFI_STATE,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.KILL_BACKGROUND_PROCESSES,
        Manifest.permission.MANAGE_EXTERNAL_STORAGE,
        Manifest.permission.WAKE_LOCK,

    };

    /**
     * Fixed-size list of the holders that report to this screen. Each one gets setListener(this)
     * in onAttachedToWindow and clearListener in onDetachedFromWindow, so callbacks reach the
     * activity only while its window is attached.
     */
    public final List<ListenerHolder> listeners = Arrays.asList(
        SdkRegistrationManager.getInstance(),
        LocalDataManager.getInstance(),
        AccountManager.getInstance(),
        UASInterface.getInstance(),
        GOv5Service.getInstance()
    );

    /**
     * The view fields stay null until onAttachedToWindow looks them up. For that reason
     * setTextOnUi and setWaitVisibility check for null before they touch a view.
     */
    public RelativeLayout waitLayout;
    public TextView statusText, productText, loginText, readyText, countText;
    public TextView logText;
    public ImageButton toggleButton;
    public Button startButton, nfzButton, loginButton, logsButton, moveLogsButton;
    public CheckBox uploadCheckBox, updateCheckBox, altitudeCheckBox;

    /**
     * Set to true in initFovConfig once the storage access check passes. Nothing in this class
     * sets it back to false.
     */
    public Boolean permissionsGranted = false;

    /**
     * Created lazily by acquireWakeLock and set back to null by releaseWakeLock, so a null value
     * means no lock is currently held.
     */
    public PowerManager.WakeLock wakeLock = null;

    // class lifecycle

    /**
     * Triggers immediately when the UI surface is ready for interaction, sets up the UI.
     */
    @Override
    public void onAttachedToWindow() {

        super.onAttachedToWindow();

        // Every holder gets this activity as its callback target before the views below are built.
        for ( ListenerHolder l : listeners ) {
            l.setListener( this );
        }

        // The layout is inflated here rather than in onCreate, so every findViewById lookup below
        // depends on this line running first.
        setContentView( R.layout.ui_activity );
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );

        getExternalFilesDir( null ); // makes sure the app folder is created

        // The lock is acquired with no timeout, so the screen stays awake until
        // onDetachedFromWindow calls releaseWakeLock.
        acquireWakeLock();

        waitLayout = findViewById( R.id.wait_layout );
        // The overlay stays visible until showInitResult, onLdmStateChanged, onLoginStateChanged
        // or onProductChanged hides it.
        setWaitVisibility( View.VISIBLE );

        ((TextView)findViewById( R.id.version_text )).setText( "Version: 5.18.0.81-CIV_988da93" );
        statusText = findViewById( R.id.status_text );
        productText = findViewById( R.id.product_text );
        loginText = findViewById( R.id.login_text );
        readyText = findViewById( R.id.ready_text );
        countText = findViewById( R.id.count_text );

        // The product type is null when no aircraft is known yet; in that case productText keeps
        // its layout text until onProductChanged fills it.
        final ProductType productType = UASInterface.getInstance().getProductType();

        if ( productType != null ) {
            productText.setText( DjiUtil.getProductName( productType ) );
        }

        // This is only the starting value; onReadyChanged later overwrites readyText.
        readyText.setText( String.valueOf( UASInterface.getInstance().isLandingConfirmationNeeded() ) );
        // The motors-on value is shown at first, but onDumpChanged later writes its gotDump flag
        // into the same countText view.
        countText.setText( String.valueOf( UASInterface.getMotorsOn( UASInterface.getInstance() ) ) );

        ((Button)findViewById( R.id.open_atak_button )).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                UIActivity.triggerOpenAtak( UIActivity.this );
            }
        } );

        // These three boxes mirror the upload, update and altitude flags held in Preferences and
        // LocalDataManager.
        uploadCheckBox = findViewById( R.id.upload_checkbox );
        updateCheckBox = findViewById( R.id.update_checkbox );
        altitudeCheckBox = findViewById( R.id.altitude_checkbox );

        // The boxes are restored before the shared listener is attached, so this restore does not
        // call applySettings and start an LDM update.
        runOnUiThread( new Runnable() {
            @Override
            public void run() {

                uploadCheckBox.setChecked( Preferences.isUploadAllowed() );
                updateCheckBox.setChecked( Preferences.isUpdateAllowed() );
                altitudeCheckBox.setChecked( Preferences.isAltitudeAllowed() );

                // The update and altitude boxes can only be changed while upload is checked;
                // onLdmStateChanged applies the same rule later.
                updateCheckBox.setEnabled( uploadCheckBox.isChecked() );
                altitudeCheckBox.setEnabled( uploadCheckBox.isChecked() );

                // One listener serves all three boxes. A change to any of them sends the current
                // state of all three to applySettings.
                final CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
                        UIActivity.triggerSettingsChanged( UIActivity.this );
                    }
                };

                uploadCheckBox.setOnCheckedChangeListener( checkListener );
                updateCheckBox.setOnCheckedChangeListener( checkListener );
                altitudeCheckBox.setOnCheckedChangeListener( checkListener );

            }
        } );

        // The settings panel is switched between VISIBLE and GONE by the toggle button and closed
        // by the logs button.
        final View panel = findViewById( R.id.settings_panel );

        toggleButton = findViewById( R.id.toggle_button );

        toggleButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

                // hide log elements if they're visible
                if ( logText.getVisibility() == View.VISIBLE ) {
                    logText.setVisibility( View.INVISIBLE );
                    moveLogsButton.setVisibility( View.INVISIBLE );
                }

                // The old visibility is read once, and both lines below use it. Starting from
                // VISIBLE, the panel becomes GONE and the icon becomes ic_expand; from any other
                // state, the panel opens and the icon becomes ic_collapse.
                final int visibility = panel.getVisibility();

                panel.setVisibility( ( visibility == View.VISIBLE ) ? View.GONE : View.VISIBLE );
                toggleButton.setImageResource( ( visibility == View.VISIBLE ) ? R.drawable.ic_expand : R.drawable.ic_collapse );
            }
        } );

        loginButton = findViewById( R.id.login_button );

        loginButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // AccountManager decides between logging in and logging out. The result comes back
                // through onLoginStateChanged.
                AccountManager.getInstance().toggleLogin( UIActivity.this );
            }
        } );

        nfzButton = findViewById( R.id.nfz_button );

        nfzButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                UIActivity.triggerNfzDialog( UIActivity.this );
            }
        } );

        // The no-fly-zone button stays disabled until updateLoginButton(true) reports a logged-in
        // account.
        nfzButton.setEnabled( false );

        startButton = findViewById( R.id.start_button );

        startButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                UIActivity.triggerReset( UIActivity.this );
            }
        } );

        logsButton = findViewById( R.id.logs_button );

        logsButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // hide toggle panel if visible
                final int visibility = panel.getVisibility();
                // This branch runs only when the panel is VISIBLE, so the two ternaries below
                // always give GONE and ic_expand.
                if ( visibility == View.VISIBLE ) {
                    panel.setVisibility( ( visibility == View.VISIBLE ) ? View.GONE : View.VISIBLE );
                    toggleButton.setImageResource( ( visibility == View.VISIBLE ) ? R.drawable.ic_expand : R.drawable.ic_collapse );
                }

                UIActivity.triggerLogs( UIActivity.this );
            }
        } );

        logText = findViewById( R.id.log_text );
        // The log panel has to start INVISIBLE rather than GONE, because toggleLogPanel tests for
        // INVISIBLE exactly when deciding to open.
        logText.setVisibility( View.INVISIBLE );

        moveLogsButton = findViewById( R.id.move_logs_button );
        moveLogsButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                UIActivity.triggerMoveLogs( UIActivity.this );
            }
        } );
        // This button is shown and hidden together with logText by toggleLogPanel and by the
        // toggle button.
        moveLogsButton.setVisibility( View.INVISIBLE );

        findViewById( R.id.refresh_button ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Refresh reruns the whole startSdkSetup sequence, including the battery exemption
                // request and FOV initialization.
                UIActivity.triggerRefresh( UIActivity.this );
            }
        } );

        findViewById( R.id.import_license_button ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Request code 0 here matches case 0 in onActivityResult, where the picked file is
                // handed to importLicense.
                FileUtil.openFilePicker( UIActivity.this, 0 );
            }
        } );

        findViewById( R.id.reset_license_button ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                LocalDataManager.getInstance().resetLicense( getApplicationContext() );
            }
        } );

        // Request “All files access” permission if not already granted
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // From API 30 on, a missing all-files grant opens the system settings screen. Setup
            // below continues without waiting; onResume retries the FOV setup once access has been
            // granted.
            if (!Environment.isExternalStorageManager()) {
                Uri uri = Uri.parse("package:com.galdetix.android.atakgov5.dji");
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

        // This fills missingPermissions, which decides which branch below runs.
        collectMissingPermissions();

        // With nothing missing, setup starts at once. Otherwise startSdkSetup runs later from
        // onRequestPermissionsResult, whatever the user grants.
        if ( missingPermissions.isEmpty() ) {

            startSdkSetup();

        } else {
            // If any permissions are missing, request them as a group and initialize SDK on a callback,
            // otherwise directly initialize the SDK
            requestMissingPermissions();

        }

    }

    @Override
    public void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        // Mirrors the setListener loop in onAttachedToWindow, so the holders stop calling into a
        // detached activity.
        for ( ListenerHolder l : listeners ) {
            l.clearListener();
        }

        // Pairs with acquireWakeLock in onAttachedToWindow.
        releaseWakeLock();

        // Removes the login-info update listeners registered with the SDK's UserAccountManager.
        UserAccountManager.getInstance().clearAllLoginInfoUpdateListener();

    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, @Nullable Intent data ) {

        super.onActivityResult( requestCode, resultCode, data );

        // Cancelled or failed picks are ignored for every request code.
        if ( resultCode != RESULT_OK ) {
            return;
        }

        switch ( requestCode ) {
            // Case 0 is the license file picker started by the import button.
            case 0:
                if ( data != null && data.getData() != null ) {

                    final InputStream inputStream;

                    try {
                        // Any exception from opening the stream or importing the license is caught
                        // below, shown through LogHelper, and the import is dropped.
                        inputStream = getContentResolver().openInputStream( data.getData() );

                        LocalDataManager.getInstance().importLicense( getApplicationContext(), inputStream );
                    } catch ( Exception e ) {
                        LogHelper.showInfoThrowable( getApplicationContext(), LOG_TAG, "Failed to open input stream", e );
                    }

                }
        }

    }

    /**
     * These static accessors and trigger methods let anonymous listeners and runnables reach the
     * activity's fields and instance methods.
     */
    public static ImageButton getToggleButton( final UIActivity activity ) {
        return activity.toggleButton;
    }

    public static Button getStartButton( final UIActivity activity ) {
        return activity.startButton;
    }

    /**
     * Start button: see resetAircraft.
     */
    public static void triggerReset( final UIActivity activity ) {
        activity.resetAircraft();
    }

    public static void triggerLogs( final UIActivity activity ) {
        activity.toggleLogPanel();
    }

    public static void triggerMoveLogs( final UIActivity activity ) {
        activity.moveLogFiles();
    }

    /**
     * Refresh button: reruns SDK setup.
     */
    public static void triggerRefresh( final UIActivity activity ) {
        activity.startSdkSetup();
    }

    public static RelativeLayout getWaitLayout( final UIActivity activity ) {
        return activity.waitLayout;
    }

    public static Button getLoginButton( final UIActivity activity ) {
        return activity.loginButton;
    }

    public static Button getNfzButton( final UIActivity activity ) {
        return activity.nfzButton;
    }

    /**
     * Open button: see launchAtak.
     */
    public static void triggerOpenAtak( final UIActivity activity ) {
        activity.launchAtak();
    }

    public static CheckBox getUploadCheckBox( final UIActivity activity ) {
        return activity.uploadCheckBox;
    }

    public static CheckBox getUpdateCheckBox( final UIActivity activity ) {
        return activity.updateCheckBox;
    }

    public static CheckBox getAltitudeCheckBox( final UIActivity activity ) {
        return activity.altitudeCheckBox;
    }

    /**
     * Called by the shared checkbox listener for every checked-state change.
     */
    public static void triggerSettingsChanged( final UIActivity activity ) {
        activity.applySettings();
    }

    public static TextView getLogText(UIActivity activity) {
        return activity.logText;
    }

    public static Button getMoveLogsButtonOf(UIActivity activity) {
        return activity.moveLogsButton;
    }

    /**
     * No-fly-zone button: only enabled while logged in.
     */
    public static void triggerNfzDialog( final UIActivity activity ) {
        activity.showNfzDialog();
    }

    // ad-hoc methods

    public final void resetAircraft() {

        // The start button only asks UASInterface for a firmware check; nothing else is reset
        // here.
        UASInterface.getInstance().checkFirmware();

    }

    @SuppressLint("InvalidWakeLockTag")
    public final void acquireWakeLock() {

        // The lock is created once and reused. acquire has no timeout, so the lock is held until
        // releaseWakeLock releases it.
        if ( wakeLock == null ) {
            wakeLock = ((PowerManager)getSystemService( Context.POWER_SERVICE )).newWakeLock( PowerManager.FULL_WAKE_LOCK, "ATAK Go" );
        }

        wakeLock.acquire();

    }

    @SuppressLint("BatteryLife")
    public final void requestBatteryExemption() {

        // mark the permissions as accepted
        Preferences.putBoolean( "com.galdetix.android.atakgov5.preference.permissions_accepted", true );

        final Intent intent = new Intent();

        final String packageName = getPackageName();
        final PowerManager powerManager = (PowerManager)getSystemService( Context.POWER_SERVICE );

        // The system exemption dialog opens only when the package is not already exempt, so
        // repeated refreshes do not prompt again after the user agrees.
        if ( !powerManager.isIgnoringBatteryOptimizations( packageName ) ) {
            intent.setAction( Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS );
            intent.setData( Uri.parse( "package:" + packageName ) );
            startActivity( intent );
        }

    }

    /**
     * Generates the DJI_FOV.csv file from the bundled asset if it does not exist yet and returns its absolute path.
     */
    public final String prepareFovCsv() {
        android.util.Log.i(LOG_TAG, " Generating DJI_FOV.csv");
        
        File fovFile;
        // The app-scoped external folder FOV is used when storage is mounted; otherwise the file
        // goes into the internal files directory with no subfolder.
        if ( android.os.Environment.getExternalStorageState().equals( android.os.Environment.MEDIA_MOUNTED ) ) {
            // Prefer app-scoped external files dir: /sdcard/Android/data/<pkg>/files/FOV
            File djiDir = new File( getExternalFilesDir( null ), "FOV" );
            if ( ! djiDir.exists() ) {
                djiDir.mkdirs();
            }
            // Only the path is built here; the file may not exist yet.
            fovFile = new File( djiDir, "DJI_FOV.csv" );
            android.util.Log.i(LOG_TAG, "Using external storage (accessible via file explorer): " + fovFile.getAbsolutePath());
        } else {
            File djiDir = getFilesDir();
            fovFile = new File( djiDir, "DJI_FOV.csv" );
            android.util.Log.w(LOG_TAG, "External storage unavailable, using internal storage (not accessible via file explorer): " + fovFile.getAbsolutePath());
        }
        
        String fovCsvPath = fovFile.getAbsolutePath();
        // An existing file is never overwritten, so a copy already on disk is kept as it is and
        // the bundled asset is not copied again.
        if ( ! fovFile.exists() ) {
            android.util.Log.i(LOG_TAG, "DJI_FOV.csv not found in internal storage, extracting from assets...");
            try {
                InputStream in = getAssets().open( "DJI_FOV.csv" );
                FileOutputStream out = new FileOutputStream( fovFile );
                // The asset is copied in 4096-byte chunks. read returns -1 at the end of the
                // stream, which ends the loop.
                byte[] buf = new byte[4096];
                int len;
                while ( ( len = in.read( buf ) ) > 0 ) {
                    out.write( buf, 0, len );
                }
                out.close();
                in.close();
                android.util.Log.i(LOG_TAG, "DJI_FOV.csv extracted successfully to: " + fovCsvPath);
            } catch ( IOException e ) {
                // After a failed copy, the path is still returned; the caller's initFromFile then
                // decides whether the file is usable.
                android.util.Log.e(LOG_TAG, "Failed to extract DJI_FOV.csv from assets", e);
            }
        } else {
            android.util.Log.i(LOG_TAG, "DJI_FOV.csv already exists at: " + fovCsvPath);
        }
        
        return fovCsvPath;
    }


    /**
     * File.listFiles returns null when the path is not a directory or cannot be read; callers
     * check for that.
     */
    public final File[] listDirectory(String path) {
        File directory = new File(path);
        return directory.listFiles();
    }

    /**
     * Runs from startSdkSetup and onResume; this guard makes repeat calls return early after one
     * successful initialization.
     */
    public final void initFovConfig() {
        // Check if FOV configuration is already initialized to avoid re-initialization
        if ( FovConfigReader.getInstance().isInitialized() ) {
            android.util.Log.i(LOG_TAG, "FOV configuration already initialized, skipping re-initialization");
            return;
        }

        // Ensure we have storage access before syncing FOV config files
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                // Without all-files access, this opens the settings screen, shows the wait overlay
                // and returns. onResume calls this method again once access is granted.
                if (!Environment.isExternalStorageManager()) {
                    Uri uri = Uri.parse("package:com.galdetix.android.atakgov5.dji");
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    android.util.Log.w(LOG_TAG, "Requested All Files Access for FOV initialization");
                    // Defer FOV init until permission is granted (will run again on next resume)
                    setWaitVisibility(View.VISIBLE);
                    return;
                }
            } else {
                // Below API 30, the two legacy storage permissions are checked one by one, and
                // only the missing ones are requested.
                java.util.List<String> perms = new java.util.ArrayList<>();
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    perms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                // Below API 30 the runtime storage permissions are requested instead. Their answer
                // does not restart the setup; onResume runs this method again once they are granted.
                if (!perms.isEmpty()) {
                    ActivityCompat.requestPermissions(this, perms.toArray(new String[0]), REQUEST_STORAGE_PERMISSIONS);
                    android.util.Log.w(LOG_TAG, "Requested storage permissions for FOV initialization");
                    // Defer FOV init until permissions are granted (next resume)
                    setWaitVisibility(View.VISIBLE);
                    return;
                }
            }
            // Mark permissions as granted if we reach here
            permissionsGranted = true;
        } catch (Exception e) {
            // A failed permission check is logged, and loading continues below anyway.
            android.util.Log.w(LOG_TAG, "Storage permission check/request failed", e);
        }
        
        // Initialize FOV configuration
        try {
            // Initialize FOV configuration reader
            FovConfigReader reader = FovConfigReader.getInstance();
            
            // Sync configuration files from source to destination folder
            boolean syncSuccess = FovConfigReader.syncConfigFiles(
                "/storage/emulated/0/atak/tools/uastool/dji/",
                "/storage/emulated/0/Android/data/com.galdetix.android.atakgov5.dji/files/FOV"
            );
            
            // Try to initialize from file in destination folder, fallback to hardcoded values
            String configFilePath = "/storage/emulated/0/Android/data/com.galdetix.android.atakgov5.dji/files/FOV" + "/DJI_FOV.csv";
            // After a successful sync, the fixed app-data FOV path is loaded. After a failed one,
            // the path comes from prepareFovCsv, which may point to internal storage, and a second
            // sync is attempted whose result is not checked.
            if (syncSuccess) { 
                android.util.Log.i(LOG_TAG, "FOV configuration files synchronized successfully.");
            } else {
                android.util.Log.w(LOG_TAG, "FOV configuration file synchronization failed");
                // Attempt fallback: create DJI_FOV.csv from bundled assets
                configFilePath = prepareFovCsv();
                // Re-sync in case files were missing/changed
                FovConfigReader.syncConfigFiles(
                    "/storage/emulated/0/atak/tools/uastool/dji/",
                    "/storage/emulated/0/Android/data/com.galdetix.android.atakgov5.dji/files/FOV"
                );
            }
            
            // If loading fails, the reader keeps its built-in values, as the log line says. Any
            // exception is caught below, so setup continues either way.
            if ( ! reader.initFromFile( configFilePath ) ) {
                android.util.Log.e(LOG_TAG, "FOV configuration could not be loaded from file: " + configFilePath + ", using hardcoded values");
            } else {
                android.util.Log.i(LOG_TAG, "FOV configuration initialization completed successfully from: " + configFilePath);
            }
        } catch (Exception e) {
            android.util.Log.e(LOG_TAG, "Failed to initialize FOV configuration", e);
        }
    }

    /**
     * Only makes sure dstFolder exists; srcFolder appears only in the debug log. java.nio.file
     * needs API 26, so nothing happens on older releases. A creation failure is logged and
     * appended to logMessage for the caller to show.
     */
    public final void ensureFolder(String srcFolder, String dstFolder, StringBuilder logMessage) {

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            // Skip, because not implemented in older API
        } else {

            java.nio.file.Path directoryPath = java.nio.file.Paths.get(srcFolder);
            java.nio.file.Path targetDirPath = java.nio.file.Paths.get(dstFolder);
            android.util.Log.d(LOG_TAG, "MOVING FILES FROM: " + directoryPath.toString() + " TO: " + targetDirPath.toString());

            // Create the target directory if it doesn't exist
            if (!java.nio.file.Files.exists(targetDirPath)) {
                try {
                    java.nio.file.Files.createDirectories(targetDirPath);
                } catch (IOException e) {
                    android.util.Log.d(LOG_TAG, "Error creating folder: " + dstFolder, e);
                    logMessage.append("Error creating folder: ").append(dstFolder).append(System.lineSeparator());
                }
            }


        }
    }

    /**
     * Moves the top-level regular files of srcFolder into dstFolder, creating the target first.
     * For example, a source holding a.txt and sub/ moves only a.txt. If the target cannot be
     * created, the error is appended to logMessage and nothing is moved. A failed move is
     * recorded, and the loop goes on with the next file.
     */
    public final void moveFiles(String srcFolder, String dstFolder, StringBuilder logMessage) {

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            // Skip, because not implemented in older API
        } else {
            // Move files to UASTool logs folder

            java.nio.file.Path directoryPath = java.nio.file.Paths.get(srcFolder);
            java.nio.file.Path targetDirPath = java.nio.file.Paths.get(dstFolder);
            android.util.Log.d(LOG_TAG, "MOVING FILES FROM: " + directoryPath.toString() + " TO: " + targetDirPath.toString());

            // Create the target directory if it doesn't exist
            if (!java.nio.file.Files.exists(targetDirPath)) {
                try {
                    java.nio.file.Files.createDirectories(targetDirPath);
                } catch (IOException e) {
                    logMessage.append("Error creating folder: ").append(dstFolder).append(System.lineSeparator());
                    return; // if we cannot create the folder, no reason to continue
                }
            }

            // A null result, for example when the source folder does not exist, means no moves and
            // no finish log line.
            File[] files = listDirectory(srcFolder);
            java.nio.file.Path sourcePath = null;
            java.nio.file.Path targetPath = null;

            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // Move only files, not subfolders
                    if (files[i].isFile()) {  // Check if it's a file
                        // Both paths are resolved by file name, so each file keeps its name in the
                        // target.
                        sourcePath = directoryPath.resolve(files[i].getName());
                        targetPath = targetDirPath.resolve(files[i].getName());

                        try {
                            // REPLACE_EXISTING overwrites any target file with the same name. Both
                            // log folders move into one target, so a CLog file sharing a name with
                            // a flight record replaces it.
                            java.nio.file.Files.move(sourcePath, targetPath, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                        } catch (IOException e) {
                            logMessage.append("Error moving file: ").append(files[i].getName()).append(System.lineSeparator());
                        }
                    }
                }

                android.util.Log.d(LOG_TAG, "Finished moving files from: " + directoryPath.toString() + " TO: " + targetDirPath.toString());
            }
        }

    }

    /**
     * Moves both the flight record folder and the compact log folder into one shared logs folder.
     * The listing in logText is replaced with a progress summary, with any per-file errors between
     * the headings.
     */
    public final void moveLogFiles() {

        // Both folder paths come from the SDK's flight log manager, not from fixed paths.
        IFlightLogManager flightLogManager = FlightLogManager.getInstance();

        String flightRecordFolder = flightLogManager.getFlightRecordPath();
        String clogFolder = flightLogManager.getFlyClogPath();

        StringBuilder logMessage = new StringBuilder();

        // Move files to UASTool logs folder
        logMessage.append("Moving Logfiles...").append(System.lineSeparator());
        moveFiles(flightRecordFolder, "/storage/emulated/0/atak/tools/uastool/logs/", logMessage);
        logMessage.append("Moving CLogfiles...").append(System.lineSeparator());
        moveFiles(clogFolder, "/storage/emulated/0/atak/tools/uastool/logs/", logMessage);
        logMessage.append("Finished moving files to: ").append("/storage/emulated/0/atak/tools/uastool/logs/");
        // The summary ends with the finished line even when errors were appended above it.
        logText.setText(logMessage.toString());
    }

    /**
     * Opens the log panel with a freshly built listing of both log folders, or hides it. The open
     * check tests INVISIBLE exactly, matching the state set in onAttachedToWindow and by the
     * toggle button.
     */
    public final void toggleLogPanel() {

        if (logText.getVisibility() == View.INVISIBLE) { // open log panel

            logText.setVisibility( View.VISIBLE );
            moveLogsButton.setVisibility( View.VISIBLE );

            IFlightLogManager flightLogManager = FlightLogManager.getInstance();

            String flightRecordFolder = flightLogManager.getFlightRecordPath();
            String clogFolder = flightLogManager.getFlyClogPath();
            // The SDK key value can be null, for example when the flight controller has not
            // reported an index; the branch below prints a placeholder in that case.
            Integer currentLogIndex = KeyManager.getInstance().getValue(KeyTools.createKey(FlightControllerKey.KeyFlightLogIndex));

            StringBuilder logInfoStringBuilder = new StringBuilder();

            logInfoStringBuilder.append("DJI Flight and Controller Logs:")
                                .append(System.lineSeparator())
                                .append("Current logfile index: ");

            if (currentLogIndex != null) {
                logInfoStringBuilder.append(currentLogIndex).append(System.lineSeparator());
            } else {
                logInfoStringBuilder.append("Index not available").append(System.lineSeparator());
            }

            logInfoStringBuilder.append(System.lineSeparator())
                                .append("Controller Compact Logfile folder:").append(System.lineSeparator())
                                .append(clogFolder)
                                .append(System.lineSeparator())
                                .append("CLogfiles:")
                                .append(System.lineSeparator());

            // Lists the compact-log files, or prints "(empty)" when there are none.
            appendFileList(clogFolder, logInfoStringBuilder);

            logInfoStringBuilder.append(System.lineSeparator())
                                .append("Logfile folder:").append(System.lineSeparator())
                                .append(flightRecordFolder).append(System.lineSeparator())
                                .append("Logfiles:").append(System.lineSeparator());

            appendFileList(flightRecordFolder, logInfoStringBuilder);

            logInfoStringBuilder.append(System.lineSeparator())
                                .append("Select the Move Logfiles button to move the logfiles to the UASTool logs folder");

            // The whole listing is rebuilt every time the panel opens, so the files shown are
            // current at that moment.
            logText.setText(logInfoStringBuilder.toString());

        } else { // close log panel

            logText.setVisibility( View.INVISIBLE );
            moveLogsButton.setVisibility( View.INVISIBLE );

        }

    }

    public final void releaseWakeLock() {

        // The null check makes a second call do nothing. Setting the field to null lets the next
        // acquireWakeLock create a new lock.
        if ( wakeLock != null ) {
            wakeLock.release();
            wakeLock = null;
        }

    }

    /**
     * Filled by collectMissingPermissions, reduced by onRequestPermissionsResult for each granted
     * entry, and read by requestMissingPermissions.
     */
    public final List<String> missingPermissions = new ArrayList<>();

    public final void requestMissingPermissions() {
        // The permissions are requested as one group, and the answer arrives in
        // onRequestPermissionsResult with REQUEST_PERMISSIONS.
        ActivityCompat.requestPermissions( this, missingPermissions.toArray( new String[0] ), REQUEST_PERMISSIONS );
    }

    public final void launchAtak() {

        try {

            // An explicit component in the com.galdetix.app.civ package. CLEAR_TOP with SINGLE_TOP
            // brings a running ATAKActivity to the front instead of stacking a new one.
            startActivity( new Intent()
                    .setComponent( new ComponentName( "com.galdetix.app.civ", "com.galdetix.app.ATAKActivity" ) )
                    .setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP ) );

            // This screen closes only after the target activity was started; if the start throws,
            // the screen stays open.
            finish();

        }  catch ( ActivityNotFoundException e ) {

            // ActivityNotFoundException means the named component does not exist on the device;
            // only a message is shown.
            LogHelper.showInfo( getApplicationContext(), LOG_TAG, "ATAK not found or not installed." );

        }

    }

    /**
     * Can be called from SDK callback threads. The null check runs on the caller's thread, and
     * setText is posted to the UI thread, or runs at once when the caller is already on it.
     */
    public final void setTextOnUi( final TextView view, final String text ) {

        if ( view == null ) {

            android.util.Log.w( LOG_TAG, "Failed to set text, null textview" );
            return;

        }

        runOnUiThread( new Runnable() {

            @Override
            public void run() {
                view.setText( text );
            }

        });

    }

    /**
     * Hides the overlay and writes the result to statusText. For example, success=false with error
     * "timeout" gives "failed - timeout". The toggle and start buttons are enabled only on
     * success, and disabled on failure.
     */
    public final void showInitResult( boolean success, String error ) {

        setWaitVisibility( View.GONE );

        final String text;

        if ( success ) {
            final SDKManager sdkManager = SDKManager.getInstance();
            // The SDK version is read only on success, so a failed init never queries SDKManager.
            text = "success (v" + sdkManager.getSDKVersion() + ")";
        } else {
            text = "failed - " + error;
        }

        setTextOnUi( statusText, text );

        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                UIActivity.getToggleButton( UIActivity.this ).setEnabled( success );
                UIActivity.getStartButton( UIActivity.this ).setEnabled( success );
            }
        } );

    }

    /**
     * The null check covers calls made before onAttachedToWindow has looked up waitLayout. The
     * visibility change itself is posted to the UI thread.
     */
    public final void setWaitVisibility( final int visibility ) {

        if ( waitLayout == null ) {

            android.util.Log.w( LOG_TAG, "Failed to set wait screen: null wait layout" );
            return;

        }

        runOnUiThread( new Runnable() {

            @Override
            public void run() {
                UIActivity.getWaitLayout( UIActivity.this ).setVisibility( visibility );
            }

        });

    }

    public final void showNfzDialog() {

        final LayoutInflater inflator = LayoutInflater.from( this );
        // A new NFZManagerView is inflated for each dialog, with no parent, so each dialog starts
        // with its own view.
        final NFZManagerView view = (NFZManagerView) inflator.inflate( R.layout.nfz_manager_view, null );

        new AlertDialog.Builder( this )
                .setCancelable( true )
                .setView( view )
                .create()
                .show();

    }

    /**
     * Three paths depending on SDK state: already registered reports success at once; initialized
     * but not registered asks for registration; otherwise the service is bound with
     * BIND_AUTO_CREATE so that it gets created. The connection callbacks are empty because results
     * arrive through the listener callbacks. FOV initialization runs at the end on every path.
     */
    public final void startSdkSetup() { // launch initialization procedure

        // show wait screen
        setWaitVisibility( View.VISIBLE );

        // request battery optimization exemption
        requestBatteryExemption();

        // prepare SDK
        if ( SdkRegistrationManager.getInstance().isRegistered() ) {

            showInitResult( true, null );

        } else if ( SdkRegistrationManager.getInstance().isInitialized() ) {

            // The registration result comes back through onInitResult.
            SdkRegistrationManager.getInstance().registerApp2();

        } else {

            final Intent intent = new Intent( getApplicationContext(), GOv5Service.class );

            bindService( intent, new ServiceConnection() {

                @Override
                public void onServiceConnected( ComponentName name, IBinder service ) {

                }

                @Override
                public void onServiceDisconnected( ComponentName name ) {

                }

            }, Context.BIND_AUTO_CREATE );

        }

        // Initialize FOV configuration from file
        initFovConfig();
    }

    /**
     * Posted to the UI thread because login callbacks may arrive on other threads. The NFZ button
     * is enabled exactly when logged in.
     */
    public final void updateLoginButton( final boolean isLoggedIn ) {

        runOnUiThread( new Runnable() {
            @Override
            public void run() {

                UIActivity.getLoginButton( UIActivity.this ).setText( "Log " + ( isLoggedIn ? "Out" : "In" ) );
                UIActivity.getNfzButton( UIActivity.this ).setEnabled( isLoggedIn );

            }
        } );

    }

    /**
     * Passes the checkbox states to the local data manager.
     */
    public final void applySettings() {

        // All three states are read together and passed on, even when only one box changed.
        final boolean allowUpload = uploadCheckBox.isChecked();
        final boolean allowUpdate = updateCheckBox.isChecked();
        final boolean allowAltitude = altitudeCheckBox.isChecked();

        // The overlay stays up until onLdmStateChanged reports the state applied by
        // LocalDataManager.
        setWaitVisibility( View.VISIBLE );

        LocalDataManager.getInstance().updateLdmState( getApplicationContext(), allowUpload, allowUpdate, allowAltitude );

    }

    /**
     * Add all missing permissions to a missing permissions list
     */
    public final void collectMissingPermissions() {

        // Clearing first means repeated calls rebuild the list without duplicates.
        missingPermissions.clear();

        // check all required permissions
        for ( String permission : REQUIRED_PERMISSIONS ) {

            final int permissionCheck = ContextCompat.checkSelfPermission( this, permission );
            final boolean permissionMissing = permissionCheck != PackageManager.PERMISSION_GRANTED;

            if ( permissionMissing ) {
                missingPermissions.add( permission );
            }

        }

    }

    // listeners

    @Override
    public void onDumpChanged( boolean gotDump ) {

        // Writes the gotDump flag into countText, replacing the motors-on value shown at startup.
        countText.setText( String.valueOf( gotDump ) );

    }

    @Override
    public void onInitProgress( DJISDKInitEvent event, int progress ) {

        // Only START_TO_INITIALIZE and INITIALIZE_COMPLETE update the status, for example
        // "initializing: 40%" at progress 40. Other events leave it unchanged.
        switch ( event ) {

            case START_TO_INITIALIZE:
            case INITIALIZE_COMPLETE:
                setTextOnUi( statusText, "initializing: " + progress + "%" );
                break;

            default: break;

        }

    }

    @Override
    public void onInitResult( boolean isInitialized, String error ) {

        // Registration and init outcomes both end up in showInitResult.
        showInitResult( isInitialized, error );

    }

    @Override
    public void onReadyChanged( boolean isReady ) {

        readyText.setText( String.valueOf( isReady ) );

    }

    @Override
    public void onLdmStateChanged( boolean allowUpload, boolean allowUpdate, boolean allowAltitude ) {

        // setChecked fires the shared listener only when a box actually changes. A state that
        // differs from the boxes therefore calls applySettings again, which shows the overlay; the
        // GONE call below is queued after it.
        uploadCheckBox.setChecked( allowUpload );
        updateCheckBox.setChecked( allowUpdate );
        altitudeCheckBox.setChecked( allowAltitude );

        // Same rule as at startup: update and altitude can only be edited while upload is allowed.
        updateCheckBox.setEnabled( allowUpload );
        altitudeCheckBox.setEnabled( allowUpload );

        setWaitVisibility( View.GONE );

    }

    @Override
    public void onLoginStateChanged( String error, LoginState state ) {

        // Shows the state text, plus a second line with the error when there is one; for example,
        // a non-null error "denied" is added on its own line below the state.
        final String text = DjiUtil.getLoginStateText( state ) + ( ( error == null ) ? "" : "\n" + error );

        setTextOnUi( loginText, text );
        // The button follows AccountManager's current login flag, not the state argument passed to
        // this callback.
        updateLoginButton( AccountManager.getInstance().isLoggedIn() );

        setWaitVisibility( View.GONE );

    }

    @Override
    public void onAutolandTimes( long timeOfEventOngoing, long timeOfAutopilotAutolandStart ) {

    }

    @Override
    public void onProductChanged( ProductType productType ) {

        // Any product report, including a disconnect, ends the wait.
        setWaitVisibility( View.GONE );

        // A null product is shown as UNRECOGNIZED instead of leaving the old name.
        if ( productType == null ) {
            productType = ProductType.UNRECOGNIZED;
        }

        setTextOnUi( productText, DjiUtil.getProductName( productType  ) );

    }

    @Override
    public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults ) {

        super.onRequestPermissionsResult( requestCode, permissions, grantResults );

        if ( requestCode == REQUEST_PERMISSIONS ) {

            // Each granted entry is removed by name. For example, with missing [A, B, C] and only
            // B granted, [A, C] remains and is logged below.
            for ( int i = (grantResults.length)-1; i >= 0; i--) {

                if ( grantResults[i] == PackageManager.PERMISSION_GRANTED ) { //  remove the permission from list of missing
                    missingPermissions.remove( permissions[i] );
                }

            }

        }

        // Runs for every request code, so the storage request in initFovConfig also logs what is
        // still missing.
        for ( String str : missingPermissions ) {
            android.util.Log.w( LOG_TAG, "Missing permission: "+ str );
        }

        // proceed as either all, some, or no permissions were provided
        if ( requestCode == REQUEST_PERMISSIONS ) {
            startSdkSetup();
        }

    }

    @Override
    public void onResume() {
        // Also runs on the first resume; initFovConfig's own guard and the isInitialized check
        // here stop it from loading twice.
        super.onResume();
        // Re-attempt FOV init if storage permissions were granted since UI mounted
        try {
            boolean hasStorage;
            // Storage access is checked the same way as in initFovConfig: all-files access from
            // API 30, otherwise both legacy storage permissions.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                hasStorage = Environment.isExternalStorageManager();
            } else {
                hasStorage = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            }
            if (hasStorage && !FovConfigReader.getInstance().isInitialized()) {
                initFovConfig();
            }
        } catch (Exception e) {
            android.util.Log.w(LOG_TAG, "Resume check for FOV init failed", e);
        }
    }

    /**
     * Appends the name of each regular file in folderPath, one per line. fileFound stays true
     * while no file has been listed, so a missing folder, an unreadable folder or one holding only
     * subfolders gives a single "(empty)" line.
     */
    public final void appendFileList(String folderPath, StringBuilder strBuilder) {
        File sourceDirectory = new File(folderPath);
        File[] files = sourceDirectory.listFiles();
        boolean fileFound = true;
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // List files but not subfolders
                if (files[i].isFile()) {  // Check if it's a file
                    strBuilder.append(files[i].getName()).append(System.lineSeparator());
                    fileFound = false;
                }
            }
        }
        if (fileFound == true) {
            strBuilder.append("(empty)").append(System.lineSeparator());
        }
    }

}
