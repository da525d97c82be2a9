package com.galdetix.android.atakgov5.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import dji.v5.common.error.IDJIError;

/**
 * Logging helpers. The notifyUser* methods also show the message as a toast through the
 * plug-in (or locally when it is not connected, see {@link DjiUtil#showAppToast}); the show*
 * methods show a toast on the given context.
 */
public class LogHelper {

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        logDebug(tag, message);
    }

    public static void verboseDebug(String tag, String message) {
        Log.v(tag, message);
    }

    /**
     * Logs the message with the stack of the caller, to find where it came from.
     */
    public static void debugTrace(String tag, String message) {
        Log.d(tag, message, new Throwable("trace"));
    }

    public static void debugTraceError(String tag, String message, IDJIError error) {
        debugTrace(tag, DjiUtil.describeErrorWithPrefix(message, error));
    }

    public static void logDebugThrowable(String tag, String message, @Nullable Throwable error) {
        Log.d(tag, message, error);
    }

    public static void warnThrowable(String tag, String message, @Nullable Throwable error) {
        Log.w(tag, message, error);
    }

    /**
     * Logs the message and shows it to the user.
     */
    public static void notifyUser(String tag, String message) {
        Log.i(tag, message);
        DjiUtil.showAppToast(message);
    }

    public static void notifyUserError(String tag, String message, IDJIError error) {
        notifyUser(tag, DjiUtil.describeErrorWithPrefix(message, error));
    }

    public static void notifyUserError(String tag, String message, @Nullable Throwable error) {
        notifyUserThrowable(tag, message, error);
    }

    /**
     * Shows "message: cause" and logs the throwable with its stack.
     */
    public static void notifyUserThrowable(String tag, String message, @Nullable Throwable error) {
        Log.w(tag, message, error);
        DjiUtil.showAppToast(error == null ? message : message + ": " + error.getLocalizedMessage());
    }

    public static void showInfo(Context context, String tag, String message) {
        Log.i(tag, message);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showInfoThrowable(Context context, String tag, String message, @Nullable Throwable error) {
        Log.w(tag, message, error);
        showInfo(context, tag, error == null ? message : message + ": " + error.getLocalizedMessage());
    }
}
