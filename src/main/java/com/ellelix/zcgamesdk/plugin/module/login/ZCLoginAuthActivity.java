/*
 * Takes a real name and ID number, sends them to the realname endpoint and, on success, copies the
 * returned profile into the UserInfo singleton and replaces itself with the sub-account screen.
 * Both inputs are trimmed and must be non-empty; everything else is for the server to judge.
 * Server and network errors come back through onFailure as toasts and leave the form open for
 * another try.
 */
package com.ellelix.zcgamesdk.plugin.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.ellelix.zcgamesdk.plugin.ZCSwitchSubaccountActivity;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;
import com.ellelix.zcgamesdk.plugin.module.base.BaseActivity;
import com.ellelix.zcgamesdk.util.ToastView;
import com.ellelix.zcgamesdk.util.UserInfo;

import static com.ellelix.zcgamesdk.util.Util.getIdByName;

/** Real-name check: name and id number, checked by the server, then on to the sub-accounts. */
public class ZCLoginAuthActivity extends BaseActivity {
    private EditText name, idCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getIdByName("layout", "zc_login_auth"));
        name = findViewById(getIdByName("id", "zc_auth_name"));
        idCard = findViewById(getIdByName("id", "zc_auth_idcard"));
        findViewById(getIdByName("id", "zc_auth_submit")).setOnClickListener(v -> submit());
    }

    private void submit() {
        // Trimming first makes input of only spaces count as empty.
        String n = name.getText().toString().trim(), id = idCard.getText().toString().trim();
        if (TextUtils.isEmpty(n)) {
            ToastView.makeText(this, "请输入真实姓名");
            return;
        }
        if (TextUtils.isEmpty(id)) {
            ToastView.makeText(this, "请输入身份证号码");
            return;
        }
        // This overload shows the progress dialog while the call runs.
        LoginRepository.INSTANCE.anyCallbackNeedError(this, PluginApi.service().realname(n, id), new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                // beanOf maps the realname path to UserInfo; null data skips the copy but still
                // moves on.
                if (o instanceof UserInfo) UserInfo.getInstance().setUserinfo((UserInfo) o);
                startActivity(new Intent(ZCLoginAuthActivity.this, ZCSwitchSubaccountActivity.class));
                // Finishing here means Back from the sub-account screen does not return to this
                // form.
                finish();
            }

            @Override
            public void onFailure(String errMsg) {
                ToastView.makeText(ZCLoginAuthActivity.this, errMsg);
            }
        });
    }
}
