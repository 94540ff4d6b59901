/*
 * Shared base for the account-page presenters: onSwitch passes a page index to an injected page
 * switcher, and subclasses notify an injected login listener after a successful login or
 * registration. Both are set through setters after construction, so until then switching does
 * nothing and the listener calls are skipped.
 */
package com.ralrotia.account.presenter.soical;

import android.content.Context;
import android.view.View;

import com.belvazo.common.mod.account.ILoginListener;
import com.belvazo.common.mvp.BasePresenter;
import com.belvazo.common.mvp.IView;
import com.ralrotia.account.view.uisocial.switcher.IAccountPageSwitcher;

public abstract class BaseAccountPresenter<K extends IView> extends BasePresenter<K> {
	
	
	private IAccountPageSwitcher mAccountPageSwitcher;
	/**
	 * Protected so subclasses can call it directly, and each subclass null-checks it before
	 * calling onSuccess.
	 */
	protected ILoginListener mLoginListener;

	public BaseAccountPresenter(Context context, K view) {
		super(context, view);
	}
	
	/**
	 * 界面跳转
	 * @param nextPageIndex 跳转页首
	 */
	public void onSwitch(int nextPageIndex){
		if(mAccountPageSwitcher != null){
			mAccountPageSwitcher.onSwitch(nextPageIndex);
		}
	}
	
	/**
	 * 获取view
	 * @return
	 */
	public abstract View getView();
	
	public void setAccountPageSwitcher(IAccountPageSwitcher mAccountPageSwitcher){
		this.mAccountPageSwitcher = mAccountPageSwitcher;
	}
	
	public void setLoginListener(ILoginListener l){
		this.mLoginListener = l;
	}
	
}
