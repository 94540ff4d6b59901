/*
 * Calls a social login presenter makes on its page: it receives the presenter, reads and fills the
 * phone, fills the password, toggles its visibility, enables login, and reports success with a
 * map.
 */
package com.ralrotia.account.view.uisocial;

import com.belvazo.common.mvp.IView;
import com.ralrotia.account.presenter.soical.ISocialLoginPresenter;

import java.util.Map;

/**
 * Login page of the social UI.
 */
public interface ISocialLoginView extends IView {

    void setPresenter(ISocialLoginPresenter presenter);

    String getPhone();

    void setPhone(String phone);

    void setPwd(String pwd);

    void togglePwd(boolean visible);

    void loginSuccess(Map<String, String> info);

    void loginEnabel(boolean enable);
}
