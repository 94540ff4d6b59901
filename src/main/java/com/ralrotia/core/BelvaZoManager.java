/*
 * A single shared instance is the game's entry point for activation, login, account change,
 * logout, payment and sharing. init sends the activation request and keeps the answer's data,
 * which pay later reads for the order server address, so a successful init must come before pay.
 * login and changeAccount hand the account module a wrapper that turns the result map into a
 * Bundle, shows the notice and then tells AuthManager. share chains a share-source request, an
 * image download and a WeChat share, and reports one result to the listener.
 */
package com.ralrotia.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.belvazo.auth.AuthManager;

import com.belvazo.common.eventbus.SActiveEvent;
import com.belvazo.common.mod.ModHelper;
import com.belvazo.common.mod.account.ILoginListener;
import com.belvazo.common.mod.order.IPayListener;
import com.belvazo.common.mod.order.Order;
import com.belvazo.common.request.BaseRequestManager;
import com.belvazo.msdk.share.manager.ShareRequestManager.BaseResponseBean;
import com.belvazo.common.notice.SQNoticeDialog;
import com.belvazo.common.util.AsyncImageLoader;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.ToastUtil;
import com.belvazo.msdk.api.order.OrderBean;
import com.belvazo.msdk.api.order.OrderManager;
import com.belvazo.msdk.config.MultiSdkManager;
import com.belvazo.msdk.share.bean.ShareBean;
import com.belvazo.msdk.share.bean.ShareMediaParser;
import com.belvazo.msdk.share.manager.ShareRequestManager;
import com.belvazo.msdk.utils.NoticeUtils;
import com.ralrotia.account.AccountModImpl;
import com.ralrotia.account.auth.PayAddictionCache;
import com.social.sdk.SocialApi;
import com.social.sdk.common.listener.OnShareListener;
import com.social.sdk.platform.PlatformType;
import com.sq.eventbus.core.a_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's entry to the BelvaZo SDK: init, login, change account, logout, pay.
 */
public class BelvaZoManager {

    public static final String ACTIVE_URL = "http://m.api.gamesdk.example/sdk/active";

    private static BelvaZoManager sInstance;

    /**
     * data of the activation answer (p, u.pay), kept for the order module.
     */
    private String mActiveData;

    /**
     * Lazily creates the instance under the class lock, so concurrent first calls still share one
     * object for the whole process.
     */
    public static synchronized BelvaZoManager getInstance() {
        if (sInstance == null) {
            sInstance = new BelvaZoManager();
        }
        return sInstance;
    }

    /**
     * Reads the SDK config, creates the modules and activates the app with the server. The
     * listener hears onSuccess, or onFailture with the server's state and message.
     */
    public void init(Context context, final SQResultListener listener) {
        // The SDK config and the modules are set up before the activation request is sent.
        MultiSdkManager.getInstance().init(context);
        ModHelper.init(context);
        new BaseRequestManager(context).sendRequest(ACTIVE_URL, new HashMap<String, String>(),
                new BaseRequestManager.BaseRequestCallback() {
                    @Override
                    public void onSuccess(BaseResponseBean responseBean) {
                        // A delivered answer can still carry a refused state in its envelope, so
                        // isSuccess decides the branch, and a refusal reaches the listener with
                        // the server's own state and message.
                        if (responseBean.isSuccess()) {
                            // orderUrl reads only this field, so until an activation succeeds it
                            // stays null and every pay gets an empty order address.
                            mActiveData = responseBean.getData();
                            LogUtil.i("activated: " + mActiveData);
                            // The same activation data is also passed on as an SActiveEvent
                            // through a_2.
                            a_2.d().g(new SActiveEvent(mActiveData));
                            // listener is used without a null check, so init needs a non-null
                            // listener.
                            listener.onSuccess(new Bundle());
                        } else {
                            listener.onFailture(responseBean.getState(), responseBean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int state, String msg) {
                        listener.onFailture(state, msg);
                    }
                });
    }

    /**
     * The account module gets a wrapper, not the game's listener, and that wrapper also uses
     * loginCallback without a null check.
     */
    public void login(Context context, SQResultListener listener) {
        ModHelper.getAccountMod(context).login(loginListener(context, listener));
    }

    public void changeAccount(Context context, SQResultListener listener) {
        ModHelper.getAccountMod(context).changeAccount(loginListener(context, listener));
    }

    /**
     * Hands the game activity's result on to the account module (the QQ / WeChat sign-in answer).
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        ((AccountModImpl) ModHelper.getAccountMod(context)).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the signed-in account; the listener, when given, hears onSuccess.
     */
    public void logout(Context context, SQResultListener listener) {
        // The account module forgets the account first, and AuthManager is told afterwards; unlike
        // login, the listener here may be null.
        ModHelper.getAccountMod(context).logout();
        AuthManager.getInstance().onLogout();
        if (listener != null) {
            listener.onSuccess(new Bundle());
        }
    }

    /**
     * Makes the order with the order server named by the activation answer (p.order), then pays it in the
     * order module. The listener hears one result: onSuccess, or onFailture with the code and message.
     */
    public void pay(final Activity activity, String doid, String dpt, String dcn, String dsid, String dsname,
                    String dext, String drid, String drname, int drlevel, float dmoney, int dradio,
                    final SQResultListener listener) {
        // When recharge is not allowed, the toast is shown and the failure goes through the same
        // null-tolerant wrapper with the cache's code, and no order is made.
        if (!PayAddictionCache.allowRecharge()) {
            ToastUtil.showToast(activity, PayAddictionCache.toastContent());
            payListener(listener).onFailure(PayAddictionCache.payAddictionBean.getCode(), PayAddictionCache.toastContent());
            return;
        }
        final OrderBean bean = new OrderBean();
        bean.setDoid(doid);
        bean.setDpt(dpt);
        bean.setDcn(dcn);
        bean.setDsid(dsid);
        bean.setDsname(dsname);
        bean.setDext(dext);
        bean.setDrid(drid);
        bean.setDrname(drname);
        bean.setDrlevel(drlevel);
        bean.setDmoney(dmoney);
        bean.setDradio(dradio);
        // The order server address comes from the activation data and may be empty if init has not
        // succeeded.
        new OrderManager(activity).makeOrder(bean, orderUrl(), new OrderManager.OrderListener() {
            @Override
            public void onSuccess(int payCode, String orderId, String orderData) {
                // The server's order id joins the bean in an Order, and the order module reports
                // the final result through the wrapper; bean is final so this callback can capture
                // it.
                ModHelper.getOrderMod(activity).pay(activity, new Order(bean, orderId), payListener(listener));
            }

            @Override
            public void onFailure(int payCode, String msg) {
                payListener(listener).onFailure(payCode, msg);
            }
        });
    }

    private String orderUrl() {
        try {
            // With data {"p":{"order":"X"}} this gives "X"; a missing p or order, or data that is
            // not JSON, throws JSONException and gives "", while null data gives "" without
            // logging.
            return mActiveData == null ? "" : new JSONObject(mActiveData).getJSONObject("p").getString("order");
        } catch (JSONException e) {
            LogUtil.e("no order url, not activated: " + e);
            return "";
        }
    }

    /**
     * Forwards the pay result to the given callback
     */
    private IPayListener payListener(final SQResultListener payListener) {
        // Each call makes a fresh wrapper that drops the result when the game passed no listener.
        return new IPayListener() {
            public void onFailure(final int code, final String msg) {
                if (payListener != null) {
                    payListener.onFailture(code, msg);
                }
            }

            public void onSuccess() {
                if (payListener != null) {
                    payListener.onSuccess(new Bundle());
                }
            }
        };
    }

    /**
     * Forwards the login result to the given callback
     */
    private ILoginListener loginListener(final Context context, final SQResultListener loginCallback) {
        return new ILoginListener() {
            public void onFailure(final int code, final String msg) {
                loginCallback.onFailture(code, msg);
            }

            public void onSuccess(final Map<String, String> map) {
                // The notice address from the result map is stored before the game hears of the
                // login, and the notice is shown after the game's callback.
                NoticeUtils.refreshNurl(map.get("nurl"));
                loginCallback.onSuccess(mapToBundle(map));
                NoticeUtils.showNotice(context, new SQNoticeDialog.OnCloseListener() {
                    @Override
                    public void onClose() {
                        // AuthManager hears of the login only when the notice closes, and the cast
                        // means login and changeAccount need an Activity as context.
                        AuthManager.getInstance().onLogin((Activity) context, map.get("userid"));
                    }
                });
            }
        };
    }

    /**
     * Shares the share source of the invite code to WeChat: the picture (type 1) or the web page with it as thumb
     * (type 2). The listener hears onSuccess with what was shared (type, title, url, image), or onFailture.
     */
    public void share(final Activity activity, String invitecode, final SQResultListener listener) {
        // Each failing step ends the chain with one onFailture: the server's state for request or
        // envelope errors, and -1 for a failed image load or share.
        new ShareRequestManager(activity).getShareSources(invitecode, new ShareRequestManager.BaseRequestCallback() {
            @Override
            public void onSuccess(BaseResponseBean response) {
                if (!response.isSuccess()) {
                    listener.onFailture(response.getState(), response.getMsg());
                    return;
                }
                final ShareBean bean = new ShareBean();
                bean.parse(response.getData());
                // No ImageView is given, so the loaded bitmap reaches only this callback.
                new AsyncImageLoader(activity).loadDrawable(bean.getImg(), null, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Bitmap bitmap, ImageView imageView, String imageUrl) {
                        // Without the picture there is nothing to share, so the chain stops here.
                        if (bitmap == null) {
                            listener.onFailture(-1, "share image load failed");
                            return;
                        }
                        // The bitmap is set on the bean before ShareMediaParser reads it, so the
                        // shared media carries the picture.
                        bean.setBitmap(bitmap);
                        // The social API is initialised with this activity before every share.
                        SocialApi.init(activity);
                        SocialApi.getInstance().share(activity, PlatformType.WECHAT, ShareMediaParser.parse(bean),
                                new OnShareListener() {
                                    @Override
                                    public void onSuccess(PlatformType platform) {
                                        // The bundle repeats the bean's type, title, landing page
                                        // and bitmap, so the game knows what was shared.
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("type", bean.getType());
                                        bundle.putString("title", bean.getTitle());
                                        bundle.putString("url", bean.getLandingPageUrl());
                                        bundle.putParcelable("image", bean.getBitmap());
                                        listener.onSuccess(bundle);
                                    }

                                    @Override
                                    public void onFailure(PlatformType platform, String msg) {
                                        listener.onFailture(-1, msg);
                                    }
                                });
                    }
                });
            }

            @Override
            public void onFailure(int state, String msg) {
                listener.onFailture(state, msg);
            }
        });
    }

    /**
     * Every entry of the login result map, as strings.
     */
    private static Bundle mapToBundle(Map<String, String> map) {
        // A null map gives an empty bundle; a map of userid "7" and token "t" gives a bundle with
        // those two string entries.
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }
}
