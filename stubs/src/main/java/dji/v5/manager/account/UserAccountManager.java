// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.account.UserAccountManager: the sign-in to the SDK maker's
// account service. The stand-in has no such service: nobody is logged in and logging in fails.
package dji.v5.manager.account;

import android.content.Context;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.SdkError;

public class UserAccountManager {
    private static final UserAccountManager INSTANCE = new UserAccountManager();

    public static UserAccountManager getInstance() {
        return INSTANCE;
    }

    public LoginInfo getLoginInfo() {
        return new LoginInfo("", LoginState.NOT_LOGGED_IN);
    }

    public void logInDJIUserAccount(Context context, boolean forceLogin, CommonCallbacks.CompletionCallback callback) {
        callback.onFailure(new SdkError("LOGIN_FAILED", "The account service is not available"));
    }

    public void logOutDJIUserAccount(CommonCallbacks.CompletionCallback callback) {
        callback.onSuccess();
    }

    public void clearAllLoginInfoUpdateListener() {
    }
}
