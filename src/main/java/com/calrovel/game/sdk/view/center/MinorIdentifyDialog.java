/*
 * Shows a modal dialog that cannot be closed with the back key or by touching outside. Its confirm
 * button is the only exit, and it ends the whole process.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.util.UtilResources;

public class MinorIdentifyDialog extends SdkDialog {

	/**
	 * 主跟布局的对象
	 */
	private View mMainRootView;
	private MinorIdentifyDialog userAgreementDialog;
	private Activity mActivity;

	private Button agreeBtn;

	public MinorIdentifyDialog(Activity activity) {
		super(activity, UtilResources.getStyleId("qy_dialog_permission"));
		mActivity=activity;
		initViews();
	}


	/**
	 * 数据的初始化
	 */
	public void initViews() {
		mMainRootView = View.inflate(mActivity, UtilResources.getLayoutId("qy_minor_identify"), null);

		setContentView(mMainRootView);

		agreeBtn = (Button) findViewById(UtilResources.getId("btn_confirm"));

		agreeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ends the entire app process, not just this dialog, so no later code or listener
				// runs.
				System.exit(0);
			}
		});

		setCanceledOnTouchOutside(false);
		// 不让点击返回键
		setCancelable(false);
	}
}
