/*
 * Calls a social register presenter makes on its page: it receives the presenter, ticks the clause
 * box, sets the verify-code button's text and enabled state, reports a phone registration, and
 * focuses phone input.
 */
package com.ralrotia.account.view.uisocial;

import com.belvazo.common.mvp.IView;
import com.ralrotia.account.presenter.soical.ISoicalRegPresenter;

import java.util.Map;

/**
 * Register page of the social UI.
 */
public interface ISocialRegView extends IView {

    void setPresenter(ISoicalRegPresenter presenter);

    void changeUAgreeCbStatus(boolean isSelected);

    void verifyCodeBtnText(String text);

    void verifyCodeBtnStatus(boolean enable);

    void phoneRegSuccess(Map<String, String> info);

    void requestPhoneLayoutFocus();
}
