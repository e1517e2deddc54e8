/*
 * Registers a new username account: the user types or requests a random username, enters a
 * password twice, and the form is checked locally before the register request is sent. On success,
 * the token and credentials are stored in UserInfo and a LoggedUser row is written on the disk-IO
 * executor. A user-info request follows, which saves an account screenshot and opens the next
 * activity. Requests sent through manageCall are cancelled through the base class when the
 * fragment is destroyed. The accountText and passwordText fields inherited from LoginFragment
 * carry the entered credentials from the register step into the user-info step.
 */
package com.ellelix.zcgamesdk.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.model.ConfigBean;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;
import com.ellelix.zcgamesdk.plugin.model.RandomUsernameBean;
import com.ellelix.zcgamesdk.plugin.model.TokenBean;
import com.ellelix.zcgamesdk.plugin.model.data.LoggedUser;
import com.ellelix.zcgamesdk.plugin.model.data.ZCSDKRepository;
import com.ellelix.zcgamesdk.plugin.module.login.ZCLoginAuthActivity;
import com.ellelix.zcgamesdk.plugin.util.AccountScreenshot;
import com.ellelix.zcgamesdk.plugin.util.PluginExecutors;
import com.ellelix.zcgamesdk.plugin.widget.ClearEditText;
import com.ellelix.zcgamesdk.util.ConfigUtil;
import com.ellelix.zcgamesdk.util.MD5Util;
import com.ellelix.zcgamesdk.util.ToastView;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.ellelix.zcgamesdk.util.Util;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import retrofit2.Call;

public class FastLoginFragment extends LoginFragment {

    /**
     * Views are looked up by resource name in initView, so they stay null until onViewCreated has
     * run.
     */
    private ClearEditText zc_username_regist_account, zc_login_password1, zc_login_password2;
    /**
     * Whether each password field shows plain text. These flags start false (masked) and are
     * flipped by the eye icons.
     */
    private boolean isSee1 = false;
    private boolean isSee2 = false;
    private Button zc_register_btn;
    private ImageView login_see_password1, login_see_password2;
    private TextView zc_username_random;

    /**
     * Stored as token_type, a space, then token, and saved again after user info has loaded.
     */
    private String authToken; //auth token
    private String userId;
    private ConfigUtil cfg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Util.getIdByName("layout", "zc_login_fast_fragment", Util.AgentType.NORMAL_AGENT), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The config is created lazily on the first view creation and kept if the view is created
        // again.
        if (cfg == null) {
            cfg = ConfigUtil.ins(getActivity());
        }

        // initView must run before initListener, because the listeners are attached to the views
        // it finds.
        initView(view);
        initListener();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initListener() {
        zc_username_random.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                randomAccount();
            }
        });

        login_see_password1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The eye icon uses sign_check_2 when the text is shown and sign_check_1 when it
                // is masked, matching the flag passed to setPasswordType.
                isSee1 = !isSee1;
                login_see_password1.setImageResource(Util.getIdByName("drawable", isSee1 ? "sign_check_2" : "sign_check_1"));
                setPasswordType(zc_login_password1, isSee1);
            }
        });
        login_see_password2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSee2 = !isSee2;
                login_see_password2.setImageResource(Util.getIdByName("drawable", isSee2 ? "sign_check_2" : "sign_check_1"));
                setPasswordType(zc_login_password2, isSee2);
            }
        });
        zc_register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every local check passes. The button is then disabled to
                // stop a second submit, and it is enabled again in onFailure here or in
                // getUserInfo's onComplete.
                if (preRegister()) {
                    ZCLoginActivity.isAutoLogin = false;
                    zc_register_btn.setEnabled(false);
                    accountText = zc_username_regist_account.getText().toString();
                    passwordText = zc_login_password1.getText().toString();
                    // Both password fields are passed through MD5Util.MD5 before sending, but the
                    // plain passwordText is kept for local storage and the screenshot.
                    String pwd = MD5Util.MD5(passwordText); //md5加密
                    String pwdc = zc_login_password2.getText().toString();
                    pwdc = MD5Util.MD5(pwdc); //md5加密重复密码

                    Call<Object> call = PluginApi.service().usernameRegister(accountText, pwd, pwdc);
                    manageCall(call);
                    LoginRepository.INSTANCE.anyCallbackNeedError(getActivity(), call, new ResultCallBack<TokenBean>() {
                        @Override
                        public void onSuccess(TokenBean tokenBean) {
                            ToastView.toastInfo(getActivity(), "注册成功");
                            final String id = tokenBean.getId();
                            String token_type = tokenBean.getToken_type();
                            String token = tokenBean.getToken();
                            userId = id;
                            // For example, token_type "Bearer" and token "abc" give authToken
                            // "Bearer abc".
                            authToken = token_type + " " + token;
                            //Auth Token
                            UserInfo.setUserInfo(cfg, accountText, passwordText, (token_type + " " + token), id);
                            //数据库记录此账号
                            PluginExecutors.INSTANCE.runOnDiskIo(new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    // id is final so the disk-IO task can capture it. accountText
                                    // and passwordText are fields, so the task reads their values
                                    // at the time it runs.
                                    ZCSDKRepository.insertLoggedUser(new LoggedUser(accountText, passwordText, id, ZCProxy.mGameId, Util.getAppName()));
                                    return Unit.INSTANCE;
                                }
                            });
                            // The user-info request is chained only after the token has been
                            // stored in UserInfo.
                            getUserInfo();
                        }

                        @Override
                        public void onFailure(String error) {
                            LoginRepository.INSTANCE.closeDialog();
                            zc_register_btn.setEnabled(true);
                        }
                    });
                }
            }
        });

        zc_login_password1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The eye icon is hidden while the field is empty and shown as soon as it has any
                // text.
                if (s.length() == 0) {
                    login_see_password1.setVisibility(View.GONE);
                } else {
                    login_see_password1.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        zc_login_password2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    login_see_password2.setVisibility(View.GONE);
                } else {
                    login_see_password2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Loads the account profile after registration. It only acts when the result is a UserInfo
     * instance; any other success result changes nothing.
     */
    private void getUserInfo() {
        Call<Object> call = PluginApi.service().getUserinfo();
        manageCall(call);
        LoginRepository.INSTANCE.anyCallbackNeedError(getActivity(), call, new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof UserInfo) {
                    UserInfo.getInstance().setUserinfo((UserInfo) object);
                    // The token and user id from the register step are saved again once the
                    // profile has loaded.
                    UserInfo.getInstance().setFirst(false);

                    UserInfo.setUserInfo(cfg, authToken, userId);
                    AccountScreenshot.INSTANCE.createAccountScreenshot(getActivity(), accountText, passwordText);
                    // The next screen is chosen by two checks. If the config's
                    // verify_realname_model is 1, or the user's is_verify_realname is 1,
                    // ZCSwitchSubaccountActivity opens. Otherwise ZCLoginAuthActivity opens. For
                    // example, model 0 and a verified user (1) lead to ZCSwitchSubaccountActivity.
                    if (ConfigBean.getInstance().getVerify_realname_model() == 1 ||
                            UserInfo.getInstance().getIs_verify_realname() == 1) {
                        startActivity(new Intent(getActivity(), ZCSwitchSubaccountActivity.class));

                    } else {
                        startActivity(new Intent(getActivity(), ZCLoginAuthActivity.class));
                    }
                    // The next activity is started first, and then every activity in
                    // Util.getActivityList() is finished.
                    for (int i = 0; i < Util.getActivityList().size(); i++) {
                        Util.getActivityList().get(i).finish();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // If loading fails, the stored account, password, token and id are overwritten
                // with empty strings.
                UserInfo.setUserInfo(cfg, "", "", "", "");
                ToastView.makeText(getActivity(), error);
            }

            @Override
            public void onComplete() {
                // The register button is re-enabled here, whatever the outcome of the user-info
                // request.
                zc_register_btn.setEnabled(true);
            }
        });
    }

    /**
     * The checks run in this order, and the first failure shows its toast and returns false: any
     * field empty, username shorter than 6, either password shorter than 6, then passwords not
     * equal. For example, username "abc12" (5 characters) with valid passwords stops at the second
     * check.
     */
    private boolean preRegister() {
        if (TextUtils.isEmpty(zc_username_regist_account.getText()) || TextUtils.isEmpty(zc_login_password1.getText())
                || TextUtils.isEmpty(zc_login_password2.getText())) {
            ToastView.toastInfo(getActivity(), "账号密码不能为空");
            return false;
        }
        if (zc_username_regist_account.getText().length() < 6) {
            ToastView.toastInfo(getActivity(), "请输入6-18位用户名");
            return false;
        }
        if (zc_login_password1.getText().length() < 6 || zc_login_password2.getText().length() < 6) {
            ToastView.toastInfo(getActivity(), "请输入6-18位密码");
            return false;
        }
        if (!zc_login_password1.getText().toString().equals(zc_login_password2.getText().toString())) {
            ToastView.toastInfo(getActivity(), "密码不匹配");
            return false;
        }
        return true;
    }

    /**
     * HideReturnsTransformationMethod shows the characters as typed, while
     * PasswordTransformationMethod masks them.
     */
    private void setPasswordType(ClearEditText pwd, boolean isSee) {
        if (isSee) {
            pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Fills the username field with a username returned by the server. A null result leaves the
     * field unchanged.
     */
    private void randomAccount() {
        Call<Object> call = PluginApi.service().getRandomUsername();
        LoginRepository.INSTANCE.anyCallback(getActivity(), call, new ResultCallBack<RandomUsernameBean>() {
            @Override
            public void onSuccess(RandomUsernameBean bean) {
                super.onSuccess(bean);
                if (bean != null) {
                    zc_username_regist_account.setText(bean.getUsername());
                    // Moves the cursor to the end of the inserted username.
                    zc_username_regist_account.setSelection(bean.getUsername().length());
                }
            }
        });
    }

    private void initView(View view) {
        zc_username_random = view.findViewById(Util.getIdByName("id", "zc_username_random"));
        zc_username_regist_account = view.findViewById(Util.getIdByName("id", "zc_username_regist_account"));
        zc_login_password1 = view.findViewById(Util.getIdByName("id", "zc_login_password1"));
        zc_login_password2 = view.findViewById(Util.getIdByName("id", "zc_login_password2"));
        login_see_password1 = view.findViewById(Util.getIdByName("id", "login_see_password1"));
        login_see_password2 = view.findViewById(Util.getIdByName("id", "login_see_password2"));
        zc_register_btn = view.findViewById(Util.getIdByName("id", "zc_register_btn"));
    }
}
