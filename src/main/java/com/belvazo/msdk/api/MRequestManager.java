/*
 * Sends an order through sendRequest from BaseRequestManager and turns the BaseResponseBean it
 * gets back into JSON text for an MRequestCallBack, or passes a failure message on.
 */
package com.belvazo.msdk.api;

import android.content.Context;

import com.belvazo.common.mod.ModHelper;
import com.belvazo.common.mod.account.IAccountMod;
import com.belvazo.common.request.BaseRequestManager;
import com.belvazo.msdk.share.manager.ShareRequestManager.BaseResponseBean;
import com.belvazo.msdk.api.order.OrderBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of the multi-SDK core, signed like every SDK request.
 */
public class MRequestManager extends BaseRequestManager {

    public MRequestManager(Context context) {
        super(context);
    }

    /**
     * Posts the order's fields with the signed-in user's uid and token to the order URL; the callback gets
     * the answer as {state, msg, data} text.
     */
    public void orderRequest(OrderBean bean, String url, final MRequestCallBack callBack) {
        // Read at call time, so uid and token belong to the user signed in when the order is sent;
        // without an account module, both are empty strings.
        IAccountMod accountMod = ModHelper.getAccountMod(mContext);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", accountMod == null ? "" : accountMod.getUid());
        params.put("token", accountMod == null ? "" : accountMod.getToken());
        params.put("dcn", bean.getDcn());
        params.put("dext", bean.getDext());
        // Numeric fields are turned into text with String.valueOf; text fields are put as the bean
        // returns them.
        params.put("dmoney", String.valueOf(bean.getDmoney()));
        params.put("doid", bean.getDoid());
        params.put("dpt", bean.getDpt());
        params.put("dradio", String.valueOf(bean.getDradio()));
        params.put("drid", bean.getDrid());
        params.put("drlevel", String.valueOf(bean.getDrlevel()));
        params.put("drname", bean.getDrname());
        params.put("dsid", bean.getDsid());
        params.put("dsname", bean.getDsname());
        sendRequest(url, params, new BaseRequestCallback() {
            @Override
            public void onSuccess(BaseResponseBean responseBean) {
                try {
                    JSONObject answer = new JSONObject();
                    // org.json drops a key whose value is null, so a null msg or data leaves that
                    // key out of the text.
                    answer.put("state", responseBean.getState());
                    answer.put("msg", responseBean.getMsg());
                    answer.put("data", responseBean.getData());
                    callBack.onRequestSuccess(answer.toString());
                } catch (JSONException e) {
                    // A JSONException while building the text becomes an error answer carrying its
                    // message.
                    callBack.onRequestError(e.getMessage());
                }
            }

            @Override
            public void onFailure(int state, String msg) {
                // The failure's state code is dropped; only the message reaches the callback.
                callBack.onRequestError(msg);
            }
        });
    }
}
