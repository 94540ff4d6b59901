/*
 * Stand-in for the social SDK (QQ / WeChat sign-in), which is outside code: the platforms the
 * account module signs in with.
 */
package com.social.sdk.platform;

public enum PlatformType {
    WECHAT,
    QQ
}
