/*
 * Welcome page side: it receives its presenter and is handed the result map of a successful social
 * sign-in.
 */
package com.ralrotia.account.view.uisocial;

import com.belvazo.common.mvp.IView;
import com.ralrotia.account.presenter.soical.ISoicalWelcomePresenter;

import java.util.Map;

/**
 * Welcome page of the social UI.
 */
public interface ISocialWelcomView extends IView {

    void setPresenter(ISoicalWelcomePresenter presenter);

    void loginSuccess(Map<String, String> info);
}
