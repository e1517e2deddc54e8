/*
 * Resets a password in two steps on one screen. The code button checks the phone number and asks
 * the server to send a code. Submit checks the phone, the code and a minimum length, then sends
 * the hashed new password. On success it returns RESULT_OK with the account name to its caller and
 * closes; a failure only shows a toast and keeps the screen open.
 */
package com.ellelix.zcgamesdk.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;
import com.ellelix.zcgamesdk.plugin.module.base.BaseActivity;
import com.ellelix.zcgamesdk.util.MD5Util;
import com.ellelix.zcgamesdk.util.ToastView;
import com.ellelix.zcgamesdk.util.Util;

import java.util.Map;

import static com.ellelix.zcgamesdk.util.Util.getIdByName;

/** Password reset by phone and SMS code; answers RESULT_OK with extra "account". */
public class ZCForgetPwdActivity extends BaseActivity {
    private EditText mobile, code, pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getIdByName("layout", "zc_forget_pwd"));
        mobile = findViewById(getIdByName("id", "zc_forget_mobile"));
        code = findViewById(getIdByName("id", "zc_forget_code"));
        pwd = findViewById(getIdByName("id", "zc_forget_pwd"));
        findViewById(getIdByName("id", "zc_forget_get_code")).setOnClickListener(v -> sendCode());
        findViewById(getIdByName("id", "zc_forget_submit")).setOnClickListener(v -> submit());
    }

    /**
     * Shows the format hint and returns false so that each caller can stop early.
     */
    private boolean checkMobile(String m) {
        if (Util.checkMobile(m)) return true;
        ToastView.makeText(this, "请输入正确的手机号码");
        return false;
    }

    private void sendCode() {
        String m = mobile.getText().toString().trim();
        if (!checkMobile(m)) return;
        LoginRepository.INSTANCE.anyCallbackNeedError(this, PluginApi.service().smsCode(m, "2"), new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                ToastView.makeText(ZCForgetPwdActivity.this, "验证码已发送");
            }

            @Override
            public void onFailure(String errMsg) {
                ToastView.makeText(ZCForgetPwdActivity.this, errMsg);
            }
        });
    }

    private void submit() {
        String m = mobile.getText().toString().trim(), c = code.getText().toString().trim(), p = pwd.getText().toString().trim();
        if (!checkMobile(m)) return;
        if (TextUtils.isEmpty(c)) {
            ToastView.makeText(this, "请输入验证码");
            return;
        }
        // Only a minimum of six characters is enforced, counted after trimming, so spaces around
        // the entry do not count toward it.
        if (p.length() < 6) {
            ToastView.makeText(this, "请输入6-20位新密码");
            return;
        }
        // Only the MD5 hash of the trimmed password is passed to the service.
        LoginRepository.INSTANCE.anyCallbackNeedError(this, PluginApi.service().forgetPassword(m, c, MD5Util.MD5(p)), new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                // Prefers the server's username, so a phone number maps to its account. If the
                // reply is not a map or has no username entry, the typed phone number is returned
                // instead.
                Object name = o instanceof Map ? ((Map<?, ?>) o).get("username") : null;
                setResult(RESULT_OK, new Intent().putExtra("account", name == null ? m : name.toString()));
                finish();
            }

            @Override
            public void onFailure(String errMsg) {
                ToastView.makeText(ZCForgetPwdActivity.this, errMsg);
            }
        });
    }
}
