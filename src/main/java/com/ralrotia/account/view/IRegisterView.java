/*
 * Calls a register presenter makes on its page: tick the clause box, fill a generated account,
 * hand over account or phone results, switch forms, and set the verify-code button's text and
 * enabled state.
 */
package com.ralrotia.account.view;

import com.belvazo.common.mvp.IView;

import java.util.Map;

/**
 * Register page of the origin and 360 UIs.
 */
public interface IRegisterView extends IView {

    void changeUAgreeCbStatus(boolean isSelected);

    void setAutoAccount(String account, String password);

    void accountRegSuccess(Map<String, String> accountInfo);

    void phoneRegSuccess(Map<String, String> accountInfo);

    void showAccountRegister();

    void showPhoneRegister();

    void verifyCodeBtnText(String text);

    void verifyCodeBtnStatus(boolean enable);

    /**
     * Lets the presenter ask which form, account or phone, the page shows now.
     */
    int currentRegType();
}
