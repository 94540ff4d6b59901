/*
 * Parses the server's auto-account answer into fixed fields once, through fromJson; the getters
 * only return those fields, and isAutoAccount decides whether the answer holds a usable name and
 * password.
 */
package com.ralrotia.account;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account the server proposes for registration (auto account request).
 */
public class AutoAccountBean {

    private String uname;
    private String pwd;
    private boolean issave;
    private boolean autostate;
    private String title;
    private String msg;
    private String ssuccess;

    /**
     * A missing string key becomes an empty string through optString, so only JSON that cannot be
     * parsed as an object throws here.
     */
    public static AutoAccountBean fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        AutoAccountBean bean = new AutoAccountBean();
        bean.uname = object.optString("uname");
        bean.pwd = object.optString("pwd");
        // Takes the flag either as the string "1" or as a JSON boolean; anything else, including a
        // missing key, gives false. For example "issave":"1", "issave":1 and "issave":true all
        // give true, while "issave":0 gives false.
        bean.issave = "1".equals(object.optString("issave")) || object.optBoolean("issave");
        bean.autostate = "1".equals(object.optString("autostate")) || object.optBoolean("autostate");
        bean.title = object.optString("title");
        bean.msg = object.optString("msg");
        bean.ssuccess = object.optString("ssuccess");
        return bean;
    }

    /**
     * An answer that carries no name and password proposes no account.
     */
    public boolean isAutoAccount() {
        return !TextUtils.isEmpty(uname) && !TextUtils.isEmpty(pwd);
    }

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }

    public boolean getIssave() {
        return issave;
    }

    public boolean getAutostate() {
        return autostate;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getSsuccess() {
        return ssuccess;
    }
}
