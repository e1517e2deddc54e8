/*
 * Base fragment for the login screens: it provides overridable hooks, holds the shared account and
 * password text, and tracks requests in a CallContainer that is cleared in onDestroy.
 */
package com.ellelix.zcgamesdk.plugin;

import android.app.Fragment;

import com.ellelix.zcgamesdk.plugin.api.CallContainer;

import retrofit2.Call;

public class LoginFragment extends Fragment {

    //是否自动弹出的倒计时
    boolean isAutoTimerOut = true;

    protected boolean preLogin() {
        return true;
    }

    public void onLoginSuccess(Object object) {
        //子类重写
    }

    public void onLoginFailure(String error) {
        //子类重写
    }


    private CallContainer callContainer = new CallContainer();

    protected void manageCall(Call<Object> call) {
        callContainer.add(call);
    }

    /**
     * 显示页面
     */
    public void setShowViewDown() {

    }

    /**
     * Package-private, so subclasses in this package read and write these fields directly as well
     * as through the setters.
     */
    String passwordText,accountText;

    public void setAccountText(String accountText) {
        this.accountText = accountText;
    }

    public void setPasswordText(String passwordText) {
        this.passwordText = passwordText;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the calls that were registered through manageCall.
        callContainer.clear();
    }
}
