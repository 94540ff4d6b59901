/*
 * Declares the account operations an IMod implementation must offer: showing login, switching
 * account, verifying identity, saving credentials, logging out and changing password. It also
 * registers callbacks for returning to game login, account changes and screenshots, and exposes
 * the current uid, name and token strings.
 */
package com.belvazo.common.mod.account;

import com.belvazo.common.mod.IMod;

/**
 * 账号管理模块具体实现功能接口类
 *
 */
public interface IAccountMod extends IMod {
	/**
	 * 显示登录界面（第一次登录时）
	 */
	void showLoginView(ILoginListener listener);
	
	/**
	 * 切换账号接口. 
	 * 从游戏内切换账号
	 * 一般需要先退出登录，然后弹出登录界面
	 */
	void changeAccount(ILoginListener listener);
	
	/**
	 * 进入游戏后用户身份验证接口
	 * SDK将根据配置和渠道情况，决定如何验证身份。
	 */
	void login(ILoginListener listener);
	
	/**
	 * 保存账号
	 */
	void saveAccount(String userAccount, String userPassword);
	
	/**
	 * 退出登录的接口
	 */
	void logout();
	
	/**
	 * 设置登录监听器，用于辅助形式创建账号不得不进入的游戏登录前
	 * @param listener
	 */
	void setBackToGameLoginListener(IBackToGameLoginListener listener);


    /**
     * 设置用户信息切换回调，当对应渠道的用户信息发生变化时需要进行回调，如用户bind成功时或用户从webview登录成功后
     * @param listener
     */
    public void setAccountChangeListener(IAccountChangeListener listener);

	/**
	 * 修改密码
	 */
	void modifyPassword();
	
	/**
	 * 显示用户协议
	 */
	void showUAgreement();
	
	/**
	 * 获取用户领域ID，如ltuid
	 */
	String getUid();
	
	/**
	 * 获取用户域名，如ltname
	 */
	String getUname();
	
	
	/**
	 * 获取用户身份合法性验证凭证，如ltoken
	 */
	String getToken();

	/**
	 * Registers the listener this module reports screenshot events to.
	 */
	void setScreenshotListener(IScreenshotListener listener);

    void webEnLogin(boolean shouldRefresh);

}
