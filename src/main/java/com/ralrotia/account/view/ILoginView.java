/*
 * Calls a login presenter makes on its page: switch to register, hand over a result map, fill name
 * and password, enable the login button.
 */
package com.ralrotia.account.view;

import com.belvazo.common.mvp.IView;

import java.util.Map;

/**
 * Login page of the origin and 360 UIs.
 */
public interface ILoginView extends IView {

    void toRegView();

    void loginSuccess(Map<String, String> loginResult);

    void setDisName(String disName);

    void setPassword(String password);

    void enableLoginBtn(boolean enable);
}
