/*
 * Drives the SDK's login screens as a user would, under Robolectric and against the stub server.
 * It covers quick registration with the real-name check, phone login by SMS code, a wrong
 * password, password reset, and the agreement web page. setUp primes the static ZCProxy fields and
 * swaps the event receiver for a dynamic proxy that only records the sub-account passed to
 * onZCLoginSuccess. Each screen is reached by waiting for the previous activity to start an
 * intent, then building the new activity from that intent with next.
 */
package com.ellelix.zcgamesdk.plugin;

import static com.talneto.sanguo.TestSupport.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.minterface.ZCSDKEventReceiver;
import com.ellelix.zcgamesdk.model.ConfigBean;
import com.ellelix.zcgamesdk.model.SubAccount;
import com.ellelix.zcgamesdk.plugin.module.login.ZCLoginAuthActivity;
import com.ellelix.zcgamesdk.util.MD5Util;
import com.google.gson.Gson;
import com.talneto.sanguo.R;
import com.talneto.sanguo.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Map;
import java.util.Random;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * Set by the proxy receiver on onZCLoginSuccess and reset by pickSubAccount, so a non-null
     * value shows the game heard of the latest pick.
     */
    private SubAccount loggedIn;

    @Before
    public void setUp() {
        TestSupport.startServer();
        ZCProxy.mGameId = "zc1001";
        ZCProxy.mGameKey = "zckey1001";
        // A fresh default config for every test. The phone-login test replaces it with one parsed
        // from JSON.
        ConfigBean.setInstance(new ConfigBean());
        // Every other method falls through to return null. That is a valid answer for the void
        // callbacks the tests trigger.
        ZCProxy.zcsdkEventReceiver = (ZCSDKEventReceiver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ZCSDKEventReceiver.class}, (p, m, args) -> {
                    if (m.getName().equals("onZCLoginSuccess")) loggedIn = (SubAccount) args[0];
                    return null;
                });
    }

    private ZCLoginActivity openLogin() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ZCProxy.startLogin(game);
        // startLogin may wait on the server before opening ZCLoginActivity, so next polls for the
        // started intent rather than reading it at once.
        return next(game, ZCLoginActivity.class);
    }

    /** The activity {@code from} started (once the server answered), created. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Polls until from has started something. getNextStartedActivity then consumes that
        // intent, so a second call on the same activity needs another start.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup takes the new activity through create, start and resume so its views exist for
        // findViewById.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        // View.performClick returns false when no click listener is set, so asserting true catches
        // a button without a handler.
        assertTrue(a.findViewById(id).performClick());
    }

    private static void toast(String expected) {
        // Checks only the latest toast. A matching text already showing passes at once.
        idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks the first sub-account the server lists; the game hears of it. */
    private void pickSubAccount(Activity from) {
        loggedIn = null;
        ZCSwitchSubaccountActivity s = next(from, ZCSwitchSubaccountActivity.class);
        ListView list = s.findViewById(R.id.zc_subaccount_list);
        // The sub-account list fills after a server call, so the wait needs both an adapter and at
        // least one row.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Clicking row 0 must report that sub-account to the game and close the screen. The name
        // check ties the reported sub-account to the adapter's first item.
        list.performItemClick(null, 0, 0);
        assertNotNull(loggedIn.getId());
        assertEquals(loggedIn.getName(), list.getAdapter().getItem(0));
        assertTrue(s.isFinishing());
    }

    @Test
    public void quickRegistrationRealNameThenRememberedAccountLogin() {
        ZCLoginActivity login = openLogin();
        // Quick-registration tab. The random-name button fills the account field asynchronously,
        // hence the wait for at least 6 characters.
        click(login, R.id.zc_tab_fast);
        click(login, R.id.zc_username_random);
        idleUntil(() -> text(login, R.id.zc_username_regist_account).length() >= 6);
        String user = text(login, R.id.zc_username_regist_account);
        set(login, R.id.zc_login_password1, "secret1");
        set(login, R.id.zc_login_password2, "secret1");
        click(login, R.id.zc_register_btn);

        ZCLoginAuthActivity auth = next(login, ZCLoginAuthActivity.class);
        assertTrue(login.isFinishing());
        // Registration saves a file in the app's files dir named after the account; a non-zero
        // length shows it was written.
        assertTrue(new File(login.getFilesDir(), "zc_account_" + user + ".png").length() > 0);
        // Submitting with empty fields brings up the real-name prompt toast.
        click(auth, R.id.zc_auth_submit);
        toast("请输入真实姓名");
        set(auth, R.id.zc_auth_name, "张三");
        set(auth, R.id.zc_auth_idcard, "11010119900101123");
        click(auth, R.id.zc_auth_submit);
        idleUntil(() -> !"请输入真实姓名".equals(ShadowToast.getTextOfLatestToast())); // server refuses 17 chars
        // The refused ID leaves the auth screen open for another try.
        assertFalse(auth.isFinishing());
        set(auth, R.id.zc_auth_idcard, "110101199001011234");
        click(auth, R.id.zc_auth_submit);
        pickSubAccount(auth);
        assertTrue(auth.isFinishing());

        // again: the remembered account fills the fields; verified now, so straight to the sub-accounts
        ZCLoginActivity again = openLogin();
        // Opens the remembered-accounts list, where the newly registered account comes first.
        // Picking it fills both fields and hides the list.
        click(again, R.id.show_recycler_view);
        ListView list = again.findViewById(R.id.zc_logged_list);
        assertEquals(user, list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        assertEquals(user, text(again, R.id.zc_login_account));
        assertEquals("secret1", text(again, R.id.zc_login_pwd));
        assertNotEquals(android.view.View.VISIBLE, list.getVisibility());
        click(again, R.id.zc_login_btn);
        pickSubAccount(again);
    }

    @Test
    public void phoneLoginWrongPasswordAndForgotPassword() {
        // Only this one field is set in the JSON; Gson leaves every other config field at its
        // default.
        ConfigBean.setInstance(new Gson().fromJson("{\"verify_realname_model\":1}", ConfigBean.class));
        // 139 followed by an 8-digit value from 10000000 to 99999998, making an 11-digit number
        // that differs between runs.
        String mobile = "139" + (10000000 + new Random().nextInt(89999999));
        ZCLoginActivity login = openLogin();
        click(login, R.id.zc_tab_phone);
        set(login, R.id.zc_phone_account, mobile);
        click(login, R.id.zc_phone_get_recode);
        // After a code request the button shows a 60-second countdown label and is disabled.
        idleUntil(() -> text(login, R.id.zc_phone_get_recode).equals("重新获取 60s"));
        assertFalse(login.findViewById(R.id.zc_phone_get_recode).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the 60 s countdown ends
        // After 61 seconds of looper time the label reverts and the button is enabled again.
        assertEquals("重新获取", text(login, R.id.zc_phone_get_recode));
        assertTrue(login.findViewById(R.id.zc_phone_get_recode).isEnabled());
        set(login, R.id.zc_phone_recode_text, StubServer.smsCode(mobile, "4"));
        click(login, R.id.zc_register_or_login);
        pickSubAccount(login); // config skips the real-name check

        ZCLoginActivity again = openLogin();
        click(again, R.id.zc_login_btn);
        // Logging in with an empty account brings up the username prompt.
        toast("请输入用户名");
        set(again, R.id.zc_login_account, mobile);
        set(again, R.id.zc_login_pwd, "wrongpw");
        click(again, R.id.zc_login_btn);
        toast("账号或密码错误");

        set(again, R.id.zc_login_account, "");
        click(again, R.id.login_forget_password);
        // Read without waiting, so the click must start the reset screen synchronously.
        Intent forget = shadowOf(again).getNextStartedActivity();
        ZCForgetPwdActivity f = Robolectric.buildActivity(ZCForgetPwdActivity.class, forget).setup().get();
        set(f, R.id.zc_forget_mobile, mobile);
        click(f, R.id.zc_forget_get_code);
        // Waits until the stub has issued a reset code before reading it into the field.
        idleUntil(() -> StubServer.smsCode(mobile, "2") != null);
        set(f, R.id.zc_forget_code, StubServer.smsCode(mobile, "2"));
        set(f, R.id.zc_forget_pwd, "newpass1");
        click(f, R.id.zc_forget_submit);
        idleUntil(f::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        // The reset result is handed straight to the fragment tagged zc_tab_user with request code
        // 33. That fragment must put the number back into the account field.
        again.getFragmentManager().findFragmentByTag("zc_tab_user")
                .onActivityResult(33, Activity.RESULT_OK, shadowOf(f).getResultIntent());
        assertEquals(mobile, text(again, R.id.zc_login_account));
        set(again, R.id.zc_login_pwd, "newpass1");
        click(again, R.id.zc_login_btn);
        pickSubAccount(again);
    }

    private static void handledByApp(Activity a, String uri) {
        // Registers a resolver entry so the package manager reports an app that views this URI.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.app";
        info.activityInfo.name = "ViewActivity";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void agreementLinkLoadsWithSignedHeaders() {
        ZCLoginActivity login = openLogin();
        click(login, R.id.zc_agreement);
        ZCLowWebActivity web = next(login, ZCLowWebActivity.class);
        WebView view = web.findViewById(R.id.zc_privacy_webview);
        // The agreement link opens ZCLowWebActivity on the stub's agreement URL, with the matching
        // title.
        assertEquals("http://127.0.0.1:18080/zc/agreement", shadowOf(view).getLastLoadedUrl());
        assertEquals("用户协议", text(web, R.id.privacy_title));
        // plain-HTTP scripts and frames stay out of the https page
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, view.getSettings().getMixedContentMode());
        Map<String, String> h = shadowOf(view).getLastAdditionalHttpHeaders();
        assertEquals("zc1001", h.get("APPID"));
        // Recomputes the signature: APPID, NONCE and TIMESTAMP joined as a query string, e.g.
        // "APPID=zc1001&NONCE=n&TIMESTAMP=t", with the game key appended, then MD5-hashed and
        // upper-cased.
        String signed = "APPID=zc1001&NONCE=" + h.get("NONCE") + "&TIMESTAMP=" + h.get("TIMESTAMP") + "zckey1001";
        assertEquals(MD5Util.MD5(signed).toUpperCase(), h.get("SIGNATURE"));

        // a same-host link is loaded signed anew; another host (away from the page's JS bridge) and
        // another scheme go to an app
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Keeps the first nonce so the reload can be shown to send a fresh one.
        String nonce = h.get("NONCE");
        client.shouldOverrideUrlLoading(view, "http://127.0.0.1:18080/zc/agreement?p=2");
        assertEquals("http://127.0.0.1:18080/zc/agreement?p=2", shadowOf(view).getLastLoadedUrl());
        assertNotEquals(nonce, shadowOf(view).getLastAdditionalHttpHeaders().get("NONCE"));
        handledByApp(web, "http://other.invalid/page");
        client.shouldOverrideUrlLoading(view, "http://other.invalid/page");
        // A link to another host leaves the last loaded URL unchanged and starts an activity
        // carrying that URI instead.
        assertEquals("http://127.0.0.1:18080/zc/agreement?p=2", shadowOf(view).getLastLoadedUrl());
        assertEquals(Uri.parse("http://other.invalid/page"), shadowOf(web).getNextStartedActivity().getData());
        handledByApp(web, "weixin://pay");
        client.shouldOverrideUrlLoading(view, "weixin://pay");
        assertEquals(Uri.parse("weixin://pay"), shadowOf(web).getNextStartedActivity().getData());
        // back goes back while there is history, then closes
        shadowOf(view).pushEntryToHistory("http://127.0.0.1:18080/zc/agreement");
        shadowOf(view).pushEntryToHistory("http://127.0.0.1:18080/zc/agreement?p=2");
        click(web, R.id.sdk_return);
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        click(web, R.id.sdk_return);
        assertTrue(web.isFinishing());
    }
}
