/*
 * Shows a payment dialog for one Order and passes the user's choices to an INativePayPresenter,
 * which calls back through the INativePayView methods here to fill in prices, coupons, pay ways
 * and the wallet balance, and to report the result. One window holds three panels: the pay-way
 * panel, the coupon list and the manual charge panel. coupon, toCustomer and back swap which panel
 * is visible and change the title. The constructor runs first, then onCreate finds the views and
 * wires the listeners, then onAttachedToWindow asks the presenter for data. Outcomes reach the
 * caller's IPayListener through paySuccess, onFailure, cancel or the back-key confirmation.
 */
package com.ralrotia.order.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belvazo.common.mod.order.IPayListener;
import com.belvazo.common.mod.order.Order;
import com.belvazo.common.mvp.BaseDialog;
import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.LogUtil;
import com.ralrotia.order.bean.Coupon;
import com.ralrotia.order.bean.PayWay;
import com.ralrotia.order.bean.Wallet;
import com.ralrotia.order.presenter.INativePayPresenter;
import com.ralrotia.order.presenter.NativePayPresenter;

import java.util.List;

public class NativePayDialog extends BaseDialog implements INativePayView, View.OnClickListener {
    private IPayListener mListener;
    private INativePayPresenter presenter;
    private View couponLayout;//优惠券布局
    private View payLayout;//支付页面布局（没使用过优惠券时的布局）
    private View chargeLayout;//人工充值布局

    private ListView lvCoupon;
    private RadioButton rbUnCoupon;
    private CouponAdapter couponAdapter;

    private View vAlipay, vWechat, vWallet, vHuabei;//支付宝、微信，账号余额，花呗
    private TextView tvCoupon;//优惠券
    private TextView tvAlipayDesc, tvWechatDesc, tvHuabeiDesc;//支付方式描述
    /**
     * Set when a wxpay attempt starts, either on a click here or through setWxPay. While it is
     * true, further vWechat clicks are ignored, and each time the window regains focus the
     * presenter is asked to check the payment. setWxPay(false), onFailure and paySuccess clear it.
     */
    private boolean isWxPayClick;// 用于区分是否执行了微信支付
    private TextView tvCutPrice;//原价显示
    private TextView tvWallet;//余额
    private ImageView ivBack;//顶部返回按钮
    private TextView tvChargeDesc;//人工充值描述
    public TextView tvPayCount;//支付的金额
    public TextView tvTitle;//顶部标题
    public TextView tvCustomer;//人工客服（点击跳转人工客服界面）

    public NativePayDialog(Context context, Order order, IPayListener listener) {
        super(context);
        this.mListener = listener;
        // The presenter is created and given the order before onCreate or initData can run, so the
        // order is already set when data is loaded.
        presenter = new NativePayPresenter(context, this);
        presenter.setOrder(order);
    }

    private void initAction() {
        // Checking rbUnCoupon clears every coupon selection and tells the presenter to stop using
        // coupons. Unchecking it, which the adapter's onSelect does, turns coupon use back on. The
        // listener fires only when the state changes, so setChecked(false) on a button that is
        // already unchecked does nothing.
        rbUnCoupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // -1 matches no index, so refreshCoupon deselects every coupon and does not
                    // call presenter.setCoupon.
                    refreshCoupon(-1);
                    tvCoupon.setText("不使用代金券");
                }
                presenter.useCoupon(!isChecked);
            }
        });

        vAlipay.setOnClickListener(this);
        vWechat.setOnClickListener(this);
        vWallet.setOnClickListener(this);
        vHuabei.setOnClickListener(this);
        tvCustomer.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvCoupon.setOnClickListener(this);
    }

    /**
     * Must run after setContentView, because every later method and initAction read these fields.
     * Each ID is resolved by name at runtime against whichever layout onCreate chose.
     */
    private void initView() {
        couponLayout = findViewById(getIdByName("coupon_layout", "id"));//选择优惠券布局
        payLayout = findViewById(getIdByName("pay_layout", "id"));//支付方式布局
        chargeLayout = findViewById(getIdByName("charge_desc_layout", "id"));//人工充值布局
        tvCoupon = findViewById(getIdByName("tv_coupon", "id"));//代金券
        vAlipay = findViewById(getIdByName("rb_alipay", "id"));//支付宝方式（布局）
        vWechat = findViewById(getIdByName("rb_wechat", "id"));//微信支付方式（布局）
        vWallet = findViewById(getIdByName("rb_wallet", "id"));//余额支付方式（布局）
        vHuabei = findViewById(getIdByName("rb_huabei", "id"));//花呗支付方式(布局）
        tvAlipayDesc = findViewById(getIdByName("tv_alipay_desc", "id"));//支付宝描述
        tvHuabeiDesc = findViewById(getIdByName("tv_huabei_desc", "id"));//花呗描述
        tvWechatDesc = findViewById(getIdByName("tv_wechat_desc", "id"));//微信描述
        tvCutPrice = findViewById(getIdByName("tv_cut_price", "id"));//原价
        tvWallet = findViewById(getIdByName("tv_wallet", "id"));//账号余额
        ivBack = findViewById(getIdByName("iv_back", "id"));//返回
        lvCoupon = findViewById(getIdByName("lv_coupon", "id"));//优惠券列表
        rbUnCoupon = findViewById(getIdByName("rb_not_use_coupon", "id"));//不使用优惠券(按钮）
        tvChargeDesc = findViewById(getIdByName("tv_charge_desc", "id"));//人工充值描述内容
        tvPayCount = findViewById(getIdByName("tv_pay_count", "id"));//需要支付多少钱
        tvTitle = findViewById(getIdByName("tv_title", "id"));//顶部标题
        tvCustomer = findViewById(getIdByName("tv_customer", "id"));

        //充值描述可滚动
        tvChargeDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
        //给原价设置删除线
        tvCutPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        //闪屏SDK不显示人工客服
        if(isSplashSDK()){
            tvCustomer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 选择优惠券，刷新界面
     */
    private void refreshCoupon(int pos) {
        // Marks only the coupon at pos as selected and hands it to the presenter. For example,
        // with three coupons and pos 1, items 0 and 2 are cleared and item 1 is selected and
        // passed to setCoupon. An out-of-range pos such as -1 clears all of them. The adapter is
        // refreshed only if selectCoupon has already built it.
        List<Coupon> couponList = presenter.getCoupon();
        if (couponList != null && !couponList.isEmpty()) {
            for (int i = 0; i < couponList.size(); i++) {
                //i是当前下标号，pos是点击的下标号（设置选中狀態）
                couponList.get(i).setSelect(i == pos);
                if (i == pos) {
                    couponList.get(i).setSelect(true);
                    presenter.setCoupon(couponList.get(i));
                }
            }
            if (couponAdapter != null) {
                couponAdapter.setData(couponList);
                couponAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 选择优惠券
     */
    private void selectCoupon() {
        List<Coupon> couponList = presenter.getCoupon();
        if (couponList != null && !couponList.isEmpty()) {
            // The adapter is built once, on the first visit to the coupon panel, from the list as
            // it is at that moment, and later visits reuse it. With a null or empty list, nothing
            // is set on lvCoupon.
            if (couponAdapter == null) {
                couponAdapter = new CouponAdapter(mContext, couponList, new CouponAdapter.SelectListener() {
                    @Override
                    public void onSelect(int pos) {
                        refreshCoupon(pos);
                        // Runs after refreshCoupon, so unchecking rbUnCoupon re-enables coupon use
                        // with the coupon just chosen.
                        rbUnCoupon.setChecked(false);
                    }
                });
            }
            lvCoupon.setAdapter(couponAdapter);
        }
    }

    /**
     * 返回按钮
     */
    void back(View v) {
        // Hides both the coupon panel and the charge panel, so this returns to the pay panel from
        // whichever sub-panel is open.
        payLayout.setVisibility(View.VISIBLE);
        couponLayout.setVisibility(View.GONE);
        ivBack.setVisibility(View.GONE);
        chargeLayout.setVisibility(View.GONE);
        tvTitle.setText("收银台");
    }

    /**
     * 取消支付
     */
    @Override
    public void cancel() {
        super.cancel();
        // super.cancel always runs, but the cancel is reported to the presenter and forwarded as
        // code -1 only when a listener was given.
        if(mListener != null){
            presenter.reportPay(false);
            mListener.onFailure(-1, "取消支付");
        }
    }

    /**
     * 选择优惠卷
     */
    void coupon(View v) {
        //跳转到优惠券列表
        LogUtil.i("tv_coupon clicked");
        selectCoupon();
        payLayout.setVisibility(View.GONE);//修改支付布局为隐藏
        couponLayout.setVisibility(View.VISIBLE);//修改优惠券布局为可见
        ivBack.setVisibility(View.VISIBLE);//修改返回按钮为可见
        tvTitle.setText("请选择代金券");//修改顶部标题
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // paySuccess, onFailure and the back-key path each dismiss the dialog before notifying the
        // listener, so the presenter is detached before the caller hears the result.
        presenter.detachView();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // When a Dialog is shown, onCreate runs before the window is attached, so the views exist
        // by the time the presenter's callbacks update them.
        presenter.initData();
    }

    /**
     * 点击选项
     */
    @Override
    public void onClick(View v) {
        //开始选择使用支付宝方式
        if (v == vAlipay) {
            presenter.toPay("alipay");
            //hbpay:花呗支付
         } else if (v == vHuabei) {
             presenter.toPay("hbpay");
        //开始选择使用微信方式
        } else if (v == vWechat) {
            // Repeated taps start nothing until the flag is cleared by a result or by
            // setWxPay(false).
            if (!isWxPayClick) {
                isWxPayClick = true;
                presenter.toPay("wxpay");
            }
        //开始选择使用余额方式
        } else if (v == vWallet) {
            // When a coupon is selected, wtpay starts only after the user confirms paying the
            // original price. The 返回 button has no listener, so it just closes the confirmation.
            if (presenter.isCouponSelected()) {
                //选择了优惠券时提示钱包支付不享受代金券优惠
                new PayConfirmDialog.Builder(mContext)
                        .setTitle("使用钱包支付将不可享受代金券优惠，当前订单将按原价支付，是否继续支付？")
                        .setCancelable(false)
                        .setNegativeButton("返回", null)
                        .setPositiveButton("继续", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.toPay("wtpay");
                            }
                        }).show();
            } else {
                presenter.toPay("wtpay");
            }
        //进入人工充值入口
        } else if(v == tvCustomer){
            toCustomer(v);
        //返回支付页面，并结束优惠券选择
        } else if (v == ivBack) {
            back(v);
        //点击使用优惠券（打开优惠券选择布局）
        } else if (v == tvCoupon) {
            coupon(v);
        }
    }

    /**
     * 打开Dialog及初始化界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation at creation picks both the layout and the window height: landscape uses
        // the landscape layout at full height, portrait uses the portrait layout with wrapped
        // height. Width wraps in both cases.
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setContentView(getIdByName("sy37_pay_dialog_landscape","layout"));
        }else {
            setContentView(getIdByName("sy37_pay_dialog_portrait","layout"));
        }
        // initView must come first, because initAction sets listeners on the views it finds.
        initView();
        initAction();
        //设置dialog大小
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);
        }
    }

    /**
     * 支付失败
     */
    @Override
    public void onFailure(int code, String message) {
        dismiss();
        // Clearing the flag stops a later focus change from triggering checkWxPay for an attempt
        // that has already finished.
        if(isWxPayClick){
            isWxPayClick = false;
        }
        //原生支付流程-支付回调失败
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.PAY_CALLBACK_FAIL_NATIVE,true);
        mListener.onFailure(code, message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回，提示是否继续支付
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key never closes the dialog directly. It shows a non-cancelable
            // confirmation and returns true to consume the key. 返回 reports the cancel and then
            // calls dismiss rather than cancel, so the cancel is not reported a second time. 确定
            // only closes the confirmation.
            new PayConfirmDialog.Builder(mContext)
                    .setTitle("交易尚未完成，是否继续支付？")
                    .setCancelable(false)
                    .setNegativeButton("返回", new View.OnClickListener() {//返回，关闭支付界面
                        @Override
                        public void onClick(View v) {
                            if(mListener != null){
                                presenter.reportPay(false);
                                mListener.onFailure(-1, "取消支付");
                            }
                            dismiss();
                        }
                    })
                    .setPositiveButton("确定", null)//保持支付界面，继续支付
                    .show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
         //（微信支付中使用）2.调用checkWxPay检测支付结果
        if (hasFocus && isWxPayClick) {
            presenter.checkWxPay();
        }
    }

    /**
     * 支付成功
     */
    @Override
    public void paySuccess() {
        showToast("支付成功！");
        dismiss();
        // WX_SUCC_NATIVE is tracked only when the success follows a wxpay attempt, while
        // PAY_CALLBACK_SUCC_NATIVE is tracked for every success.
        if(isWxPayClick){
            isWxPayClick = false;
            SqTrackActionManager.getInstance().trackAction(SqTrackAction.WX_SUCC_NATIVE,true);
        }
        //原生支付流程-支付回调成功
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.PAY_CALLBACK_SUCC_NATIVE,true);
        mListener.onSuccess();
    }

    /**
     * 显示原价
     */
    @Override
    public void setCutPrice(String price){
        // Always makes the original price visible, whereas showCutPrice can hide it again.
        tvCutPrice.setVisibility(View.VISIBLE);
        tvCutPrice.setText(price);
    }

    /**
     * 显示需要支付的金额
     */
    @Override
    public void setMoney(String money) {
        tvPayCount.setText(money);
    }

    /**
     * （微信支付中使用）1.记录调起微信支付，onWindowFocusChanged中触发检测支付情况checkWxPay
     */
    @Override
    public void setWxPay(boolean isWX) {
        isWxPayClick = isWX;
    }

    /**
     * 优惠卷可用
     */
    @Override
    public void showCoupon(String text) {
        tvCoupon.setText(text);
        // Enables tvCoupon, whose click opens the coupon panel through onClick.
        tvCoupon.setEnabled(true);
        tvCoupon.setClickable(true);
    }

    /**
     * 显示是否要切钱（剪去的优惠金额）
     */
    @Override
    public void showCutPrice(boolean isCutPrice) {
        tvCutPrice.setVisibility(isCutPrice ? View.VISIBLE : View.GONE);
    }

    /**
     * 给支付方式赋值并显示
     */
    @Override
    public void showPayWay(PayWay payWay) {
        // A null PayWay leaves every view unchanged.
        if (payWay != null) {
            vAlipay.setVisibility(payWay.isAlipay() ? View.VISIBLE : View.GONE);//是否支持支付宝支付
            vWechat.setVisibility(payWay.isWechat() ? View.VISIBLE : View.GONE);//是否支持微信支付
            vHuabei.setVisibility(payWay.isHuabei() ? View.VISIBLE : View.GONE);//是否支持花呗支付

            // The charge text is replaced only when it is non-empty. The regex matches a literal
            // backslash followed by n, so text containing those two characters shows a real line
            // break there.
            if (!TextUtils.isEmpty(payWay.getChargeDesc())) {
                //\\n替换为\n显示
                String text = payWay.getChargeDesc().replaceAll("\\\\n", "\n");
                tvChargeDesc.setText(text);
            }
            //闪屏sdk不显示人工客服
            if(!isSplashSDK() && payWay.isLabor()){
                tvCustomer.setVisibility(View.VISIBLE);
            }else {
                tvCustomer.setVisibility(View.INVISIBLE);
            }
            //描述
            tvAlipayDesc.setText(payWay.getAlipayTips());
            tvWechatDesc.setText(payWay.getWechatTips());
            tvHuabeiDesc.setText(payWay.getHuabeiTips());
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示余额
     */
    @Override
    public void showWallet(Wallet wallet) {
        vWallet.setVisibility(View.VISIBLE);
        // wallet must be non-null. If getUb() gives 12.5, the text reads 余额：12.5元.
        tvWallet.setText("余额：" + wallet.getUb() + "元");
    }

    /**
     * 切换显示
     */
    void toCustomer(View v) {
        //原生支付流程-手动充值切换
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.MANUAL_P_NATIVE,true);

        payLayout.setVisibility(View.GONE);//支付方式布局（隐藏）
        chargeLayout.setVisibility(View.VISIBLE);//人工充值布局（显示）
        ivBack.setVisibility(View.VISIBLE);//返回键（显示）
        tvTitle.setText("人工充值");//标题
    }
}
