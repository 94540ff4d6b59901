/*
 * Callback through which login screens ask their host to switch screens; PhoneLoginView passes 3
 * to go back.
 */
package com.calrovel.game.sdk.view.center;

public interface OnLoginTypeListener {
	// 返回上级页面（3）
	public void onLoginClickListener(int loginType);
}
