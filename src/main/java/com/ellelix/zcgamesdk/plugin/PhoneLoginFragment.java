/*
 * Logs a player in or registers them with a phone number and an SMS code. The code button runs
 * getRecode, which asks the server to send a code and, if that works, starts a 60-step countdown
 * that keeps the button disabled. The login button runs loginOrRegister, which checks both fields
 * and sends them to mobileRegLogin. On a TokenBean reply it stores the token, and for act_type 1
 * it saves the account locally. It then calls getUserInfo, which loads the profile, opens the next
 * screen and finishes every activity in Util.getActivityList. cfg must be set in onViewCreated
 * before either request, because all the callbacks write through it.
 */
package com.ellelix.zcgamesdk.plugin;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.model.ConfigBean;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;
import com.ellelix.zcgamesdk.plugin.model.TokenBean;
import com.ellelix.zcgamesdk.plugin.model.data.LoggedUser;
import com.ellelix.zcgamesdk.plugin.model.data.ZCSDKRepository;
import com.ellelix.zcgamesdk.plugin.module.login.ZCLoginAuthActivity;
import com.ellelix.zcgamesdk.plugin.util.PluginExecutors;
import com.ellelix.zcgamesdk.plugin.widget.ClearEditText;
import com.ellelix.zcgamesdk.util.AgentUtil;
import com.ellelix.zcgamesdk.util.ConfigUtil;
import com.ellelix.zcgamesdk.util.ToastView;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.ellelix.zcgamesdk.util.Util;
import com.ellelix.zcgamesdk.util.Util.AgentType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import retrofit2.Call;

import static com.ellelix.zcgamesdk.util.Util.getIdByName;

public class PhoneLoginFragment extends LoginFragment {

    private ClearEditText zc_phone_account;
    private ClearEditText zc_phone_recode_text;
    private TextView zc_phone_get_recode;
    private Button zc_register_or_login;

    private ConfigUtil cfg;

    /**
     * mobile and code hold the values sent in the last login attempt. authToken and userid are set
     * from the login reply and then written again by getUserInfo, so the second request depends on
     * the first.
     */
    private String mobile, code, authToken, userid;

    private CountDownTimer timer;

    /**
     * progress_r is the number of seconds still shown on the resend button. timerIsFinish is set
     * only when the CountDownTimer reaches onFinish.
     */
    private int progress_r;

    private boolean timerIsFinish;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getIdByName("layout", "zc_login_phone_fragment",AgentType.NORMAL_AGENT), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // ConfigUtil is looked up once per fragment instance; later callbacks use this cfg without
        // checking it for null.
        if (cfg == null)
            cfg = ConfigUtil.ins(getActivity());
        // Views must be bound before listeners are set, because the click handlers and callbacks
        // use these fields directly.
        initView(view);
        initListener(view);
        super.onViewCreated(view, savedInstanceState);
    }


    private void initListener(View view) {
        view.findViewById(getIdByName("id", "zc_phone_get_recode")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRecode();
            }
        });

        view.findViewById(getIdByName("id", "zc_register_or_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginOrRegister();
            }
        });
    }

    private void loginOrRegister() {
        mobile = zc_phone_account.getText().toString();
        if (!Util.checkMobile(mobile)) {
            ToastView.makeText(getActivity(), "请输入正确的手机号码");
            return;
        }
        code = zc_phone_recode_text.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastView.toastInfo(getActivity(), "请输入验证码");
            return;
        }
        // The button stays disabled until a reply arrives, which blocks duplicate requests. It is
        // enabled again on failure, on a non-TokenBean reply, or in getUserInfo's onComplete.
        zc_register_or_login.setEnabled(false);

        Call loginCall = PluginApi.service().mobileRegLogin(mobile, code);
        manageCall(loginCall);
        LoginRepository.INSTANCE.anyCallbackNeedError(getActivity(), loginCall, new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof TokenBean) {
                    TokenBean tokenBean = (TokenBean) o;
                    String id = tokenBean.getId();
                    String token_type = tokenBean.getToken_type();
                    String accessToken = tokenBean.getToken();
                    int actType = tokenBean.getAct_type();

                    userid = id;
                    // The header value is the token type and the token joined by one space; for
                    // example, type "T" and token "x" give "T x".
                    authToken = token_type + " " + accessToken;
                    UserInfo.setUserInfo(cfg, mobile, code, authToken, userid);
                    // Only when act_type is 1 is the phone account added to the local logged-user
                    // store, and the insert runs on the disk IO executor. The SMS code goes in the
                    // LoggedUser slot where UserLoginFragment stores the password.
                    if (1 == actType) {
                        PluginExecutors.INSTANCE.runOnDiskIo(new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                LoggedUser currentAccount = new LoggedUser(mobile, code, userid, ZCProxy.mGameId, Util.getAppName());
                                ZCSDKRepository.insertLoggedUser(currentAccount);
                                return Unit.INSTANCE;
                            }
                        });

                    }
                    // The profile request is sent right after the token is stored in cfg, so it
                    // runs with the new credentials.
                    getUserInfo();
                } else {
                    ZCLoginActivity.isAutoLogin = false;
                    zc_register_or_login.setEnabled(true);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                ToastView.makeText(getActivity(), errMsg);

                // The loading dialog is closed here; on success it is not closed in this method.
                LoginRepository.INSTANCE.closeDialog();
                zc_register_or_login.setEnabled(true);
            }
        });

    }

    private void getUserInfo() {
        Call getUserinfo = PluginApi.service().getUserinfo();
        manageCall(getUserinfo);
        LoginRepository.INSTANCE.anyCallbackNeedError(getActivity(), getUserinfo, new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object userInfo) {
                if (userInfo instanceof UserInfo) {
                    UserInfo.getInstance().setUserinfo((UserInfo) userInfo);
                    UserInfo.getInstance().setFirst(false);
                    UserInfo.setUserInfo(cfg, authToken, userid);
                    // The switch-subaccount screen opens if either the config's
                    // verify_realname_model or the user's is_verify_realname equals 1; otherwise
                    // the auth screen opens.
                    if (ConfigBean.getInstance().getVerify_realname_model() == 1 || UserInfo.getInstance().getIs_verify_realname() == 1) {
                        startActivity(new Intent(getActivity(), ZCSwitchSubaccountActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), ZCLoginAuthActivity.class));
                    }
                    // Every activity in the shared list is finished, so the login screens close
                    // behind the next screen.
                    for (int i = 0; i < Util.getActivityList().size(); i++) {
                        Util.getActivityList().get(i).finish();
                    }
                }
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                // On failure the stored credentials are replaced with empty strings, so no
                // half-finished login is left in cfg.
                UserInfo.setUserInfo(cfg, "", "", "", "");
                ToastView.makeText(getActivity(), errMsg);
            }

            @Override
            public void onComplete() {
                // onComplete clears the auto-login flag and enables the button again, whether the
                // request succeeded or failed.
                ZCLoginActivity.isAutoLogin = false;
                zc_register_or_login.setEnabled(true);
            }
        });
    }

    private void getRecode() {
        String account = zc_phone_account.getText().toString().trim();
        if (!Util.checkMobile(account)) {
            ToastView.makeText(getActivity(), "请输入正确的手机号");
            return;
        }
        // The button is disabled before the request so the user cannot ask for a second code; it
        // is enabled again only on failure or when the countdown ends.
        zc_phone_get_recode.setEnabled(false);
        Call smsCode = PluginApi.service().smsCode(account, "4");
        manageCall(smsCode);
        LoginRepository.INSTANCE.anyCallbackNeedError(getActivity(), smsCode, new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                startTimer_R();
            }

            @Override
            public void onFailure(String errMsg) {
                ToastView.makeText(getActivity(), errMsg);
                zc_phone_get_recode.setEnabled(true);
            }
        });
    }

    private void startTimer_R() {
        zc_phone_get_recode.setEnabled(false);
        timerIsFinish = false;
        progress_r = 60;
        // The timer runs for 62 s with 1 s ticks. The first tick fires at once and shows 60; after
        // 60 ticks progress_r is 0, and the next tick enables the button and cancels the timer.
        // The two extra seconds leave room for that tick before onFinish.
        timer = new CountDownTimer(60 * 1000 + 2 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (progress_r > 0) {
                    zc_phone_get_recode.setText("重新获取 " + progress_r + "s");
                    zc_phone_get_recode.setTextColor(Color.parseColor("#666666"));
                    progress_r--;
                } else {
                    zc_phone_get_recode.setEnabled(true);
                    zc_phone_get_recode.setText("重新获取");
                    if (AgentUtil.getSDK_Tmpl() > 1) {
                        zc_phone_get_recode.setTextColor(Color.parseColor("#499bf8"));
                    } else {
                        zc_phone_get_recode.setTextColor(Color.parseColor("#00af66"));
                    }
                    // Cancelling inside onTick stops any further ticks and clears timer, so
                    // onFinish does not run after this branch.
                    stopTimer_R();
                }
            }

            @Override
            public void onFinish() {
                Log.d("ZCTimer", "Timer is finish..");
                timerIsFinish = true;
                // Ticks may have been skipped: the time is up, so the button comes back now.
                progress_r = 0;
                onTick(0);
            }
        };
        timer.start();
    }

    private void stopTimer_R() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * CountDownTimer.start restarts the full 62-second span, while progress_r keeps counting down
     * from its current value.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (timerIsFinish && progress_r != 0) {
            timer.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled when the fragment is destroyed, so later ticks do not update the
        // button after that.
        stopTimer_R();
    }

    private void initView(View view) {
        zc_phone_account = view.findViewById(getIdByName("id", "zc_phone_account"));
        zc_phone_recode_text = view.findViewById(getIdByName("id", "zc_phone_recode_text"));
        zc_phone_get_recode = view.findViewById(getIdByName("id", "zc_phone_get_recode"));
        zc_register_or_login = view.findViewById(getIdByName("id", "zc_register_or_login"));
    }
}
