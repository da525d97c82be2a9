/*
 * Receives the result of the login started by RetryCallback: a successful login reruns the
 * broadcast-discovery toggle with the saved ip and enable flag, while failure or another password
 * demand goes to the caller's callback if it is non-null.
 */
package com.galdetix.android.uastool.radio.silvus;

class RetryDelegate implements SilvusMonitor.ResultCallback {
    final RetryCallback retryCallback;

    RetryDelegate(RetryCallback retryCallback) {
        this.retryCallback = retryCallback;
    }

    @Override
    public void onFailure() {
        if (retryCallback.callback != null) {
            retryCallback.callback.onFailure();
        }
    }

    @Override
    public void onSuccess() {
        SilvusMonitor.toggleBroadcastFor(retryCallback.monitor, retryCallback.ip, retryCallback.enable, retryCallback.callback);
    }

    @Override
    public void onPasswordRequired() {
        if (retryCallback.callback != null) {
            retryCallback.callback.onPasswordRequired();
        }
    }
}
