/*
 * Sets up process-wide services while the application's base context is attached. Preferences are
 * initialised, the appshell helper is installed on this application, and ACRA crash reporting is
 * started with JSON reports carrying a chosen list of fields. All of this runs in
 * attachBaseContext, so it is in place before onCreate is called.
 */
package com.galdetix.android.atakgov5;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appshell.clx.Helper;

import java.util.Arrays;

import prefs.Preferences;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.data.StringFormat;

public class GOv5Application extends Application {

    public static final String TAG = "GOv5/GOv5Application";

    @Override
    public void attachBaseContext(Context base) {
        // Preferences is initialised with the base context passed in, ahead of
        // super.attachBaseContext. The helper below is installed only after the base context has
        // been attached.
        Preferences.init(base);
        super.attachBaseContext(base);
        Helper.install(GOv5Application.this);

        try {
            // Reports are serialised as JSON. The list below picks the fields each report holds,
            // from device and build details to logcat, shared preferences and the user's comment
            // and email.
            CoreConfigurationBuilder builder = new CoreConfigurationBuilder()
                    .withReportFormat(StringFormat.JSON);
            builder.setReportContent(Arrays.asList(ReportField.REPORT_ID,
                    ReportField.APP_VERSION_CODE,
                    ReportField.APP_VERSION_NAME,
                    ReportField.PACKAGE_NAME,
                    ReportField.FILE_PATH,
                    ReportField.PHONE_MODEL,
                    ReportField.ANDROID_VERSION,
                    ReportField.BUILD,
                    ReportField.BRAND,
                    ReportField.PRODUCT,
                    ReportField.TOTAL_MEM_SIZE,
                    ReportField.AVAILABLE_MEM_SIZE,
                    ReportField.BUILD_CONFIG,
                    ReportField.CUSTOM_DATA,
                    ReportField.STACK_TRACE,
                    ReportField.STACK_TRACE_HASH,
                    ReportField.INITIAL_CONFIGURATION,
                    ReportField.CRASH_CONFIGURATION,
                    ReportField.DISPLAY,
                    ReportField.USER_COMMENT,
                    ReportField.USER_APP_START_DATE,
                    ReportField.USER_CRASH_DATE,
                    ReportField.DUMPSYS_MEMINFO,
                    ReportField.LOGCAT,
                    ReportField.IS_SILENT,
                    ReportField.INSTALLATION_ID,
                    ReportField.USER_EMAIL,
                    ReportField.DEVICE_FEATURES,
                    ReportField.ENVIRONMENT,
                    ReportField.SHARED_PREFERENCES,
                    ReportField.BUILD_CONFIG));

            ACRA.init(this, builder);
        } catch (Exception e) {
            Log.d(TAG, "ATAKGoV5 ACRA failed to handle crash: " + e.getLocalizedMessage(), e);
            // If building or applying the custom configuration throws, the error is logged at
            // debug level and ACRA is started with its default configuration instead, so crash
            // reporting still begins.
            ACRA.init(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
