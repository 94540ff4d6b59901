/*
 * Reusable tip panel with a title, body text and one action button. It inflates a layout that also
 * holds a cancel button and a separate view, and hides both. Each setter stores the value and
 * writes it to its widget immediately. setOnClickListener is redirected to the action button.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.common.util.UtilResources;

public class TipsView extends FrameLayout {

	private Activity mActivity;

	private TextView titleTextView;
	private TextView textTextView;
	private Button btnCancel;
	private Button btnBind;
	private String title;
	private String text;
	private String butText;
	private View.OnClickListener onClickListener;

	public TipsView(Activity activity) {
		super(activity);
		mActivity = activity;
		// initViews runs here, so the setters can be called as soon as the panel is constructed.
		initViews();
	}

	public void setTitle(String title) {
		this.title = title;
		titleTextView.setText(title);
	}

	public void setText(String text) {
		this.text = text;
		textTextView.setText(text);
	}

	public void  setButText(String butText) {
		this.butText = butText;
		btnBind.setText(butText);
	}

	/**
	 * Overrides FrameLayout's version, so the panel itself gets no click listener and only btnBind
	 * reacts.
	 */
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		btnBind.setOnClickListener(onClickListener);
	}

	private void initViews() {
		inflate(mActivity, UtilResources.getLayoutId("qy_bind_phone_tip"), this);
		titleTextView = (TextView) findViewById(UtilResources.getId("tv_updateTipLv1"));
		textTextView = (TextView) findViewById(UtilResources.getId("tv_updateTipLv2"));
		// Fixes the body text width to the value UtilDPI computes from 400 for this activity.
		textTextView.setWidth(UtilDPI.getInt(mActivity, 400));
		btnCancel = (Button) findViewById(UtilResources.getId("btn_cancel"));
		// The cancel button is removed from the layout, leaving btnBind as the only action.
		btnCancel.setVisibility(GONE);
		findViewById(UtilResources.getId("v1")).setVisibility(GONE);
		btnBind = (Button) findViewById(UtilResources.getId("btn_bind"));
	}
}
