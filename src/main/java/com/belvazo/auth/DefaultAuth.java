/*
 * Shows the auth dialog and turns its close tag into an AuthCallback success or failure.
 * isAuthDialogShow stops a second dialog from opening while one is up.
 */
package com.belvazo.auth;

import android.content.Context;

public class DefaultAuth implements AuthInterface {

	private Context mContext;
	private boolean isAuthDialogShow = false;

	public DefaultAuth(Context context) {
		mContext = context;
	}

	@Override
	public void showAuthDialog(final String url, final boolean isForce, final AuthManager.AuthCallback callback) {

		// 防止多次显示
		if (isAuthDialogShow) {
			return;
		}

		ChannelAuthDialog.showAuthDialog(mContext, url, isForce, new ChannelAuthDialog.CloseListener() {
			@Override
			public void onClose(String tag, String data) {
				isAuthDialogShow = false;
				// Only tag "0" counts as success; the empty tag from a back press or a load error
				// is a failure.
				boolean isSuccess = tag.equals(ChannelAuthDialog.AUTH_RESULT_SUCCESS);

				if (callback != null) {
					if (isSuccess) {
						callback.onSuccess();
					} else {
						callback.onFailure();
					}
				}
			}
		});

		isAuthDialogShow = true;
	}
}
