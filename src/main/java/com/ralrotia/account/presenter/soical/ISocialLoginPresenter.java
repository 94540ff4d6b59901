package com.ralrotia.account.presenter.soical;

import com.ralrotia.account.UserInfo;

import java.util.List;

/**
 * Login page presenter of the social UI: phone and password, QQ and WeChat.
 */
public interface ISocialLoginPresenter {

    void initData();

    void login(String phone, String pwd);

    void socialLogin(int type);

    void forgotPassword();

    void handDownInfo();

    List<UserInfo> getUserInfo();

    void deleteUser(UserInfo user);

    void helpClick();

    void pagerReg();

    void togglePwd();
}
