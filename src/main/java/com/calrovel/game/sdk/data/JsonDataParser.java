/*
 * Turns the init endpoint's JSON text into a UserInitRes. It reads status and msg first, and fills
 * the remaining fields only when res.isSuccess() reports success; otherwise those fields keep
 * their defaults.
 */
package com.calrovel.game.sdk.data;

import com.calrovel.game.sdk.data.bean.UserInitRes;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonDataParser {


    public static UserInitRes userInitInfoParser(String json) {
        // The result stays null when the text is not valid JSON, so callers must handle a null
        // return.
        UserInitRes res = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing status defaults to -1, and a missing msg becomes an empty string.
            res = new UserInitRes(
                    jsonObject.optInt("status", -1),
                    jsonObject.optString("msg"));
            if (res.isSuccess()) {
                res.setGameName(jsonObject.optString("gameName"));
                // A missing loginMode or floatingMode defaults to 1, and each optString read
                // yields an empty string for a missing key.
                res.setLoginMode(jsonObject.optInt("loginMode", 1));
                res.setFloatingMode(jsonObject.optInt("floatingMode", 1));
                res.setSplash_p(jsonObject.optString("splash_p"));
                res.setSplash_h(jsonObject.optString("splash_h"));
                res.setForgotPwdUrl(jsonObject.optString("forgotPwdUrl"));
                res.setLoginFbTips(jsonObject.optString("loginFbTips"));
                res.setBulletinUrl(jsonObject.optString("bulletinUrl"));
                // optString turns a nested object into its JSON text, which Gson then maps to the
                // DTO. A Gson parse error is not a JSONException, so the catch below does not
                // handle it.
                UserInitRes.NewSdkVersionDTO newsSDKDTO = (new Gson()).fromJson(jsonObject.optString("newSdkVersion"), UserInitRes.NewSdkVersionDTO.class);
                res.setNewSdkVersion(newsSDKDTO);
                res.setSdkTitle(jsonObject.optString("sdkTitle"));
                res.setUserClauseUrl(jsonObject.optString("userClauseUrl"));
                res.setSimulatorRegister(jsonObject.optString("simulatorRegister"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }
}
