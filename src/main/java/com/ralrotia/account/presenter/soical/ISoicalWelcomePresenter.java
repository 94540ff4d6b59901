package com.ralrotia.account.presenter.soical;

/**
 * Welcome page presenter of the social UI.
 */
public interface ISoicalWelcomePresenter {

    void socialLogin(int type);

    void pagerReg();

    void pagerLogin();
}
