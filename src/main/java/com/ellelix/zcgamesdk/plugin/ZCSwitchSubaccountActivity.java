/*
 * Lists the player's sub-accounts fetched from the server and hands the tapped one to the game's
 * event receiver as the login result. LoginRepository runs the subaccounts call with a progress
 * dialog, turns its data into a SubAccount array and answers on the main thread. That array
 * replaces subs and its names fill the list in the same order, so a row position indexes subs
 * directly. A failed call only shows a toast and leaves the list empty.
 */
package com.ellelix.zcgamesdk.plugin;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.model.SubAccount;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;
import com.ellelix.zcgamesdk.plugin.module.base.BaseActivity;
import com.ellelix.zcgamesdk.util.ToastView;

import static com.ellelix.zcgamesdk.util.Util.getIdByName;

/** The user's sub-accounts; the one picked is the login's answer to the game. */
public class ZCSwitchSubaccountActivity extends BaseActivity {
    /**
     * Empty until the server answers, and replaced whole rather than edited, so it stays in step
     * with the rows the adapter shows.
     */
    private SubAccount[] subs = new SubAccount[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getIdByName("layout", "zc_switch_subaccount"));
        ListView list = findViewById(getIdByName("id", "zc_subaccount_list"));
        list.setOnItemClickListener((p, v, pos, id) -> {
            // With no receiver set the screen still closes, just without reporting a choice.
            if (ZCProxy.zcsdkEventReceiver != null) ZCProxy.zcsdkEventReceiver.onZCLoginSuccess(subs[pos]);
            finish();
        });
        LoginRepository.INSTANCE.anyCallbackNeedError(this, PluginApi.service().subaccounts(), new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                // Any other data, null included, keeps the list as it was.
                if (!(o instanceof SubAccount[])) return;
                subs = (SubAccount[]) o;
                String[] names = new String[subs.length];
                for (int i = 0; i < subs.length; i++) names[i] = subs[i].getName();
                list.setAdapter(new ArrayAdapter<>(ZCSwitchSubaccountActivity.this, android.R.layout.simple_list_item_1, names));
            }

            @Override
            public void onFailure(String errMsg) {
                ToastView.makeText(ZCSwitchSubaccountActivity.this, errMsg);
            }
        });
    }
}
