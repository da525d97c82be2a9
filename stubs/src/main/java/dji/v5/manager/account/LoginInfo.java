// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.account.LoginInfo: who is logged in.
package dji.v5.manager.account;

public class LoginInfo {
    final String account;
    final LoginState loginState;

    public LoginInfo(String account, LoginState loginState) {
        this.account = account;
        this.loginState = loginState;
    }

    public String getAccount() {
        return account;
    }

    public LoginState getLoginState() {
        return loginState;
    }
}
