package com.ralrotia.order;

import com.belvazo.common.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay server's URLs. Activation may replace them: its "p" names them by key, its "u.pay" gives the H5
 * pay page.
 */
public class OrderUrl {

    private static final String HOST = "http://pay.gamesdk.example";

    /** The H5 pay page. */
    public static String H5_PAY = HOST + "/h5/pay";
    public static String PAY_WAYS = HOST + "/pay/pways";
    public static String COUPONS = HOST + "/pay/coupons";
    public static String WALLET = HOST + "/pay/wallet";
    public static String CHANNEL_PAY = HOST + "/pay/channel";
    public static String WALLET_PAY = HOST + "/pay/wallet_pay";
    public static String CHECK_PAY = HOST + "/pay/check";

    /**
     * Takes the URLs "p" (a JSON object) names: pways, coupon, wallet, pay, wtpay, check; a key it lacks
     * leaves that URL as it was.
     */
    public static void refreshUrls(String p) {
        try {
            JSONObject urls = new JSONObject(p);
            PAY_WAYS = urls.optString("pways", PAY_WAYS);
            COUPONS = urls.optString("coupon", COUPONS);
            WALLET = urls.optString("wallet", WALLET);
            CHANNEL_PAY = urls.optString("pay", CHANNEL_PAY);
            WALLET_PAY = urls.optString("wtpay", WALLET_PAY);
            CHECK_PAY = urls.optString("check", CHECK_PAY);
        } catch (JSONException e) {
            LogUtil.e("pay urls not read: " + e);
        }
    }
}
