/*
 * Runs the game's LaunchActivity and AppActivity under Robolectric against the stub server and
 * checks what the game layer is told: login, pay, logout, role reports, exit, and device facts.
 * Messages to the game are read from LittleHelper's told list; every access synchronizes on the
 * list. told returns a copy, and waitTold polls for the first entry with a given prefix. setUp
 * clears the list, builds AppActivity from the intent LaunchActivity started, and waits until
 * sdk_init reaches 2.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ListView;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.model.SubAccount;
import com.ellelix.zcgamesdk.plugin.ZCLoginActivity;
import com.ellelix.zcgamesdk.plugin.ZCSwitchSubaccountActivity;
import com.ellelix.zcgamesdk.plugin.module.login.ZCLoginAuthActivity;
import com.ellelix.zcgamesdk.util.ConfigUtil;
import com.ellelix.zcgamesdk.util.MD5Util;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.google.gson.Gson;
import com.talneto.sanguo.R;
import com.talneto.sanguo.TestSupport;

import org.cocos2dx.lib.LittleHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private final LittleHelper helper = (LittleHelper) LittleHelper.getActivityInstance();
    private Activity launch;
    private AppActivity app;

    @Before
    public void setUp() {
        TestSupport.startServer();
        forgetTold();
        launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // AppActivity is built from the intent LaunchActivity started, so it gets whatever that
        // intent carries.
        app = Robolectric.buildActivity(AppActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        TestSupport.idleUntil(() -> app.sdk_init == 2);
    }

    private List<String> told() {
        synchronized (helper.told) {
            return new ArrayList<>(helper.told);
        }
    }

    private void forgetTold() {
        synchronized (helper.told) {
            helper.told.clear();
        }
    }

    private String waitTold(String prefix) {
        TestSupport.idleUntil(() -> told().stream().anyMatch(s -> s.startsWith(prefix)));
        return told().stream().filter(s -> s.startsWith(prefix)).findFirst().get();
    }

    private <T extends Activity> T next(Activity from, Class<T> cls) {
        TestSupport.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** login() as the game calls it, then the SDK's screens as a new user goes through them. */
    private String loginThroughScreens() {
        // u followed by up to nine digits from the nanosecond clock, so each run registers a new
        // user. Passwords are MD5-hashed in the form.
        String name = "u" + System.nanoTime() % 1000000000L;
        TestSupport.post("/zc/register", "username=" + name + "&password=" + MD5Util.MD5("secret1")
                + "&password_confirmation=" + MD5Util.MD5("secret1"));
        app.login();
        ZCLoginActivity login = next(app, ZCLoginActivity.class);
        ((EditText) login.findViewById(R.id.zc_login_account)).setText(name);
        ((EditText) login.findViewById(R.id.zc_login_pwd)).setText("secret1");
        login.findViewById(R.id.zc_login_btn).performClick();
        ZCLoginAuthActivity auth = next(login, ZCLoginAuthActivity.class);
        ((EditText) auth.findViewById(R.id.zc_auth_name)).setText("刘备");
        ((EditText) auth.findViewById(R.id.zc_auth_idcard)).setText("11010119900307123X");
        auth.findViewById(R.id.zc_auth_submit).performClick();
        ZCSwitchSubaccountActivity subs = next(auth, ZCSwitchSubaccountActivity.class);
        ListView list = subs.findViewById(R.id.zc_subaccount_list);
        // A freshly registered user must have exactly one sub-account.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getCount() == 1);
        shadowOf(list).performItemClick(0);
        return waitTold("login ");
    }

    @Test
    public void startOpensGameScreenWithSdkReady() {
        assertTrue(launch.isFinishing());
        assertEquals(2, app.sdk_init);
        assertFalse(app.hasNotch());
    }

    @Test
    public void loginTellsGameOfUserAndToken() {
        String login = loginThroughScreens();
        // The message must read "login", an s-prefixed numeric id, the user name with "_1", and
        // one final word.
        assertTrue(login, login.matches("login s\\d+ u\\d+_1 \\w+"));
        assertEquals(2, app.sdk_login);
    }

    @Test
    public void secondSubAccountRestartsForAccountSwitch() {
        loginThroughScreens();
        app.login();
        // Reports another sub-account while already logged in. The game shows the switching toast
        // and schedules a restart instead of telling a second login.
        ZCProxy.zcsdkEventReceiver.onZCLoginSuccess(new Gson().fromJson("{\"id\":\"s0\",\"name\":\"other\"}", SubAccount.class));
        assertEquals("切换账号成功,请稍等.....", ShadowToast.getTextOfLatestToast());
        // the restart is due in 2 s (it ends the process, so it is not run here)
        assertEquals(SystemClock.uptimeMillis() + 2000, shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis());
        assertEquals(1, told().stream().filter(s -> s.startsWith("login ")).count());
    }

    @Test
    public void payOnlyOnceLoggedInAndUnpaidAnswerReachesGame() {
        // Paying before login tells the game nothing. After login, the JSON form of pay is used,
        // and the stub's unpaid order reaches the game as payFail with its message.
        app.pay("o1", "600", "p1", "元宝", "1", "一区", "r1", "刘备", "5", "");
        TestSupport.idle();
        assertTrue(told().isEmpty());
        loginThroughScreens();
        app.pay("{\"orderId\":\"o2\",\"amount\":\"600\",\"productId\":\"p1\",\"productName\":\"元宝\",\"serverId\":\"1\","
                + "\"serverName\":\"一区\",\"roleId\":\"r1\",\"roleName\":\"刘备\",\"roleLevel\":\"5\",\"extraParam\":\"\"}");
        assertEquals("payFail 支付未完成", waitTold("pay"));
    }

    @Test
    public void logoutAtOnceOrThroughSdk() {
        // Before login, logout answers at once. After login it goes through the SDK, resets
        // sdk_login to 0 and empties the stored token.
        app.logout();
        assertEquals("logout", told().get(0));
        loginThroughScreens();
        forgetTold();
        app.logout();
        assertEquals("logout", waitTold("logout"));
        assertEquals(0, app.sdk_login);
        assertEquals("", UserInfo.getToken(ConfigUtil.ins(app)));
    }

    @Test
    public void roleReportsDispatchedByGameUtilCodes() {
        // Type 21 is sent before login and must never reach the stub's role reports.
        app.statisCommon("{\"type\":21,\"roleId\":\"early\"}");
        loginThroughScreens();
        int before = StubServer.roleReports().size();
        // The assertion expects role ids r21, r22 and r6, so these three codes are 21, 22 and 6.
        for (int type : new int[]{GameUtil.STATIS_CREATE_ROLE, GameUtil.STATIS_CREATE_LOGIN, GameUtil.STATIS_CREATE_LEVELUP}) {
            app.statisCommon("{\"type\":" + type + ",\"roleId\":\"r" + type + "\",\"roleLevel\":\"3\",\"roleName\":\"关羽\","
                    + "\"serverId\":\"1\",\"serverName\":\"一区\"}");
        }
        TestSupport.idleUntil(() -> StubServer.roleReports().size() >= before + 3);
        String reports = StubServer.roleReports().toString();
        assertTrue(reports, reports.contains("role_id=r21") && reports.contains("role_id=r22") && reports.contains("role_id=r6"));
        assertFalse(reports.contains("early"));
        // Type 100 makes the game log out.
        app.statisCommon("{\"type\":100}");
        waitTold("logout");
    }

    @Test
    public void exitAndBackKeyEndGameOnlyWhenConfirmed() {
        // The back key opens a confirm dialog, and its negative button keeps the game running.
        // gameExit opens one too, and only its positive button finishes the activity.
        app.onBackPressed();
        TestSupport.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertFalse(app.isFinishing());
        app.gameExit();
        TestSupport.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(app.isFinishing());
    }

    @Test
    public void deviceFactsForTheGame() {
        // The copy is applied on the looper, hence the idle before reading the clipboard.
        app.copyToClipboard("复制");
        TestSupport.idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A level of 40 on a scale of 100 reaches the game as 0.4.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 100));
        assertEquals("battery 0.4", waitTold("battery"));
        assertEquals("三国", app.getAppName(app));
        assertEquals("zc1001", app.getMetaData("KP_APPID"));
    }
}
