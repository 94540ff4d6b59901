/*
 * Stand-in for the social SDK (QQ / WeChat sign-in and share), which is outside code. authorize opens the
 * platform's sign-in (recorded as an activity started for a result); the platform's answer comes
 * back through onActivityResult, as with the real SDK, and always signs in a user: RESULT_CANCELED
 * cancels, any other result code delivers openid, access_token and code derived from the platform
 * and the device. share hands the media to the platform (an activity started with ACTION_SHARE, its extras
 * describing the media), prints it as "[social] share to <platform>: ..." and reports the share as done.
 */
package com.social.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.social.sdk.common.listener.OnAuthListener;
import com.social.sdk.common.listener.OnShareListener;
import com.social.sdk.common.util.LogUtils;
import com.social.sdk.platform.PlatformType;
import com.social.sdk.share.media.IShareMedia;
import com.social.sdk.share.media.ShareImageMedia;
import com.social.sdk.share.media.ShareWebMedia;

public class SocialApi {

    public static final int REQUEST_CODE_AUTHORIZE = 0x5AC1;
    public static final String ACTION_AUTHORIZE = "com.social.sdk.action.AUTHORIZE";
    public static final String ACTION_SHARE = "com.social.sdk.action.SHARE";

    private static SocialApi instance;

    private Context context;
    private PlatformType pendingPlatform;
    private OnAuthListener pendingListener;

    private SocialApi(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new SocialApi(context);
        }
    }

    public static synchronized SocialApi getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SocialApi.init was not called");
        }
        return instance;
    }

    public void authorize(Activity activity, PlatformType platform, OnAuthListener listener) {
        pendingPlatform = platform;
        pendingListener = listener;
        LogUtils.i("authorize " + platform);
        try {
            activity.startActivityForResult(new Intent(ACTION_AUTHORIZE).putExtra("platform", platform.name()),
                    REQUEST_CODE_AUTHORIZE);
        } catch (RuntimeException e) {
            LogUtils.e("no sign-in screen for " + platform + ": " + e);
            pendingPlatform = null;
            pendingListener = null;
            listener.onFailure(platform, String.valueOf(e));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_AUTHORIZE || pendingListener == null) {
            return;
        }
        PlatformType platform = pendingPlatform;
        OnAuthListener listener = pendingListener;
        pendingPlatform = null;
        pendingListener = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel(platform);
            return;
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String user = platform.name().toLowerCase() + "_" + (device == null ? "device" : device);
        Bundle bundle = new Bundle();
        bundle.putString("openid", "openid_" + user);
        bundle.putString("access_token", "token_" + user + "_" + System.currentTimeMillis());
        bundle.putString("code", "code_" + user);
        listener.onSuccess(platform, bundle);
    }

    public void share(Activity activity, PlatformType platform, IShareMedia media, OnShareListener listener) {
        Intent intent = new Intent(ACTION_SHARE).putExtra("platform", platform.name());
        android.graphics.Bitmap image = null;
        if (media instanceof ShareWebMedia) {
            ShareWebMedia web = (ShareWebMedia) media;
            intent.putExtra("type", "web").putExtra("title", web.getTitle()).putExtra("description", web.getDescription())
                    .putExtra("url", web.getWebPageUrl());
            image = web.getThumb();
        } else if (media instanceof ShareImageMedia) {
            intent.putExtra("type", "image");
            image = ((ShareImageMedia) media).getImage();
        }
        if (image != null) {
            intent.putExtra("image", image.getWidth() + "x" + image.getHeight());
        }
        System.out.println("[social] share to " + platform + ": " + intent.getExtras());
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            listener.onFailure(platform, String.valueOf(e));
            return;
        }
        listener.onSuccess(platform);
    }
}
