/*
 * Shows the owning ToastCallback's message locally, using that callback's context and duration.
 */
package com.galdetix.android.atakgov5.util;

import android.widget.Toast;

public class ToastRunnable implements Runnable {
	public final ToastCallback owner;

	public ToastRunnable(ToastCallback toastCallback) {
		owner = toastCallback;
	}

	@Override
	public void run() {
		Toast.makeText(owner.context, owner.message, owner.duration).show();
	}
}
