/*
 * Reads a popup config from JSON and interprets its integer fields: code 1 or 2 means show, code 2
 * also means focus, and needStop is true only when its value is 1.
 */
package com.ralrotia.account.auth;

import org.json.JSONObject;

public class PopConfig {

    private int code;

    private String url;

    private int needStop;

    public static PopConfig parseFromJson(JSONObject object) {
        PopConfig popConfig = new PopConfig();
        // A missing code becomes 0 through optInt, so isShow and isFocus are both false.
        popConfig.setCode(object.optInt("code"));
        popConfig.setUrl(object.optString("url"));
        popConfig.setNeedStop(object.optInt("needStop"));
        return popConfig;
    }

    public int getCode() {
        return code;
    }

    public boolean getNeedStop() {
        return needStop == 1;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFocus() {
        return code == 2;
    }

    /**
     * Code 2 makes both isShow and isFocus true, code 1 only isShow, and 0 or 3 neither.
     */
    public boolean isShow() {
        return code == 1 || code == 2;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setNeedStop(int needStop) {
        this.needStop = needStop;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
