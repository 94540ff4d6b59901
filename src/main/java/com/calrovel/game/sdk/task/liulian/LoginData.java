/*
 * Holds one login result: the account, raw password, game name, server sign, phone-binding flag
 * and game notice URL. The constructor sets them all, there are no setters, and LoginComplete
 * reads them through the getters when it saves a login.
 */
package com.calrovel.game.sdk.task.liulian;

public class LoginData {

    public LoginData(String account, String password, String gameName, String sign, boolean isBindPhone, String gameNoticeUrl) {
        this.account = account;
        this.password = password;
        this.gameName = gameName;
        this.sign = sign;
        this.isBindPhone = isBindPhone;
        this.gameNoticeUrl=gameNoticeUrl;
    }

    private String sign, account, password, gameName, gameNoticeUrl;
    private boolean isBindPhone;

    public String getSign() {
        return sign;
    }

    public String getAccount() {
        return account;
    }

    public String getGameName() {
        return gameName;
    }

    public String getPassword() {
        return password;
    }


    public boolean isBindPhone() {
        return isBindPhone;
    }

    public String getGameNoticeUrl() {
        return gameNoticeUrl;
    }
}
