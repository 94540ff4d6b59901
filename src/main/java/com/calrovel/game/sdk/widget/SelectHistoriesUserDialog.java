/*
 * Shows the given login histories in a list. On a tap, it turns the chosen entry into a Bundle,
 * sends it through the caller's Handler and then dismisses itself. The stored password is passed
 * through authcodeDecode with the device ID as the key, and the handler receives the result on the
 * Handler's own thread.
 */
package com.calrovel.game.sdk.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrovel.game.sdk.adapter.SelectHistoriesListAdapter;
import com.calrovel.game.sdk.data.bean.LoginHistory;
import com.calrovel.game.sdk.util.Utils;
import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.util.UtilResources;

import java.util.List;

/**
 * Saved-account picker. Rows come from SelectHistoriesListAdapter, whose delete button removes a
 * row and its stored record. Tapping a row sends the caller's Handler a Message whose Bundle holds
 * "account" and the decrypted "password", then closes the picker.
 */
public class SelectHistoriesUserDialog extends SdkDialog implements AdapterView.OnItemClickListener {

    private Activity mActivity;
    private Handler mHandler;
    /**
     * onItemClick reads this list by the tapped position, so the list must stay in the same order
     * as the rows the adapter shows.
     */
    private List<LoginHistory> mLoginHistories;

    public SelectHistoriesUserDialog(Activity activity, Handler handler, List<LoginHistory> loginHistories) {
        super(activity, UtilResources.getStyleId("qy_dialog_login"));
        mActivity = activity;
        mHandler = handler;
        mLoginHistories = loginHistories;
        initViews();
    }

    private void initViews() {
        setContentView(View.inflate(mActivity, UtilResources.getLayoutId("qy_select_histories_user_dialog"), null));
        ListView listView = (ListView) findViewById(UtilResources.getId("lv_histories"));
        listView.setAdapter(new SelectHistoriesListAdapter(mActivity, mLoginHistories, true));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LoginHistory history = mLoginHistories.get(position);
        Bundle data = new Bundle();
        data.putString("account", history.getAccount());
        // The same device ID must be used here as when the record was stored, or authcodeDecode is
        // given a different key.
        data.putString("password", new MD5Decode().authcodeDecode(history.getPassword(),
                Utils.getInstance().getDeviceId(mActivity)));
        // obtainMessage leaves what at 0, so the receiving handler can tell this message apart
        // only by its Bundle contents.
        Message message = mHandler.obtainMessage();
        message.setData(data);
        mHandler.sendMessage(message);
        dismiss();
    }
}
