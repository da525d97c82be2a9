/*
 * Tracks whether a DJI user account is signed in and relays changes to a single
 * FlightStateListener. Login and logout run asynchronously through UserAccountManager. Each
 * completion callback, on success or failure, calls refresh. refresh rereads the login info,
 * caches it in loggedIn and passes the account and state to the listener if one is set.
 * toggleLogin chooses login or logout from that cached flag, so the choice reflects the state as
 * of the last refresh.
 */
package com.galdetix.android.atakgov5.dji;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.account.LoginInfo;
import dji.v5.manager.account.LoginState;
import dji.v5.manager.account.UserAccountManager;

import com.galdetix.android.atakgov5.util.LogHelper;

import listener.FlightStateListener;
import listener.ListenerHolder;

public class AccountManager implements ListenerHolder {

    public static final String TAG = "GOv5/AccountManager";

    public static AccountManager instance;

    public FlightStateListener listener = null;

    /**
     * Cached result of the last updateLoginState; it stays false until that method has run at
     * least once.
     */
    public boolean loggedIn = false;

    /**
     * Creates the shared instance on first use; the method is synchronized so two first callers
     * cannot each build one.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public static void refresh(AccountManager obj) {
        obj.updateLoginState();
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

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public void logOut() {
        UserAccountManager.getInstance()
                .logOutDJIUserAccount(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        AccountManager.refresh(AccountManager.this);
                    }

                    @Override
                    public void onFailure(@NonNull IDJIError idjiError) {
                        // Refreshing before the error is reported keeps the cached flag and the
                        // listener in step even when logout fails.
                        AccountManager.refresh(AccountManager.this);

                        LogHelper.notifyUserError(TAG, "Logout failed", idjiError);
                    }
                });
    }

    public void logIn(FragmentActivity activity) {

        UserAccountManager.getInstance()
                .logInDJIUserAccount(activity, false, new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        AccountManager.refresh(AccountManager.this);
                    }

                    @Override
                    public void onFailure(@NonNull IDJIError idjiError) {
                        AccountManager.refresh(AccountManager.this);

                        // A LOGIN_REPEAT code is reported as a plain notice, while any other code
                        // is reported as a failure; the state is refreshed in both cases.
                        if ("LOGIN_REPEAT".equals(idjiError.errorCode())) {
                            LogHelper.notifyUser(TAG, "Login resumed");
                        } else {
                            LogHelper.notifyUserError(TAG, "Login failed", idjiError);
                        }
                    }
                });
    }

    public void toggleLogin(FragmentActivity activity) {
        if (loggedIn) {
            logOut();
        } else {
            logIn(activity);
        }
    }

    public final void updateLoginState() {
        LoginInfo info = UserAccountManager.getInstance().getLoginInfo();

        loggedIn = info.getLoginState() == LoginState.LOGGED_IN;

        // Reading the field once means the null check and the call below use the same reference,
        // even if clearListener runs in between.
        FlightStateListener listener = this.listener;

        if (listener == null)
            return;

        listener.onLoginStateChanged(info.getAccount(), info.getLoginState());
    }
}
