/*
 * Fills the SDK hooks of BaseAppActivity by calling the platform object of the release SDK, and
 * passes each answer back to the game through mLittleHelper. Progress lives in inherited fields:
 * sdkInit sets sdk_init to 1, success moves it to 2 and failure back to 0, while sdk_login becomes
 * 2 on login success and 0 on failure or logout. Pay and statistics arrive either as typed
 * arguments or as a JSON string that is unpacked and routed onward. Lifecycle callbacks reach the
 * platform after the superclass has run them, and both exit paths end the whole process.
 */
package org.cocos2dx.lua;

import android.os.Bundle;
import android.util.Log;

import com.dralato.release.YYSDKApplication;
import com.dralato.release.inter.OnKeyPress;
import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.model.UserInfoModel;
import com.dralato.release.platform.BasePlatform;
import com.dralato.release.service.CreateRoleService;
import com.dralato.release.service.ExitService;
import com.dralato.release.service.InitService;
import com.dralato.release.service.LevelUpdateService;
import com.dralato.release.service.LogOutService;
import com.dralato.release.service.LoginService;
import com.dralato.release.service.OrderGenerateService;
import com.dralato.release.service.SetGameInfoService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game screen: fills the sdk hooks of BaseAppActivity through the release SDK's platform.
 */
public class AppActivity extends BaseAppActivity {
    private static final String TAG = "AppActivity";
    /**
     * Taken when the activity object is built, before onCreate, so it is whichever platform
     * YYSDKApplication holds at that moment.
     */
    private final BasePlatform platform = YYSDKApplication.getPlatform();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform gets onCreate only after the superclass has set up the activity.
        platform.onCreate(this);
    }

    @Override
    protected void sdkInit() {
        // 1 marks init as running until one of the listener methods answers.
        sdk_init = 1;
        platform.init(this, new InitService.GameInitListener() {
            @Override
            public void initSuccess(boolean isAutoLogin, UserInfoModel userInfo) {
                sdk_init = 2;
                // A login asked for while init was still running (sdk_needlogin) is started now
                // through the inherited login().
                if (sdk_needlogin) {
                    login();
                }
            }

            @Override
            public void initFail(String msg) {
                Log.e(TAG, "sdk init failed: " + msg);
                // The failure is logged and the state reset to 0; no login follows.
                sdk_init = 0;
            }
        }, null);
    }

    @Override
    protected void sdkLogin() {
        platform.login(this, new LoginService.GameLoginListener() {
            @Override
            public void LoginSuccess(UserInfoModel userInfo) {
                sdk_login = 2;
                // The float is shown only after a successful login.
                platform.showFloat(AppActivity.this);
                mLittleHelper.loginCallback(userInfo.id, userInfo.userName, userInfo.token);
            }

            @Override
            public void LoginFail(String msg) {
                sdk_login = 0;
                mLittleHelper.loginFailCallback(msg);
            }
        });
    }

    /**
     * The hooks list role fields first, while GameInfo takes server name, server id, role name,
     * role id and role level in that order; every report goes through here so that reordering is
     * kept in one place.
     */
    private GameInfo gameInfo(String serverName, String serverId, String roleName, String roleId, String roleLevel) {
        return new GameInfo(serverName, serverId, roleName, roleId, roleLevel, "0");
    }

    @Override
    protected void sdkPay(String orderId, String amount, String productId, String productName,
                          String serverId, String serverName, String roleId, String roleName, String roleLevel, String extraParam) {
        // The quantity is always 1 and the amount passes as the string given; the order id
        // reported on success is the one the platform returns, since the listener's parameter
        // hides the hook's orderId.
        platform.pay(this, new GamePayInfo(amount, productId, productName, 1), orderId,
                gameInfo(serverName, serverId, roleName, roleId, roleLevel), extraParam,
                new OrderGenerateService.OrderGenerateListener() {
                    @Override
                    public void onSuccess(String orderId) {
                        mLittleHelper.payCallback(orderId);
                    }

                    @Override
                    public void onFail(String msg) {
                        mLittleHelper.payFailCallback(msg);
                    }
                });
    }

    @Override
    protected void sdkPay(String paramsString) {
        try {
            JSONObject p = new JSONObject(paramsString);
            // optString gives "" for a missing key: {"orderId":"A1","amount":"6"} pays with the
            // other eight fields empty. Malformed JSON is only logged and no payment starts.
            sdkPay(p.optString("orderId"), p.optString("amount"), p.optString("productId"), p.optString("productName"),
                    p.optString("serverId"), p.optString("serverName"), p.optString("roleId"), p.optString("roleName"),
                    p.optString("roleLevel"), p.optString("extraParam"));
        } catch (JSONException e) {
            Log.e(TAG, "pay params", e);
        }
    }

    @Override
    protected void sdkLogout() {
        platform.logOut(this, new LogOutService.GameLogoutListener() {
            @Override
            public void logoutSuccess() {
                // Only success is handled, so after a failed logout sdk_login keeps its value.
                sdk_login = 0;
                mLittleHelper.logoutCallback();
            }
        }, null);
    }

    @Override
    protected void sdkStatisCreateRole(String roleId, String roleLevel, String roleName, String roleCreateTime,
                                       String serverId, String serverName, String battlePoint, String vipLevel) {
        platform.createRole(this, gameInfo(serverName, serverId, roleName, roleId, roleLevel), new CreateRoleService.CreateRoleListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "createRole reported");
            }
        });
    }

    @Override
    protected void sdkStatisLogin(String roleId, String roleLevel, String roleName, String roleCreateTime,
                                  String serverId, String serverName, String battlePoint, String vipLevel) {
        platform.setGameInfo(this, gameInfo(serverName, serverId, roleName, roleId, roleLevel), new SetGameInfoService.SetGameInfoListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "role login reported");
            }
        });
    }

    @Override
    protected void sdkStatisLevelup(String roleId, String roleLevel, String roleName, String roleCreateTime,
                                    String serverId, String serverName, String battlePoint, String vipLevel) {
        platform.levelUpdate(this, gameInfo(serverName, serverId, roleName, roleId, roleLevel), new LevelUpdateService.LevelUpdateListener() {
            @Override
            public void LevelUpdateSuccess() {
                Log.i(TAG, "levelup reported");
            }
        });
    }

    /** The JSON carries "type" (a GameUtil code) and the role fields of the statis calls. */
    @Override
    protected void sdkStatisCommon(String paramsString) {
        try {
            JSONObject p = new JSONObject(paramsString);
            String roleId = p.optString("roleId"), roleLevel = p.optString("roleLevel"), roleName = p.optString("roleName"),
                    roleCreateTime = p.optString("roleCreateTime"), serverId = p.optString("serverId"),
                    serverName = p.optString("serverName"), battlePoint = p.optString("battlePoint"), vipLevel = p.optString("vipLevel");
            // A missing or non-numeric type reads as 0, and a value matching none of the cases is
            // ignored. The cases call the inherited statis and logout methods rather than the sdk
            // hooks directly.
            switch (p.optInt("type")) {
                case GameUtil.STATIS_CREATE_ROLE:
                    statisCreateRole(roleId, roleLevel, roleName, roleCreateTime, serverId, serverName, battlePoint, vipLevel);
                    break;
                case GameUtil.STATIS_CREATE_LOGIN:
                    statisLogin(roleId, roleLevel, roleName, roleCreateTime, serverId, serverName, battlePoint, vipLevel);
                    break;
                case GameUtil.STATIS_CREATE_LEVELUP:
                    statisLevelup(roleId, roleLevel, roleName, roleCreateTime, serverId, serverName, battlePoint, vipLevel);
                    break;
                case GameUtil.STATIS_LOGOUT_AUTO_LOGIN:
                    logout();
                    break;
            }
        } catch (JSONException e) {
            Log.e(TAG, "statis params", e);
        }
    }

    /**
     * killProcess ends the process at once, so callbacks that would follow finish,
     * platform.onDestory among them, may not run.
     */
    private void exitGame() {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void sdkGameExit() {
        // The game exits only when the platform reports onSuccess; any other outcome leaves it
        // running.
        platform.exit(this, new ExitService.GameExitListener() {
            @Override
            public void onSuccess() {
                exitGame();
            }
        }, null);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back never closes the screen by itself; it ends
        // the game only when the platform calls exitGame on the OnKeyPress.
        platform.onBackPressed();
        platform.onBackKey(this, new OnKeyPress() {
            @Override
            public void exitGame() {
                AppActivity.this.exitGame();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        platform.onRestart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        platform.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        platform.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        platform.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        platform.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // As in the other lifecycle methods, the superclass runs before the platform hears of it.
        super.onDestroy();
        platform.onDestory(this);
    }
}
