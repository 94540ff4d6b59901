package com.ralrotia.order;

import android.content.Context;
import android.os.Bundle;

import com.belvazo.common.mod.ModHelper;
import com.belvazo.common.mod.account.IAccountMod;
import com.belvazo.common.request.BaseRequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the pay server for one order (moid), each with the signed-in user's uid and token.
 */
public class OrderRequestManager extends BaseRequestManager {

    public OrderRequestManager(Context context) {
        super(context);
    }

    /**
     * The common request parameters, the uid and the order id, added to the bundle.
     */
    public static Bundle addCommonParamsOfPay(Context context, Bundle bundle, String uid, String moid) {
        for (Map.Entry<String, String> entry : getCommonParams(context).entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        bundle.putString("uid", uid);
        bundle.putString("moid", moid);
        return bundle;
    }

    private HashMap<String, String> orderParams(String moid) {
        IAccountMod accountMod = ModHelper.getAccountMod(mContext);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", accountMod == null ? "" : accountMod.getUid());
        params.put("token", accountMod == null ? "" : accountMod.getToken());
        params.put("moid", moid);
        return params;
    }

    /**
     * Whether the order, or the WeChat pay of that uuid, is paid (state 1).
     */
    public void checkPay(String moidOrUuid, String token, BaseRequestCallback callback) {
        HashMap<String, String> params = orderParams(moidOrUuid);
        params.put("token", token);
        sendRequest(OrderUrl.CHECK_PAY, params, callback);
    }

    public void getAvailablePways(String moid, BaseRequestCallback callback) {
        sendRequest(OrderUrl.PAY_WAYS, orderParams(moid), callback);
    }

    public void getCoupon(String moid, float cost, String dsid, int type, BaseRequestCallback callback) {
        HashMap<String, String> params = orderParams(moid);
        params.put("cost", String.valueOf(cost));
        params.put("dsid", dsid);
        params.put("type", String.valueOf(type));
        sendRequest(OrderUrl.COUPONS, params, callback);
    }

    public void getWalletBalance(String moid, BaseRequestCallback callback) {
        sendRequest(OrderUrl.WALLET, orderParams(moid), callback);
    }

    /**
     * Orders the pay of the order on a channel (alipay, wxpay), on Huabei when asked, with a coupon code
     * (empty for none).
     */
    public void pay(float cost, String dpt, String moid, boolean isHuabei, String couponCode, BaseRequestCallback callback) {
        HashMap<String, String> params = orderParams(moid);
        params.put("cost", String.valueOf(cost));
        params.put("dpt", dpt);
        params.put("huabei", isHuabei ? "1" : "0");
        params.put("code", couponCode);
        sendRequest(OrderUrl.CHANNEL_PAY, params, callback);
    }

    /**
     * Pays the order from the user's wallet.
     */
    public void wtPay(String moid, String dsid, String doid, String drid, String drname, String dext, float cost,
                      String pway, BaseRequestCallback callback) {
        HashMap<String, String> params = orderParams(moid);
        params.put("dsid", dsid);
        params.put("doid", doid);
        params.put("drid", drid);
        params.put("drname", drname);
        params.put("dext", dext);
        params.put("cost", String.valueOf(cost));
        params.put("pway", pway);
        sendRequest(OrderUrl.WALLET_PAY, params, callback);
    }
}
