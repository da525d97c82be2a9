// Stand-in for the DJI Mobile SDK v5 enum dji.v5.manager.account.LoginState: the account login state.
package dji.v5.manager.account;

public enum LoginState {
    LOGGED_IN, NOT_LOGGED_IN, TOKEN_OUT_OF_DATE
}
