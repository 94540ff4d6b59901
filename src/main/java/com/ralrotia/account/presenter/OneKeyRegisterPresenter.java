/*
 * Presenter for the one-key registration dialog. It checks that the agreement box is ticked and
 * that SEND_SMS is granted, sends a registration SMS through AccountLogic, and then polls the
 * server for the result with the returned vsign. Each poll is posted on a main-looper Handler
 * three seconds after a network failure or a state of -9, up to MAX_QUERY_TIMES retries, while
 * retryCount, isRetryQuery and loadingDialog carry the progress between callbacks. The view hears
 * the outcome through onSuccess or onFailure, and a toast goes with each failure.
 */
package com.ralrotia.account.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.belvazo.common.dialog.LoadingDialog;
import com.belvazo.common.mvp.BasePresenter;
import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.PermissionHelper;
import com.belvazo.common.util.SDKError;
import com.belvazo.common.util.ToastUtil;
import com.ralrotia.account.AccountLogic;
import com.ralrotia.account.SendMsgHelper;
import com.ralrotia.account.uagree.UAgreeManager;
import com.ralrotia.account.view.IOneKeyRegisterDialog;

import java.util.Map;

/**
 * 点击一键注册后的UI逻辑
 */
public class OneKeyRegisterPresenter extends BasePresenter<IOneKeyRegisterDialog> implements IOneKeyRegisterPresenter {

    /**
     * 协议页面是否勾选
     */
    private boolean clauseStatus = true;
    /**
     * Created on the first registration and then reused; it is made non-cancelable so back-press
     * cannot close it, and the success, failure and timeout paths dismiss it.
     */
    private LoadingDialog loadingDialog;
    /**
     * 重试查询注册结果次数
     */
    private int retryCount = 0;
    /**
     * 是否需要重试查询注册结果
     */
    private boolean isRetryQuery = true;
    /**
     * 重试查询注册结果时间阈值/ms
     */
    private static final long QUERY_REGISTER_THRESHOLD = 3 * 1000;
    /**
     * 查询注册结果最大次数
     */
    private static final int MAX_QUERY_TIMES = 20;

    /**
     * 重试查询注册结果Handler
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public OneKeyRegisterPresenter(Context context, IOneKeyRegisterDialog oneKeyRegisterDialog) {
        super(context, oneKeyRegisterDialog);
    }


    @Override
    public void clauseClick(boolean selected) {
        this.clauseStatus = selected;
    }

    @Override
    public void oneKeyRegister() {
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.CLICK_ENTER_NOW);
        String[] permission = {Manifest.permission.SEND_SMS};
        // An unticked box only shows the agreement toast. A missing permission triggers a request
        // and returns without registering, so the user must tap again after granting it.
        if (!clauseStatus) {
            UAgreeManager.getInstance(context).showUAgreeToast();
        } else {
            //如果没有授权发送短信，重新申请一次，申请的结果暂时不处理
            if (!PermissionHelper.getInstance((Activity) context).checkPermissions(permission)) {
                requestSMSPermission();
            } else {
                doRegister();
            }
        }
    }

    @Override
    public void toClausePage() {
        UAgreeManager.getInstance(context).showUserProtocol();
    }

    @Override
    public void toPolicy() {
        UAgreeManager.getInstance(context).showPolicy();
    }


    /**
     * 初始化数据需要
     */
    @Override
    public void initData() {
        super.initData();
        checkUAgree();
    }

    private void checkUAgree() {
        // mView is used without a null check here, so the view must already be attached when
        // initData runs.
        if (UAgreeManager.getInstance(context).needShow(UAgreeManager.TYPE_REGISTER)) {
            mView.changeUAgreeCbStatus(false);
        }
    }

    /**
     * 发送注册短信，成功后查询注册结果
     */
    private void doRegister() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
        loadingDialog.setMessage("短信发送中");
        // Each registration queries from retry 0, whatever an earlier attempt left behind.
        retryCount = 0;
        isRetryQuery = true;
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.REQUEST_REGISTER_API);

        // The toast text depends on the failure code, while the view always receives the same
        // generic message together with that code.
        AccountLogic.getInstance(context).sendRegMsg(new AccountLogic.RegMsgListener() {
            @Override
            public void onFailure(int code, String msg) {
                loadingDialog.dismiss();
                if (code == SendMsgHelper.ERROR_NO_SIM) {
                    ToastUtil.showToast(context, "SIM卡不可用");
                } else if (code == SendMsgHelper.ERROR_SEND) {
                    ToastUtil.showToast(context, "短信发送超时，请检查发送短信权限是否开启");
                } else {
                    ToastUtil.showToast(context, "发送短信失败");
                }
                if (mView != null) {
                    mView.onFailure(code, "发送短信失败");
                }
            }

            @Override
            public void onSuccess(String vsign) {
                loadingDialog.setMessage("注册中");
                // retryCount is 0 here, so the first query shows no counter.
                queryMsgRegResult(vsign, retryCount);
            }
        });
    }

    /**
     * 查询短信注册结果
     *
     * @param vsign 流水号
     * @param retry 重试次数
     */
    private void queryMsgRegResult(final String vsign, int retry) {
        // The counter appears only for retries 1 to 20 and only while the dialog is visible; the
        // third retry, for example, shows "注册中(3)".
        if ((retry >= 1 && retry <= MAX_QUERY_TIMES) && (loadingDialog != null && loadingDialog.isShowing())) {
            loadingDialog.setMessage("注册中(" + retry + ")");
        }

        //重试超过最大次数，停止重试，弹toast，
        if (retry > MAX_QUERY_TIMES) {
            // Turning this off keeps retryQueryMsgRegResult from posting more queries. It is set
            // back to true in onSuccess and when a new registration starts.
            isRetryQuery = false;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtil.showToast(context, "连接超时，请使用手机号码验证注册");
            if (mView != null) {
                mView.onFailure(210, "连接超时，请使用手机号码验证注册");
            }
            return;
        }

        AccountLogic.getInstance(context).queryMsgRegResult(vsign, new AccountLogic.AccountListener() {
            @Override
            public void onFailure(int state, String errMsg) {
                // A network failure and a state of -9 both schedule another query with the same
                // vsign. Any other state ends the registration and passes that state and message
                // to the view.
                if (state == SDKError.NET_REQUEST_FAIL.code) { // 网络请求失败，利用流水号再次查询注册结果
                    retryQueryMsgRegResult(vsign);
                } else {
                    LogUtil.e("短信注册查询失败" + ",retryCount:" + retryCount + " | state" + state + " | errMsg:" + errMsg);
                    //注册尚未完成，利用流水号再次查询注册结果
                    if (state == -9) {
                        retryQueryMsgRegResult(vsign);
                    } else {  //注册失败
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ToastUtil.showToast(context, errMsg);
                        LogUtil.e("one key register fail, show register");
                        if (mView != null) {
                            mView.onFailure(state, errMsg);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(Map<String, String> result) {
                // Resetting here means a later registration starts polling from the beginning.
                retryCount = 0;
                isRetryQuery = true;
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.SUCCESS_OF_REGISTER_ACCOUNT, true);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if (mView != null) {
                    mView.onSuccess(result);
                }
            }
        });
    }


    /**
     * 申请短信权限
     */
    private void requestSMSPermission() {
        String[] permissions = {Manifest.permission.SEND_SMS};
        // The request code is 1111 and the result is only logged, so granting the permission does
        // not restart the registration.
        PermissionHelper.getInstance((Activity) context).requestPermissions(
                permissions, 1111, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
                        if (grantResults.length > 0) {
                            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//同意授权
                                LogUtil.d("申请短信权限成功，回调再次点击");
                            }
                        }
                    }
                });
    }


    /**
     * 重试查询注册结果
     */
    private void retryQueryMsgRegResult(final String vsign) {
        // The runnable reads retryCount when it runs rather than when it is posted. After five
        // retries the posted query therefore goes out with retry 5, unless something changes the
        // field in the meantime.
        retryCount++;
        if (isRetryQuery) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryMsgRegResult(vsign, retryCount);
                }
            }, QUERY_REGISTER_THRESHOLD);
        }
    }
}
