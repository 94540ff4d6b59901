/*
 * Drives a native payment screen: on init it loads the available pay ways, then the wallet balance
 * when wallet pay is offered, and the usable coupons, and pushes prices and choices to the view.
 * The order, order logic, view and current pay way are inherited from the base presenter. The
 * selected coupon and the filtered coupon list are the state kept here; the selected coupon sets
 * the shown price and the coupon code sent with non-wallet payments. toPay records a tracking
 * event, then routes wallet pay and the other channels to separate requests whose callbacks report
 * the result to the view.
 */
package com.ralrotia.order.presenter;

import android.content.Context;

import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.Base64;
import com.belvazo.common.util.LogUtil;
import com.ralrotia.order.OrderData;
import com.ralrotia.order.bean.Coupon;
import com.ralrotia.order.bean.PayOrder;
import com.ralrotia.order.bean.PayWay;
import com.ralrotia.order.bean.Wallet;
import com.ralrotia.order.view.INativePayView;

import java.util.ArrayList;
import java.util.List;

public class NativePayPresenter extends BasePayPresenter<INativePayView> implements INativePayPresenter {

    /**
     * Null means no coupon; set by setCoupon and cleared by useCoupon(false).
     */
    private Coupon selectedCoupon;
    /**
     * Holds only available coupons; stays null until the coupon request returns a non-empty list,
     * and may then be empty if none are available.
     */
    private List<Coupon> couponList;

    public NativePayPresenter(Context context, INativePayView view) {
        super(context, view);
    }

    /**
     * Prefixes the yuan sign to the float's default text, so 40f becomes "¥40.0" and 0.01f becomes
     * "¥0.01".
     */
    private String formatPrice(float price) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\u00A5").append(price);
        return stringBuilder.toString();
    }

    @Override
    public List<Coupon> getCoupon() {
        return couponList;
    }

    @Override
    public void initData() {
        // Only the pay way chain shows and hides the loading indicator; the coupon request never
        // touches it.
        initPayWay();
        initCoupon();
        if (mView != null) {
            mView.setMoney(formatPrice(mOrder.getMoney()));
        }
    }

    @Override
    public boolean isCouponSelected() {
        return selectedCoupon != null;
    }

    @Override
    public void setCoupon(Coupon coupon) {
        // Expects a non-null coupon. Example: order money 50 and amount 10 give 40, shown as
        // ¥40.0; amount 60 gives -10, which is raised to the 0.01 floor so the price never reaches
        // zero.
        selectedCoupon = coupon;
        float cutPrice = selectedCoupon.getAmount();
        float realPrice = mOrder.getMoney() - cutPrice;
        realPrice = realPrice > 0 ? realPrice : 0.01f;
        if (mView != null) {
            mView.showCoupon(selectedCoupon.getName()); // 优惠券文字显示内容
            mView.setCutPrice(formatPrice(cutPrice));
            mView.showCutPrice(true);
            mView.setMoney(formatPrice(realPrice));
        }
    }

    /**
     * 初始化代金券
     */
    private void initCoupon() {
        orderLogic.getCoupons(mOrder.getMoid(), mOrder.getMoney(), mOrder.getDsid(),
                new OrderData.PayCallback<List<Coupon>>() {
                    @Override
                    public void onSuccess(List<Coupon> couponList) {
                        // A null or empty result leaves couponList as it was, so getCoupon keeps
                        // returning its earlier value.
                        if (couponList == null || couponList.isEmpty()) {
                            return;
                        }
                        // A fresh list replaces any earlier one and keeps only coupons whose
                        // isAvailable is true.
                        NativePayPresenter.this.couponList = new ArrayList<>();
                        for (Coupon coupon : couponList) {
                            if (coupon.isAvailable()) {
                                NativePayPresenter.this.couponList.add(coupon);
                            }
                        }
                        if (!NativePayPresenter.this.couponList.isEmpty()) {
                            // The first available coupon is chosen automatically, and its select
                            // flag is set so a coupon list shows it checked.
                            setCoupon(NativePayPresenter.this.couponList.get(0));
                            NativePayPresenter.this.couponList.get(0).setSelect(true);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        LogUtil.i("初始化代金券失败 code:" + errorCode + ", msg:" + msg);
                    }
                });
    }

    /**
     * 获取可用支付方式
     */
    private void initPayWay() {
        if (mView != null) {
            mView.showLoading();
        }
        orderLogic.getAvailablePWays(mOrder.getMoid(), new OrderData.PayCallback<PayWay>() {
            @Override
            public void onSuccess(PayWay payWay) {
                if (mView != null) {
                    mView.showPayWay(payWay);
                }
                // Wallet pay needs the balance first, so loading stays up until initWallet's
                // callback hides it.
                if (payWay.isWallet()) {
                    LogUtil.i("钱包支付显示，请求钱包余额");
                    initWallet();
                } else {
                    if (mView != null) {
                        mView.hideLoading();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (mView != null) {
                    mView.hideLoading();
                }
                LogUtil.i("初始化支付方式失败 code:" + errorCode + ", msg:" + msg);
            }
        });
    }

    /**
     * 钱包支付初始化
     */
    private void initWallet() {
        orderLogic.getWalletBalance(mOrder.getMoid(), new OrderData.PayCallback<Wallet>() {
            @Override
            public void onSuccess(Wallet wallet) {
                // The wallet option appears only when the balance covers the full order money, not
                // the coupon-reduced price; loading is hidden either way.
                if (wallet.getUb() >= mOrder.getMoney() && mView != null) {
                    mView.showWallet(wallet);
                }
                if (mView != null) {
                    mView.hideLoading();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                LogUtil.i("初始化钱包余额失败 code:" + errorCode + ", msg:" + msg);
                if (mView != null) {
                    mView.hideLoading();
                }
            }
        });
    }

    @Override
    public void toPay(String pwid) {
        currentPayWay = pwid;
        // Records a confirm event for the four known ids; any other id records nothing but still
        // goes to otherPay.
        switch (pwid) {
            case "wxpay":
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.WX_P_CONFIRM_NAITVE, true);
                break;
            case "alipay":
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.ZFB_P_CONFIRM_NATIVE, true);
                break;
            case "wtpay":
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.WALLET_P_CONFIRM_NATIVE, true);
                break;
            case "hbpay":
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.HUABEI_P_CONFIRM_NATIVE, true);
                break;
            default:
        }
        if (pwid.equals("wtpay")) {
            walletPay();
        } else {
            otherPay(pwid);
        }
    }

    @Override
    public void useCoupon(boolean use) {
        // Only turning coupons off has an effect: it drops the selection and restores the full
        // price; true leaves everything as it is.
        if (!use) {
            selectedCoupon = null;
            if (mView != null) {
                mView.showCutPrice(false);
                mView.setMoney(formatPrice(mOrder.getMoney()));
            }
        }
    }

    /**
     * 钱包支付
     */
    private void walletPay() {
        // Sends the full order money and order fields with no coupon code; success tracks, reports
        // and tells the view it succeeded, failure reports and shows the server message.
        orderLogic.walletPay(mOrder.getMoid(), mOrder.getDsid(), mOrder.getDoid(), mOrder.getDrid(),
                mOrder.getDrname(), mOrder.getDext(), mOrder.getMoney(), new OrderData.PayCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean payResult) {
                        SqTrackActionManager.getInstance().trackAction(SqTrackAction.WALLET_SUCC_NATIVE, true);
                        reportPay(true);
                        if (mView != null) {
                            mView.showToast("支付成功！");
                            mView.paySuccess();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        LogUtil.e("支付失败code:" + errorCode + ",msg:" + msg);
                        reportPay(false);
                        if (mView != null) {
                            mView.showToast(msg);
                        }
                    }
                });
    }

    /**
     * 其他方式支付
     * @param pwid 支付方式id
     */
    private void otherPay(final String pwid) {
        // Huabei pay is sent on the alipay channel with an isHbPay flag, so its reply takes the
        // alipay branch below.
        final boolean isHbPay = pwid.equals("hbpay");
        final String channel = isHbPay ? "alipay" : pwid;
        // The selected coupon's code is attached; without one an empty code is sent.
        String code = selectedCoupon != null ? selectedCoupon.getCode() : "";
        orderLogic.otherPay(mOrder.getMoney(), channel, mOrder.getMoid(), isHbPay, code, new OrderData.PayCallback<PayOrder>() {
            @Override
            public void onSuccess(PayOrder payOrder) {
                LogUtil.i("下单成功：" + payOrder.toString());
                if (channel.equals("alipay")) {
                    // For alipay the trade field holds Base64 text that decodes to the URL passed
                    // to toAlipay.
                    String aliUrlBase64 = payOrder.getTrade();
                    String url = new String(Base64.decode(aliUrlBase64)); //解码
                    LogUtil.i("alipay:" + url);
                    toAlipay(url, true);

                } else if (channel.equals("wxpay")) {
                    String url = payOrder.getTrade();
                    // For wxpay the trade field is passed as it is, and the order uuid is kept in
                    // the inherited wxOrderId.
                    wxOrderId = payOrder.getUuid();
                    LogUtil.i("wechat-->url:" + url + ", uuid:" + wxOrderId);
                    toWxPay(url);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                LogUtil.i("下单失败code:" + errorCode + ", msg: " + msg);
                if (mView != null) {
                    // The WeChat pay flag is reset on every failure, whatever the channel.
                    mView.setWxPay(false);
                    mView.showToast(msg);
                }
            }
        });
    }
}
