/*
 * Applies payment settings that arrive as events and opens the matching payment dialog.
 * onMOrderEvent sets the in-app flag and saves the pay way, pay-cut code and pay URL in OrderData.
 * onSActiveEvent refreshes the OrderUrl addresses, including OrderUrl.H5_PAY. pay then opens
 * NativePayDialog when the in-app flag is set and an order is given, and otherwise opens a
 * PayWebDialog whose address generatePayUrl builds from the saved values and the account module.
 * Which dialog and URL appear therefore depends on which events arrived before the call, and
 * before any order event the flag is false, so the web path is taken.
 */
package com.ralrotia.order;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sq.eventbus.core.a_2;
import com.sq.sdk.tool.a.b_2;
import com.sq.sdk.tool.a.d;
import com.sq.sdk.tool.a.e;
import com.belvazo.common.eventbus.MOrderEvent;
import com.belvazo.common.eventbus.SActiveEvent;
import com.belvazo.common.mod.BaseMod;
import com.belvazo.common.mod.ModHelper;
import com.belvazo.common.mod.order.IOrderMod;
import com.belvazo.common.mod.order.IPayListener;
import com.belvazo.common.mod.order.Order;
import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.ZipUtil;
import com.ralrotia.order.eventbus.EventBusIndex;
import com.ralrotia.order.view.NativePayDialog;
import com.ralrotia.order.view.PayWebDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderModImpl extends BaseMod implements IOrderMod{

    /**
     * Set only by onMOrderEvent, and every such event recomputes it, so an event without appPay
     * turns it off.
     */
    private boolean isAppPay ;

    public OrderModImpl(Context context) {
        super(context);
        a_2.d().b(new EventBusIndex());
        a_2.d().j(this);
    }

    /**
     * 生成带订单与账号参数的H5支付地址
     * @param order
     * @return
     */
    private String generatePayUrl(Order order) {
        String base = OrderData.getInstance(mContext).getNewPayUrl();
        // With no order the saved pay URL is ignored, the current OrderUrl.H5_PAY is used instead,
        // and an empty moid goes to the common parameters.
        if(order == null)
            base = OrderUrl.H5_PAY;
        Bundle params = new Bundle();
        // The returned bundle is kept, and each key put below replaces any key of the same name it
        // already holds.
        params = OrderRequestManager.addCommonParamsOfPay(mContext, params, ModHelper.getAccountMod(mContext).getUid(), order == null ? "" : order.getMoid());
        if(order != null){
            params.putString("doid", order.getDoid());
            params.putString("dpt", order.getDpt());
            params.putString("dcn", order.getDcn());
            params.putString("dsid", order.getDsid());
            params.putString("dext", order.getDext());
            params.putString("drname", order.getDrname());
            params.putString("drid", order.getDrid());
            // Numeric order fields are turned into text by appending an empty string.
            params.putString("drlevel", order.getDrlevel() + "");
            params.putString("dmoney", order.getMoney() + "");
            params.putString("dradio", order.getDradio() + "");
            params.putString("moid", order.getMoid());
        }
        params.putString("token", ModHelper.getAccountMod(mContext).getToken());
        params.putString("uid", ModHelper.getAccountMod(mContext).getUid());
        params.putString("uname", ModHelper.getAccountMod(mContext).getUname());
        params.putString("ig", "1");
        params.putString("os", "1");
        // Sends the saved pay-cut code, or "0" if none has been stored.
        params.putString("code", OrderData.getInstance(mContext).getPayCutCode());
        params.putString("sversion", "3.7.0");

        // haswx: 已安装微信为1，否则为0
        params.putString("version", e.a(mContext));
        params.putString("haswx",(d.a(mContext,"com.tencent.mm")?1 :0)+"");
        params.putString("pway", OrderData.getInstance(mContext).getPayWay());
        // A base that already contains "?" gets "&" before the text built from params, and one
        // without gets "?".
        return base + (base.contains("?") ? "&" : "?") + b_2.f(params);
    }

    public void onMOrderEvent(MOrderEvent event) {
        LogUtil.i("OrderModImpl, on mOrder event!");
        String mDataStr = event.getData();
        if(TextUtils.isEmpty(mDataStr)) {
            LogUtil.i("m order data is null, return");
            return;
        }
        try {
            JSONObject mDataObject = new JSONObject(mDataStr);
            // 是否是应用内支付
            if(mDataObject.has("appPay")) {
                LogUtil.i("is app pay -->  " + mDataObject.getInt("appPay"));
                // Any other number, such as 0 or 2, turns in-app payment off; a value that is not
                // a number throws and ends the handler.
                isAppPay = mDataObject.getInt("appPay") == 1;
            } else {
                isAppPay = false;
            }
            // Without pway, the pay way saved earlier stays in use.
            if(mDataObject.has("pway")){
                String payWay = mDataObject.getString("pway");
                LogUtil.i("pway -->  " + payWay);
                LogUtil.i("这里是支付接口pway:" + payWay);
                OrderData.getInstance(mContext).savePayWay(payWay);
            }
            if(mDataObject.has("sdata")) {
                String sDataStr = mDataObject.getString("sdata");
                LogUtil.i("sdata: " + sDataStr);
                // The text restored here must be a JSON object, otherwise the JSONException path
                // below ends the processing.
                String sDataOri = ZipUtil.sqUnZip(mContext, sDataStr);
                LogUtil.i("解密内容=" + sDataOri);
                JSONObject sData = new JSONObject(sDataOri);
                int payCutCode = 0;
                // isNull is true both for a missing code and for a null one, so either case leaves
                // the code at 0 and saves "0".
                if(!sData.isNull("code")){
                     payCutCode =  sData.getInt("code");
                }
                OrderData.getInstance(mContext).savePayCut(payCutCode+"");

                // A missing pay entry keeps the pay URL saved earlier.
                if(!sData.isNull("pay")){
                    String payUrl = sData.getString("pay");
                    OrderData.getInstance(mContext).saveNewPayUrl(payUrl);
                }
            }
            else{
                //默认关闭
                OrderData.getInstance(mContext).savePayCut("0");
            }
        } catch (JSONException e) {
            // Settings saved before the failing step, such as the pay way, are kept.
            LogUtil.i("order module, parse data error!");
            e.printStackTrace();
        }
    }

    public void onSActiveEvent(SActiveEvent event) {
        LogUtil.i("OrderModImpl, on sActive event!");
        if(TextUtils.isEmpty(event.getData())) {
            LogUtil.i("s active data is null, return");
            return;
        }
        try {
            JSONObject sActiveData = new JSONObject(event.getData());
            if(sActiveData.has("p")) {
                // Applied before u, so any pay address in u is the one left in H5_PAY.
                OrderUrl.refreshUrls(sActiveData.getString("p"));
            }
            if(sActiveData.has("u")){
                // getJSONObject throws if u is not an object, which skips the rest of this event.
                JSONObject u = sActiveData.getJSONObject("u");
                LogUtil.i("urls --> " + u.toString());
                if(u.has("pay")){
                    OrderUrl.H5_PAY = u.getString("pay");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    @Override
    public void pay(Activity activity, Order order, IPayListener listener) {
        // 如果是应用内支付的话
        if(isAppPay && order != null) {
            // 应用内支付埋点
            SqTrackActionManager.getInstance().trackAction(SqTrackAction.CHOOSE_PMETHOD_PAGE_NATIVE, true);
            // An order event with appPay set to 1 must arrive before this call for the native
            // dialog to open; a null order always goes to the web dialog.
            new NativePayDialog(activity, order, listener).show();
        } else {
            // H5支付埋点
            SqTrackActionManager.getInstance().trackAction(SqTrackAction.ENTER_PAY_VIEW, true);
            // generatePayUrl runs at this moment, so the URL reflects the settings saved by the
            // latest events.
            PayWebDialog payWebDialog = new PayWebDialog(activity, order, generatePayUrl(order), listener);
            payWebDialog.show();
            payWebDialog.waitShow();
        }
    }
}
