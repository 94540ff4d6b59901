/*
 * Shows an amount-entry form inside an SdkDialog, checks the typed amount and, on confirm, starts
 * SDKActivity with that amount plus the order fields copied from the incoming bundle. Every close
 * of the dialog finishes the host activity. The isLoginDialogAutoCancel flag decides whether that
 * close is also reported to the pay listener as a cancel.
 */
package com.calrovel.game.sdk.view.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calrovel.game.sdk.QYSDKStatusCode;
import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.util.Utils;
import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.util.UtilResources;

public class PayGameUserEnterView extends RelativeLayout implements View.OnClickListener {

	private Activity mActivity;
	private SdkDialog mSdkDialog;
	private View convertMainView;
	private LinearLayout layRechargeUserEngerExit;// 关闭游戏内部充值界面
	private EditText edtUserEnterValue;// 输入要充值的钱数
	private Button btnCancel;// 取消按钮
	private Button btnConfirm;// 确定按钮
	private float moneyFloat;// 用户输入的金额
	private Bundle bundle;
	/**
	 * Raised only on the confirm path just before dismissing, so the dismiss listener skips
	 * PAY_CANCEL; cancel and exit set it back to false.
	 */
	private boolean isLoginDialogAutoCancel = false;

	public PayGameUserEnterView(Activity activity, SdkDialog sdkDialog, Bundle bundle) {
		super(activity.getApplicationContext());
		this.mActivity = activity;
		this.mSdkDialog = sdkDialog;
		this.bundle = bundle;
		init();
	}

	/**
	 * Leaves the view empty: no layout is inflated, no fields are set and no listeners are
	 * attached.
	 */
	public PayGameUserEnterView(Context context) {
		super(context);
	}

	private void init() {
		convertMainView = View.inflate(mActivity, UtilResources.getLayoutId("qy_recharge_user_enter"), null);// 填充布局
		this.addView(convertMainView);
		layRechargeUserEngerExit = (LinearLayout) convertMainView.findViewById(UtilResources.getId("ll_recharge_user_enger_exit"));// 返回游戏页面
		edtUserEnterValue = (EditText) convertMainView.findViewById(UtilResources.getId("ll_user_enter_value"));// 用户输入的金额
		btnCancel = (Button) convertMainView.findViewById(UtilResources.getId("ll_cancel_button"));// 取消按钮
		btnConfirm = (Button) convertMainView.findViewById(UtilResources.getId("ll_confirm_button"));// 确定按钮

		layRechargeUserEngerExit.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		mSdkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isLoginDialogAutoCancel) {
					QYSdkManager.defaultSDK().getOnPayListener().callBack(QYSDKStatusCode.PAY_CANCEL,
							mActivity.getResources().getString(UtilResources.getStringId("qy_pay_cancel")));
				}
				mActivity.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == btnCancel || v == layRechargeUserEngerExit) {// 关闭充值界面
			isLoginDialogAutoCancel = false;
			mSdkDialog.dismiss();
		} else if (v == btnConfirm) {// 确认充值

			String strMoney = edtUserEnterValue.getText().toString();

			if (strMoney == null || strMoney.length() == 0 || ".".equals(strMoney)) {
				Utils.getInstance().toast(mActivity, "充值金额不能为空");
				return;
			}

			// Cuts to at most two decimals without rounding: for "12.345" the dot is at 2, 6 - 2 =
			// 4 > 2, so substring(0, 5) gives "12.34"; "12.3" gives 2 and stays as is.
			if (strMoney.indexOf(".") != -1) {// 如果是小数
				if (strMoney.length() - strMoney.indexOf(".") > 2) {
					strMoney = strMoney.substring(0, strMoney.indexOf(".") + 3);
				}
			}

			moneyFloat = Float.valueOf(strMoney);

			// Accepted amounts lie strictly between 0 and 10000; "0.001" is cut to "0.00" and
			// refused here.
			if (moneyFloat <= 0) {
				Utils.getInstance().toast(mActivity, "充值金额最低不能小于0.01元");
				return;
			}

			if (moneyFloat >= 10000) {
				Utils.getInstance().toast(mActivity, "最大充值金额不能超过一万元");
				return;
			}

			Intent intent = new Intent(mActivity, SDKActivity.class);
			intent.putExtra("KEY_POSITION", 2);
			// The amount is stored as a float, matching the getFloat read in PayWebView.
			intent.putExtra("KEY_MONEY", moneyFloat);
			intent.putExtra("KEY_PRDUCTNAME", bundle.getString("KEY_PRDUCTNAME"));
			intent.putExtra("KEY_EXTINFO", bundle.getString("KEY_EXTINFO"));
			intent.putExtra("KEY_SERVERID", bundle.getString("KEY_SERVERID"));
			intent.putExtra("KEY_ROLEID", bundle.getString("KEY_ROLEID"));
			intent.putExtra("KEY_ROLENAME", bundle.getString("KEY_ROLENAME"));
			// 启动支付页面
			mActivity.startActivity(intent);

			// The flag is set before dismiss so the listener treats this close as a hand-off to
			// payment, not a cancel.
			if (mSdkDialog != null && mSdkDialog.isShowing()) {
				isLoginDialogAutoCancel = true;
				mSdkDialog.dismiss();
			}
		}
	}
}
