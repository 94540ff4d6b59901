/*
 * Stand-in for the social SDK (QQ / WeChat), which is outside code: what a share carries.
 */
package com.social.sdk.share.media;

public interface IShareMedia {
}
