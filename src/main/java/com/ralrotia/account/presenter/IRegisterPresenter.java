package com.ralrotia.account.presenter;

/**
 * Register page presenter of the origin and 360 UIs: account and phone registration.
 */
public interface IRegisterPresenter {

    void accountRegister(String account, String password);

    void autoAccount(boolean request);

    void clauseClick(boolean status);

    void getVerifyCode(String number);

    void initTimer();

    void phoneRegister(String number, String code);

    void toClausePage();

    void toPolicy();

    void detachView();
}
