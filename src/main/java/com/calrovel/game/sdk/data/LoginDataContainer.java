/*
 * Holds session data from a login response in one lazily created instance. initData copies six
 * URL, token and name strings out of a map and, when present, converts a list of maps into
 * FloatingItemInfo objects; the getters read them back. As in InitDataContainer, initData writes
 * nothing unless isSDKInvoke finds the calling class under the SDK package prefix. channelAge is
 * set only through its setter and is not touched by initData.
 */
package com.calrovel.game.sdk.data;

import android.text.TextUtils;

import com.calrovel.game.sdk.data.bean.FloatingItemInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginDataContainer {

    private String userToken;

    private String gameName;

    private String webViewUrl;

    private String payWebViewUrl;

    private String aliPayNotifyUrl;

    private String aliPayCoinNotifyUrl;

    private List<FloatingItemInfo> floatingItemList;

    private int channelAge;

    private static LoginDataContainer mInstance;

    private LoginDataContainer() {
    }

    public static LoginDataContainer getInstance() {
        if (mInstance == null) {
            synchronized (LoginDataContainer.class) {
                if (mInstance == null) {
                    mInstance = new LoginDataContainer();
                }
            }
        }
        return mInstance;
    }

    public void initData(Map<String, Object> loginRes) {
        if (!isSDKInvoke()) {
            return;
        }
        // Each of these keys is dereferenced with toString, so a missing key or null value throws
        // NullPointerException. initData then stops, and any fields already assigned above keep
        // their new values.
        this.webViewUrl = loginRes.get("webViewUrl").toString();
        this.payWebViewUrl = loginRes.get("payWebViewUrl").toString();
        this.aliPayNotifyUrl = loginRes.get("aliPayNotifyUrl").toString();
        this.aliPayCoinNotifyUrl = loginRes.get("aliPayCoinNotifyUrl").toString();
        this.userToken = loginRes.get("userToken").toString();
        this.gameName = loginRes.get("gameName").toString();
        // floatingItems is optional. A missing key, a non-list value or an empty list leaves
        // floatingItemList unchanged, which is null if it was never set, so getFloatingItemList
        // callers must handle null.
        if (loginRes.containsKey("floatingItems")) {
            if (loginRes.get("floatingItems") instanceof List) {
                List<Object> orignList = (List<Object>) loginRes.get("floatingItems");
                if (!orignList.isEmpty()) {
                    // A non-empty input replaces the previous list with a new one rather than
                    // adding to it.
                    floatingItemList = new ArrayList<>();
                    for (Object floatingItemOrign : orignList) {
                        // Each element is cast to a map, so any other element type throws
                        // ClassCastException. A missing name, icon, linkUrl or newMsg throws
                        // NullPointerException.
                        Map<String, Object> floatingItemMap = (Map<String, Object>) floatingItemOrign;
                        FloatingItemInfo floatingItem = new FloatingItemInfo();
                        floatingItem.setName(floatingItemMap.get("name").toString());
                        floatingItem.setIcon(floatingItemMap.get("icon").toString());
                        floatingItem.setLinkUrl(floatingItemMap.get("linkUrl").toString());
                        // newMsg is turned into a string and parsed, so only a case-insensitive
                        // "true" gives true. For example, Boolean true or "TRUE" gives true, while
                        // "1" or "yes" gives false.
                        floatingItem.setHasNewMsg(Boolean.parseBoolean(floatingItemMap.get("newMsg").toString()));
                        floatingItemList.add(floatingItem);
                    }
                }
            }
        }
    }

    /**
     * Uses a forced exception's stack trace to check whether the caller belongs to the SDK package.
     */
    public static boolean isSDKInvoke() {
        StackTraceElement stackTraceElement[] = null;
        try {
            int i[] = new int[2];
            i[4] = 1;
        } catch (ArrayIndexOutOfBoundsException e) {
            stackTraceElement = e.getStackTrace();
        }
        if (stackTraceElement != null && stackTraceElement.length >= 3) {
            // This is the same stack-frame check as in InitDataContainer: frame 2 is the class
            // that called initData.
            String className = stackTraceElement[2].getClassName();
            return TextUtils.isEmpty(className) || className.startsWith("com.calrovel.game.sdk");
        }
        return true;
    }

    public int getChannelAge() {
        return channelAge;
    }

    public void setChannelAge(int channelAge) {
        this.channelAge = channelAge;
    }

    public List<FloatingItemInfo> getFloatingItemList() {
        return floatingItemList;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public String getPayWebViewUrl() {
        return payWebViewUrl;
    }

    public String getAliPayNotifyUrl() {
        return aliPayNotifyUrl;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getAliPayCoinNotifyUrl() {
        return aliPayCoinNotifyUrl;
    }

    public String getGameName() {
        return gameName;
    }
}
