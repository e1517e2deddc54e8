/*
 * Login screen that stacks three login fragments in one container and shows one at a time; current
 * always points at the visible one. Tapping a remembered account fills that fragment's account and
 * password fields. Once user info is loaded, goNext opens either the sub-account chooser or the
 * real-name check and finishes each tracked activity. The agreement link opens a server page in a
 * web screen.
 */
package com.ellelix.zcgamesdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ellelix.zcgamesdk.model.ConfigBean;
import com.ellelix.zcgamesdk.plugin.model.data.LoggedUser;
import com.ellelix.zcgamesdk.plugin.model.data.ZCSDKRepository;
import com.ellelix.zcgamesdk.plugin.module.base.BaseActivity;
import com.ellelix.zcgamesdk.plugin.module.login.ZCLoginAuthActivity;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.ellelix.zcgamesdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import static com.ellelix.zcgamesdk.util.Util.getIdByName;

/** SDK login screen: account / phone / quick-registration tabs, remembered accounts, agreement link. */
public class ZCLoginActivity extends BaseActivity {
    public static boolean isAutoLogin;

    /**
     * The index order matches TABS; the tags let a recreated activity find its fragments again.
     */
    private final LoginFragment[] fragments = {new UserLoginFragment(), new PhoneLoginFragment(), new FastLoginFragment()};
    private static final String[] TABS = {"zc_tab_user", "zc_tab_phone", "zc_tab_fast"};
    private LoginFragment current;
    private ListView loggedList;
    private List<LoggedUser> loggedUsers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getIdByName("layout", "zc_login"));
        int container = getIdByName("id", "zc_login_container");
        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Reuses a fragment the manager restored, so no second copy is stacked in the
            // container.
            LoginFragment kept = (LoginFragment) getFragmentManager().findFragmentByTag(TABS[i]); // after a restart
            if (kept != null) fragments[i] = kept;
            else ft.add(container, fragments[i], TABS[i]);
            // Every tab except the first starts hidden, restored ones included, and current is set
            // to tab 0 to match.
            if (i > 0) ft.hide(fragments[i]);
            final int tab = i;
            findViewById(getIdByName("id", TABS[i])).setOnClickListener(v -> showTab(tab));
        }
        ft.commit();
        // Runs the adds now, so the fragments exist before the list's click handler uses current.
        getFragmentManager().executePendingTransactions();
        current = fragments[0];

        loggedList = findViewById(getIdByName("id", "zc_logged_list"));
        loggedList.setOnItemClickListener((AdapterView<?> p, View v, int pos, long id) -> {
            LoggedUser user = loggedUsers.get(pos);
            // Fills the visible fragment's fields, then folds the list and calls setShowViewDown
            // on that fragment.
            current.setAccountText(user.getAccount());
            current.setPasswordText(user.getPassword());
            showRecyclerView(false);
            current.setShowViewDown();
        });
        findViewById(getIdByName("id", "zc_agreement")).setOnClickListener(v -> openAgreement());
    }

    private void showTab(int tab) {
        showRecyclerView(false);
        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Hides all three and then shows one, so exactly one is visible whichever was shown
        // before.
        for (LoginFragment f : fragments) ft.hide(f);
        ft.show(fragments[tab]).commit();
        current = fragments[tab];
    }

    /** Shows (reloaded from the database) or folds the remembered-accounts list. */
    public void showRecyclerView(boolean show) {
        if (show) {
            // Reloads on every show so that new or removed accounts appear; the click handler
            // indexes this same list.
            loggedUsers = ZCSDKRepository.queryLoggedUsers();
            List<String> names = new ArrayList<>();
            for (LoggedUser u : loggedUsers) names.add(u.getAccount());
            loggedList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        }
        loggedList.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Room for at most three remembered accounts. */
    public void setRecyclerHeight() {
        // Clamped to 1 to 3 rows of 48dp. For example, five saved accounts give 3 rows, which is
        // 288 px at density 2.0, and no accounts give one row of 96 px.
        int rows = Math.max(1, Math.min(3, ZCSDKRepository.queryLoggedUsers().size()));
        loggedList.getLayoutParams().height = (int) (rows * 48 * getResources().getDisplayMetrics().density);
        loggedList.requestLayout();
    }

    /** After user info: sub-accounts when real names are not asked for or the user is verified, else the real-name check. */
    public void goNext(boolean isAutoTimerOut, boolean isGetUserinfo) {
        if (!isGetUserinfo) return;
        // Skips the real-name screen when the server setting is 1 or the user is already verified.
        // Until the config loads, the default of 0 sends unverified users to the check.
        boolean skipAuth = ConfigBean.getInstance().getVerify_realname_model() == 1
                || UserInfo.getInstance().getIs_verify_realname() == 1;
        startActivity(new Intent(this, skipAuth ? ZCSwitchSubaccountActivity.class : ZCLoginAuthActivity.class));
        // Iterates a copy so the tracked list can change while activities finish; this activity
        // can be among them.
        for (Activity a : new ArrayList<>(Util.getActivityList())) a.finish();
    }

    private void openAgreement() {
        // The link is the ZCSDK_BASE_URL meta-data with agreement appended directly, so the base
        // must end with a slash.
        startActivity(new Intent(this, ZCLowWebActivity.class)
                .putExtra("title", "用户协议").putExtra("link", Util.getMetaData(this, "ZCSDK_BASE_URL") + "agreement"));
    }
}
