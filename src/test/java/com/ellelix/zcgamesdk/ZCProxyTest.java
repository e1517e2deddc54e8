/*
 * Exercises the SDK entry point against the local stub server under Robolectric: initialization,
 * payment, the stored list of remembered accounts, and how the login repository routes a server
 * error. SDK answers come back through the receiver, which records each callback as a short string
 * in events. Tests then pump the main looper with TestSupport.idleUntil until the expected string
 * appears. setUp starts the stub server before every test and builds a fresh activity to hand to
 * the SDK.
 */
package com.ellelix.zcgamesdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ellelix.zcgamesdk.minterface.ZCSDKEventReceiver;
import com.ellelix.zcgamesdk.model.PayInfo;
import com.ellelix.zcgamesdk.model.SubAccount;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;
import com.ellelix.zcgamesdk.plugin.model.data.LoggedUser;
import com.ellelix.zcgamesdk.plugin.model.data.ZCSDKRepository;
import com.ellelix.zcgamesdk.util.MD5Util;
import com.talneto.sanguo.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ZCProxyTest {
    /**
     * Shared log filled by the receiver. Failure callbacks append their message after a colon so
     * tests can compare its text; the others record only a fixed tag. Only init() clears it, so
     * entries pile up within one test.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    /**
     * Every callback only records and never calls back into the SDK, so the order of entries is
     * the order in which the SDK delivered them.
     */
    private final ZCSDKEventReceiver receiver = new ZCSDKEventReceiver() {
        public void onZCInitFailed(String msg) { events.add("initFailed:" + msg); }
        public void onZCInitSuccess() { events.add("initSuccess"); }
        public void onZCLoginCancel(String msg) { events.add("loginCancel"); }
        public void onZCLoginFailed(String msg) { events.add("loginFailed"); }
        public void onZCLoginSuccess(SubAccount s) { events.add("loginSuccess"); }
        public void onZCLogoutSuccess() { events.add("logout"); }
        public void onZCPayCancel() { events.add("payCancel"); }
        public void onZCPayFailed(String msg) { events.add("payFailed:" + msg); }
        public void onZCPaySuccess() { events.add("paySuccess"); }
        public void onZCSDKExit() { events.add("exit"); }
    };

    @Before
    public void setUp() {
        TestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Inits the SDK and returns its first answer. */
    private String init() {
        // Clearing first makes index 0 the answer to this call rather than a leftover from an
        // earlier init.
        events.clear();
        ZCProxy.init(activity, "zc1001", "zckey1001", 0, receiver);
        // Init answers asynchronously. Waiting for the first entry and then reading index 0
        // returns whichever of success or failure arrived first.
        TestSupport.idleUntil(() -> !events.isEmpty());
        return events.get(0);
    }

    @Test
    public void initSucceeds_andFailsWithoutServer() {
        assertEquals("initSuccess", init());
        // With the server stopped, the second init must fail with the network-connection message.
        // The finally block restarts the server so later tests still have one even when the
        // assertion fails.
        StubServer.stop();
        try {
            assertEquals("initFailed:网络连接失败", init());
        } finally {
            TestSupport.startServer();
        }
    }

    @Test
    public void payAnswersPaid_andServerErrors() {
        init();
        PayInfo p = new PayInfo();
        p.setOrder_amount("10.0");
        ZCProxy.startPay(activity, p);
        // This attempt has an amount but no order number, so the SDK refuses it with the
        // empty-order message. contains is used because events is not cleared between the two
        // payments.
        TestSupport.idleUntil(() -> events.contains("payFailed:订单号不能为空"));
        p.setOrder("order-1");
        // The stub reports orders as paid only while this flag is set. Resetting it in finally
        // keeps other tests on unpaid orders.
        StubServer.setBillingPaid(true);
        try {
            ZCProxy.startPay(activity, p);
            TestSupport.idleUntil(() -> events.contains("paySuccess"));
        } finally {
            StubServer.setBillingPaid(false);
        }
    }

    @Test
    public void rememberedAccounts_newestFirst_oneRowPerAccount() {
        // Three inserts, the third repeating the first account with a newer password. The query
        // must hold one row per account with the latest insert first, so the repeated account
        // shows p3 and moves ahead of the other.
        ZCSDKRepository.insertLoggedUser(new LoggedUser("alice01", "p1", "1", "zc1001", "app"));
        ZCSDKRepository.insertLoggedUser(new LoggedUser("bobby01", "p2", "2", "zc1001", "app"));
        ZCSDKRepository.insertLoggedUser(new LoggedUser("alice01", "p3", "1", "zc1001", "app"));
        List<String> rows = new ArrayList<>();
        for (LoggedUser u : ZCSDKRepository.queryLoggedUsers()) rows.add(u.getAccount() + "/" + u.getPassword());
        assertEquals(Arrays.asList("alice01/p3", "bobby01/p2"), rows);
    }

    /**
     * Turns each of the three callback calls into a string in got, so a test can assert both which
     * calls came and in what order.
     */
    private static ResultCallBack<Object> recorder(List<String> got) {
        return new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object o) { got.add("success"); }
            @Override
            public void onFailure(String errMsg) { got.add("failure:" + errMsg); }
            @Override
            public void onComplete() { got.add("complete"); }
        };
    }

    @Test
    public void serverError_reachesOnFailure_orToastInAnyCallback() {
        List<String> got = new ArrayList<>();
        // anyCallbackNeedError passes the server's error text to onFailure and then calls
        // onComplete.
        LoginRepository.INSTANCE.anyCallbackNeedError(PluginApi.service().login("nobody1", MD5Util.MD5("x")), recorder(got));
        TestSupport.idleUntil(() -> got.contains("complete"));
        assertEquals(Arrays.asList("failure:账号或密码错误", "complete"), got);

        got.clear();
        // anyCallback, given an activity, shows the error as a toast instead. The single-entry
        // list shows onFailure is not called, only onComplete.
        LoginRepository.INSTANCE.anyCallback(activity, PluginApi.service().login("nobody1", MD5Util.MD5("x")), recorder(got));
        TestSupport.idleUntil(() -> got.contains("complete"));
        assertEquals(Arrays.asList("complete"), got);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }
}
