/*
 * Stand-in for the social SDK (QQ / WeChat), which is outside code: the result of a share.
 */
package com.social.sdk.common.listener;

import com.social.sdk.platform.PlatformType;

public interface OnShareListener {

    void onSuccess(PlatformType platform);

    void onFailure(PlatformType platform, String errorMsg);
}
