/*
 * Stand-in for the social SDK (QQ / WeChat sign-in), which is outside code: the result of an
 * authorization.
 */
package com.social.sdk.common.listener;

import android.os.Bundle;

import com.social.sdk.platform.PlatformType;

public interface OnAuthListener {

    /**
     * @param data openid, access_token and code of the signed-in user
     */
    void onSuccess(PlatformType platform, Bundle data);

    void onCancel(PlatformType platform);

    void onFailure(PlatformType platform, String errorMsg);
}
