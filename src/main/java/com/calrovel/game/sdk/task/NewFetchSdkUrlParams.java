/*
 * Builds the form for each SDK request in this document. It draws on the SDK settings, channel,
 * device id, version, clock and login token, and replaces null values with empty strings.
 */
package com.calrovel.game.sdk.task;

import android.content.Context;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.QYSdkSetting;
import com.calrovel.game.sdk.data.LoginDataContainer;
import com.calrovel.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 请求的公共参数
 */
public class NewFetchSdkUrlParams {

    private final Context mContext;

    public NewFetchSdkUrlParams(Context context) {
        mContext = context;
    }

    /**
     * @param extra 本次请求的参数，可为 null
     * @return 新的可修改 Map：公共参数 appid、appkey、channel、deviceId、sdkVersion、time、userToken（未登录时为 ""），
     * 再加上 extra
     */
    public Map<String, String> fetchParams(Map<String, String> extra) {
        Map<String, String> params = new HashMap<>();
        QYSdkSetting setting = QYSdkManager.defaultSDK().getBoRanSdkSetting();
        // A missing setting gives an empty appid and appkey instead of failing.
        params.put("appid", setting == null ? "" : orEmpty(setting.getAppid()));
        params.put("appkey", setting == null ? "" : orEmpty(setting.getAppkey()));
        params.put("channel", orEmpty(QYSdkManager.getChannel()));
        params.put("deviceId", Utils.getInstance().getDeviceId(mContext));
        params.put("sdkVersion", QYSdkManager.SDK_VERSION_NAME);
        // The time is in seconds, not milliseconds: 1234567 ms becomes "1234" by integer division.
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("userToken", orEmpty(LoginDataContainer.getInstance().getUserToken()));
        // The extra entries are added last, so a caller key that matches a common one replaces it.
        if (extra != null) {
            params.putAll(extra);
        }
        return params;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
