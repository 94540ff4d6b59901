/*
 * Wraps OrderRequestManager's payment requests and the payment settings kept in SpUtils behind one
 * shared instance. Each request method hands a BaseRequestCallback to the manager and turns the
 * BaseResponseBean it gets back into a typed PayCallback result. A request failure passes through
 * unchanged. A response that is not successful becomes onFailure with its state and message. A
 * successful response is parsed with the bean's fromJson, and a parse error is reported to
 * BuglessAction and surfaced as NET_DATA_PARSE_ERROR. The save and get methods hold the pay URL,
 * pay-cut code and pay way, which OrderModImpl writes from events and reads when it builds the H5
 * pay address.
 */
package com.ralrotia.order;

import android.content.Context;

import com.belvazo.common.BuglessAction;
import com.belvazo.common.request.BaseRequestManager;
import com.belvazo.msdk.share.manager.ShareRequestManager.BaseResponseBean;
import com.belvazo.common.util.SDKError;
import com.belvazo.common.util.SpUtils;
import com.ralrotia.order.bean.Coupon;
import com.ralrotia.order.bean.PayOrder;
import com.ralrotia.order.bean.PayWay;
import com.ralrotia.order.bean.Wallet;

import java.util.List;

import org.json.JSONException;

public class OrderData {
    /**
     * Storage key for the pay-cut code; isPayCut treats only the stored text "1" as on.
     */
    private static final String CODE_PAY = "pay_cut";
    private static final String PAY_WAY = "pay_way";
    private static final String URL_PAY_NEW = "pay_url_new";
    /**
     * Created on the first getInstance call and shared from then on.
     */
    private static OrderData instance;
    private Context mContext;
    private OrderRequestManager requestManager;

    private OrderData(Context context){
        mContext = context;
        requestManager = new OrderRequestManager(context);
    }

    /**
     * Only the first caller's context is used; later calls return the existing instance and ignore
     * their argument. The second null check inside the lock stops two threads that both saw null
     * from each creating an instance.
     */
    public static OrderData getInstance(Context context){
        if(instance == null){
            synchronized (OrderData.class){
                if(instance == null)
                    instance = new OrderData(context);
            }
        }
        return instance;
    }

    /**
     * Unlike the other request methods, a response that is not successful is not treated as an
     * error here: it reaches onSuccess as false, and onFailure is used only for request failures.
     */
    public void checkPay(String moid, String token, final PayCallback<Boolean> callback){
        requestManager.checkPay(moid, token, new BaseRequestManager.BaseRequestCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(BaseResponseBean data) {
                callback.onSuccess(data.isSuccess());
            }
        });
    }

    public void getAvailablePWays(String moid, final PayCallback<PayWay> callback){
        requestManager.getAvailablePways(moid, new BaseRequestManager.BaseRequestCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(BaseResponseBean data) {
                if(data.isSuccess()){
                    // Any exception thrown inside this try, including one thrown by
                    // callback.onSuccess, leads to the parse-error failure below.
                    try {
                        PayWay payWay = PayWay.fromJson(data.getData());
                        callback.onSuccess(payWay);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The last argument differs per method (20 here, 21 for the wallet, 22 for
                        // coupons, 23 for the pay order), so each method's reports carry their own
                        // number.
                        BuglessAction.reportCatchException(e, data.getData(),20);
                        callback.onFailure(SDKError.NET_DATA_PARSE_ERROR.code, SDKError.NET_DATA_PARSE_ERROR.message);
                    }
                }else{
                    callback.onFailure(data.getState(), data.getMsg());
                }
            }
        });
    }

    public void getCoupons(String moid, float cost, String dsid, final PayCallback<List<Coupon>> callback){
        requestManager.getCoupon(moid, cost, dsid, 1, new BaseRequestManager.BaseRequestCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(BaseResponseBean data) {
                if(data.isSuccess()){
                    try {
                        List<Coupon> coupons = Coupon.fromJson(data.getData());
                        callback.onSuccess(coupons);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        BuglessAction.reportCatchException(e, data.getData(),22);
                        callback.onFailure(SDKError.NET_DATA_PARSE_ERROR.code, SDKError.NET_DATA_PARSE_ERROR.message);
                    }
                }else{
                    callback.onFailure(data.getState(), data.getMsg());
                }
            }
        });
    }

    public String getNewPayUrl(){
        // The fallback is read from OrderUrl.H5_PAY at call time, so an address set by
        // onSActiveEvent is used until a pay URL has been saved.
        return SpUtils.get(mContext).getString(URL_PAY_NEW, OrderUrl.H5_PAY);
    }

    public String getPayCutCode(){
        // Returns "0" when nothing has been saved, which matches the off default that OrderModImpl
        // stores.
        return SpUtils.get(mContext).getString(CODE_PAY, "0");
    }

    public String getPayWay(){
        return SpUtils.get(mContext).getString(PAY_WAY);
    }

    public void getWalletBalance(String moid, final PayCallback<Wallet> callback){
        requestManager.getWalletBalance(moid, new BaseRequestManager.BaseRequestCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(BaseResponseBean data) {
                if(data.isSuccess()){
                    try {
                        Wallet wallet = Wallet.fromJson(data.getData());
                        callback.onSuccess(wallet);
                    } catch (Exception e) {
                        e.printStackTrace();
                        BuglessAction.reportCatchException(e, data.getData(),21);
                        callback.onFailure(SDKError.NET_DATA_PARSE_ERROR.code, SDKError.NET_DATA_PARSE_ERROR.message);
                    }
                }else{
                    callback.onFailure(data.getState(), data.getMsg());
                }
            }
        });
    }

    public boolean isPayCut(){
        // Compares the text exactly: a saved code of 1 gives "1" and true, while 0, 2 or an
        // unsaved key (default "0") give false.
        return "1".equals(SpUtils.get(mContext).getString(CODE_PAY, "0"));
    }

    /**
     * isHuabei and couponCode go to requestManager.pay as given; on success the result is the
     * parsed PayOrder.
     */
    public void otherPay(float cost, String dpt, String moid, boolean isHuabei, String couponCode, final PayCallback<PayOrder> callback){
        requestManager.pay(cost, dpt, moid, isHuabei, couponCode, new BaseRequestManager.BaseRequestCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(BaseResponseBean data) {
                if(data.isSuccess()){
                    try {
                        PayOrder payOrder = PayOrder.fromJson(data.getData());
                        callback.onSuccess(payOrder);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        BuglessAction.reportCatchException(e, data.getData(),23);
                        callback.onFailure(SDKError.NET_DATA_PARSE_ERROR.code, SDKError.NET_DATA_PARSE_ERROR.message);
                    }
                }else{
                    callback.onFailure(data.getState(), data.getMsg());
                }
            }
        });
    }

    public void saveNewPayUrl(String url){
        SpUtils.get(mContext).put(URL_PAY_NEW, url);
    }

    public void savePayCut(String code){
        SpUtils.get(mContext).put(CODE_PAY, code);
    }

    public void savePayWay(String pway){
        SpUtils.get(mContext).put(PAY_WAY, pway);
    }

    public void walletPay(String moid, String dsid, String doid, String drid, String drname, String dext, float cost, final PayCallback<Boolean> callback){
        // The method value "wtpay" is fixed here; success carries no parsed data, only true.
        requestManager.wtPay(moid, dsid, doid, drid, drname, dext, cost, "wtpay", new BaseRequestManager.BaseRequestCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(BaseResponseBean data) {
                if(data.isSuccess()){
                    callback.onSuccess(true);
                }else{
                    callback.onFailure(data.getState(), data.getMsg());
                }
            }
        });
    }

    /**
     * Receives a method's outcome: onSuccess with the parsed value, or onFailure with a code and
     * message taken from the request failure, the response state, or NET_DATA_PARSE_ERROR.
     */
    public interface PayCallback<T>{

        void onSuccess(T data);

        void onFailure(int errorCode, String errorMsg);

    }
}
