/*
 * Carries a toast's text, duration and context through GOv5Service.callRemote. onRemote forwards
 * the text and duration to DjiRemote.showToast. onError logs the failure and posts a ToastRunnable
 * built from this object to the main looper.
 */
package com.galdetix.android.atakgov5.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.galdetix.android.atakgov5.GOv5Service;
import com.galdetix.android.atakgov5.dji.DjiRemote;

public class ToastCallback implements GOv5Service.UasCallback {
	public final String message;
	public final int duration;
	public final Context context;

	public ToastCallback(String toastText, int durationText, Context contextText) {
		message = toastText;
		duration = durationText;
		context = contextText;
	}

	// falls back to a local toast when the remote call fails
	@Override
	public void onError(String actionName, Throwable throwable) {
		// Without a context no local Toast can be built, so the failure is only logged verbosely
		// and the toast is dropped.
		if (null == context) {
			LogHelper.verboseDebug(DjiUtil.TAG_UTIL, "toast failed: null context (" + message + ")");
			return;
		}
		LogHelper.logDebugThrowable(DjiUtil.TAG_UTIL, "UASTool doToast failed: " + actionName, throwable);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new ToastRunnable(this));
	}

	@Override
	public void onRemote(DjiRemote sessionManager) throws RemoteException {
		sessionManager.showToast(message, duration);
	}
}
