/*
 * Handles login with an account and password inside ZCLoginActivity, which it uses to show and
 * size the saved-account list. preLogin reads and checks the fields. login then sends the account
 * and the MD5 of the password. onLoginSuccess stores the token, saves the account in the
 * background and calls getUserinfo. When that succeeds, the host's goNext is called and the
 * dropdown arrow is refreshed from the stored accounts. Both failure paths show the error and
 * clear the auto-login flag. onLoginFailure, and getUserinfo's failure path, also pass the error
 * to ZCProxy.zcsdkEventReceiver if one is set. The forgot-password screen is opened with request
 * code 33, and the account it returns is filled in.
 */
package com.ellelix.zcgamesdk.plugin;

import android.app.Activity;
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

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;
import com.ellelix.zcgamesdk.plugin.model.TokenBean;
import com.ellelix.zcgamesdk.plugin.model.data.LoggedUser;
import com.ellelix.zcgamesdk.plugin.model.data.ZCSDKRepository;
import com.ellelix.zcgamesdk.plugin.util.PluginExecutors;
import com.ellelix.zcgamesdk.plugin.widget.ClearEditText;
import com.ellelix.zcgamesdk.util.ConfigUtil;
import com.ellelix.zcgamesdk.util.MD5Util;
import com.ellelix.zcgamesdk.util.ToastView;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.ellelix.zcgamesdk.util.Util;
import com.ellelix.zcgamesdk.util.Util.AgentType;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import retrofit2.Call;

import static com.ellelix.zcgamesdk.util.Util.getIdByName;

public class UserLoginFragment extends LoginFragment {
    private ClearEditText zc_login_account, zc_login_pwd;
    private View zc_login_btn, zc_login_layout, login_forget_password;
    private ImageView show_recycler_view, login_see_password;
    private Button auto_login_switchaccount;
    String token_type, token, userid, authToken;
    private ConfigUtil cfg;
    /**
     * activity is the host cast to ZCLoginActivity in initView. The fragment must be attached to
     * that activity, or the cast throws.
     */
    private ZCLoginActivity activity;
    /**
     * isGetUserinfo becomes true once the profile is loaded and is passed to goNext. isShow tracks
     * whether the saved-account list is expanded.
     */
    private boolean isGetUserinfo = false, isPause = false;
    private boolean isPwdLogin = true;
    private boolean isShow = false, isSee = false;

    private LoggedUser currentAccount;
    private List<LoggedUser> loggedUsers;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getIdByName("layout", "zc_login_user_fragment",AgentType.NORMAL_AGENT), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The saved accounts must be loaded before initView, because initView reads
        // loggedUsers.size() to hide the arrow.
        loggedUsers = ZCSDKRepository.queryLoggedUsers();
        initView(view);
        initListener();
        // cfg is created after initView because it needs activity, which initView assigns.
        if (null == cfg)
            cfg = ConfigUtil.ins(activity);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initListener() {
        //密码输入框输入监听
        zc_login_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0 || s.equals("")) {
                    login_see_password.setVisibility(View.GONE);
                } else {
                    login_see_password.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //账号输入监听
        zc_login_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the account field, including setAccountText, collapses the
                // saved-account list and resets the arrow icon.
                activity.showRecyclerView(false);
                show_recycler_view.setImageResource(getIdByName("drawable", "sign_down"));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //登录按钮点击事件
        zc_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPwdLogin) {
                    login();
                }
            }
        });
        //账号列表展示
        show_recycler_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShow = !isShow;
                // Each tap flips isShow; the list height is set before the list is shown or
                // hidden.
                show_recycler_view.setImageResource(isShow ? getIdByName("drawable", "sign_down_1") : getIdByName("drawable", "sign_down"));
                activity.setRecyclerHeight();
                activity.showRecyclerView(isShow);
            }
        });
        //是否查看密码
        login_see_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSee = !isSee;
                login_see_password.setImageResource(isSee ? getIdByName("drawable", "sign_check_2") : getIdByName("drawable", "sign_check_1"));
                // HideReturnsTransformationMethod shows the password as plain text, and
                // PasswordTransformationMethod masks it again.
                setPasswordType(isSee);
            }
        });
        //忘记密码
        login_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 33 is matched in onActivityResult to take back the account entered
                // on the forgot-password screen.
                startActivityForResult(new Intent(activity, ZCForgetPwdActivity.class), 33);
            }
        });
    }

    private void setPasswordType(boolean isShow) {
        if (isShow) {
            zc_login_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            zc_login_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void login() {
        if (!preLogin()) {
            return;
        }
        // Only the MD5 hash of the trimmed password is sent, while the password as typed is kept
        // in passwordText for local storage.
        Call loginCall = PluginApi.service().login(accountText, MD5Util.MD5(passwordText));
        manageCall(loginCall);
        LoginRepository.INSTANCE.anyCallbackNeedError(activity, loginCall, false, new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                onLoginSuccess(o);
            }

            @Override
            public void onFailure(String errMsg) {
                onLoginFailure(errMsg);
            }
        });
    }

    private void initView(View view) {
        zc_login_account = view.findViewById(getIdByName("id", "zc_login_account"));
        zc_login_pwd = view.findViewById(getIdByName("id", "zc_login_pwd"));
        zc_login_btn = view.findViewById(getIdByName("id", "zc_login_btn"));
        zc_login_layout = view.findViewById(getIdByName("id", "zc_login_layout"));
        auto_login_switchaccount = view.findViewById(getIdByName("id", "auto_login_switchaccount"));
        show_recycler_view = view.findViewById(getIdByName("id", "show_recycler_view"));
        login_see_password = view.findViewById(getIdByName("id", "login_see_password"));
        login_forget_password = view.findViewById(getIdByName("id", "login_forget_password"));
        activity = (ZCLoginActivity) getActivity();

        // With no saved accounts, the arrow that opens the list is hidden from the start.
        if (loggedUsers.size() == 0) {
            show_recycler_view.setVisibility(View.GONE);
        }

        if (zc_login_pwd.getText().toString().equals("")) {
            login_see_password.setVisibility(View.GONE);
        }
    }

    @Override
    public void setShowViewDown() {
        show_recycler_view.setImageResource(getIdByName("drawable", "sign_down"));
    }

    @Override
    public void setAccountText(String s) {
        super.setAccountText(s);
        zc_login_account.setText(s);
        // The cursor moves to the end of the new text; s must not be null, because its length is
        // read.
        zc_login_account.setSelection(s.length());
    }

    @Override
    public void setPasswordText(String p) {
        super.setPasswordText(p);
        zc_login_pwd.setText(p);
        zc_login_pwd.setSelection(p.length());
    }

    @Override
    public void onLoginFailure(String errMsg) {
        ZCLoginActivity.isAutoLogin = false;
        // The login layout is shown again so the user can retry after an automatic or manual
        // attempt fails.
        zc_login_layout.setVisibility(View.VISIBLE);
        LoginRepository.INSTANCE.closeDialog();
        zc_login_btn.setClickable(true);
        ToastView.makeText(activity, errMsg);
        if (ZCProxy.zcsdkEventReceiver != null)
            ZCProxy.zcsdkEventReceiver.onZCLoginFailed(errMsg);
    }

    @Override
    public void onLoginSuccess(Object userInfo) {
        // The first-login flag is cleared before the reply type is checked, so it is cleared even
        // when the reply is not a TokenBean.
        UserInfo.getInstance().setFirst(false);
        if (userInfo instanceof TokenBean) {
            TokenBean tokenBean = (TokenBean) userInfo;
            String id = tokenBean.getId();
            token_type = tokenBean.getToken_type();
            token = tokenBean.getToken();

            userid = id;
            authToken = token_type + " " + token;
            // The LoggedUser is built on the main thread and kept in a field; the disk IO task
            // reads that field, and it holds the entered password, not the hash.
            currentAccount = new LoggedUser(accountText, passwordText, userid, ZCProxy.mGameId, Util.getAppName());
            PluginExecutors.INSTANCE.runOnDiskIo(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    ZCSDKRepository.insertLoggedUser(currentAccount);
                    return Unit.INSTANCE;
                }
            });

            UserInfo.setUserInfo(cfg, accountText, passwordText, authToken, userid);
            // The profile request starts after the token and credentials are written to cfg.
            getUserinfo();
        } else {
            ZCLoginActivity.isAutoLogin = false;
            LoginRepository.INSTANCE.closeDialog();
            zc_login_btn.setClickable(true);
        }
    }

    private void getUserinfo() {
        Call getUserinfo = PluginApi.service().getUserinfo();
        manageCall(getUserinfo);
        LoginRepository.INSTANCE.anyCallbackNeedError(getUserinfo, new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object userInfo) {
                if (userInfo instanceof UserInfo) {
                    isGetUserinfo = true;
                    ZCLoginActivity.isAutoLogin = false;
                    UserInfo.getInstance().setFirst(false);
                    UserInfo.getInstance().setUserinfo((UserInfo) userInfo);
                    UserInfo.setUserInfo(cfg, authToken, userid);
                    // isAutoTimerOut comes from LoginFragment; goNext gets it along with the
                    // isGetUserinfo flag that was just set.
                    activity.goNext(isAutoTimerOut, isGetUserinfo);
                    // The arrow is refreshed because the account saved after this login may be the
                    // first entry in the list.
                    checkRecycler();
                }
            }

            @Override
            public void onFailure(String errMsg) {
                ZCLoginActivity.isAutoLogin = false;
                ToastView.makeText(activity, errMsg);
                // On failure the stored credentials are replaced with empty strings.
                UserInfo.setUserInfo(cfg, "", "", "", "");
                if (null != ZCProxy.zcsdkEventReceiver)
                    ZCProxy.zcsdkEventReceiver.onZCLoginFailed(errMsg);
            }

            @Override
            public void onComplete() {
                // The login button is clickable again after the request ends, on success or
                // failure; preLogin disabled it.
                zc_login_btn.setClickable(true);
            }
        });
    }

    /***
     * 检查当前用户列表是否有数据，进而显示或隐藏小箭头
     */
    private void checkRecycler() {
        PluginExecutors.INSTANCE.runOnDiskIo(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // The query runs on the disk IO executor, and the visibility change is posted back
                // to the view so the UI is changed on the main thread.
                loggedUsers = ZCSDKRepository.queryLoggedUsers();
                show_recycler_view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loggedUsers.size() == 0) {
                            show_recycler_view.setVisibility(View.GONE);
                        } else {
                            show_recycler_view.setVisibility(View.VISIBLE);
                        }
                    }
                });
                return Unit.INSTANCE;
            }
        });

    }

    @Override
    public boolean preLogin() {
        // The auto-login flag is set before validation. Each failure path after a request, and the
        // success path of getUserinfo, set it back to false.
        ZCLoginActivity.isAutoLogin = true;
        accountText = zc_login_account.getText().toString().trim();
        passwordText = zc_login_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(accountText)) {
            ToastView.toastInfo(getActivity(), "请输入用户名");
            return false;
        }

        // Passwords shorter than 6 characters after trimming are rejected; for example, "12345"
        // fails here.
        if (TextUtils.isEmpty(passwordText) || passwordText.length() < 6) {
            ToastView.toastInfo(getActivity(), "请输入6-20位登录密码");
            return false;
        }
        // The button stays unclickable until a reply arrives, which blocks duplicate login
        // requests.
        zc_login_btn.setClickable(false);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 33 with data is used; an empty "account" extra
        // leaves the field unchanged.
        if (33 == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            accountText = data.getStringExtra("account");
            if (!TextUtils.isEmpty(accountText)) {
                setAccountText(accountText);
            }
        }
    }
}
