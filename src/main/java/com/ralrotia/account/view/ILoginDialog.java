package com.ralrotia.account.view;

import com.belvazo.common.mvp.IView;

import java.util.Map;

/**
 * The dialog that holds the login and register pages.
 */
public interface ILoginDialog extends IView {

    void helpClick();

    void toReg();

    void toLogin();

    void loginSuccess(Map<String, String> data);

    void phoneRegSuccess(Map<String, String> data);

    void accountRegSuccess(Map<String, String> data);
}
