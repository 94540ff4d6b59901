package com.ralrotia.account.presenter;

import com.ralrotia.account.UserInfo;

import java.util.List;

/**
 * Login page presenter of the origin and 360 UIs.
 */
public interface ILoginPresenter {

    void initData();

    void login(String name, String password);

    void forgotPassword();

    List<UserInfo> getUserInfo();

    void deleteUser(UserInfo userInfo);

    void handDownInfo();

    void detachView();
}
