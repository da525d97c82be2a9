/*
 * Passes a toggle's success and failure to the caller's callback when it is non-null, and answers
 * a password demand by logging in with the stored password.
 */
package com.galdetix.android.uastool.radio.silvus;

class RetryCallback implements SilvusMonitor.ResultCallback {

    final SilvusMonitor monitor;
    final SilvusMonitor.ResultCallback callback;
    final String ip;
    final String password;
    final boolean enable;

    RetryCallback(SilvusMonitor monitor, SilvusMonitor.ResultCallback callback, String ip, String password, boolean enable) {
        this.monitor = monitor;
        this.callback = callback;
        this.ip = ip;
        this.password = password;
        this.enable = enable;
    }

    @Override
    public void onFailure() {
        if (callback != null) callback.onFailure();
    }

    @Override
    public void onSuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onPasswordRequired() {
        // The delegate reruns the toggle with the original callback, not this wrapper, so a second
        // password demand reaches the caller instead of looping.
        monitor.verifyRadioPassword(ip, password, new RetryDelegate(this));
    }
}
