package com.ralrotia.account.presenter.soical;

/**
 * Register page presenter of the social UI: phone registration with a verify code.
 */
public interface ISoicalRegPresenter {

    void checkTimer();

    void clauseClick();

    void setClause(boolean clause);

    void checkUAgree();

    void requestFocus();

    void openClausePage();

    void openPolicy();

    void pagerLogin();

    void pagerWelcome();

    void obtainVerifyCode(String phone);

    void phoneRegister(String phone, String verifyCode);
}
