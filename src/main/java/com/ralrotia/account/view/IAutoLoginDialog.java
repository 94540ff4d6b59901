package com.ralrotia.account.view;

import com.belvazo.common.mvp.IView;

import java.util.Map;

/**
 * Auto-login dialog: signs in the cached account and offers to change it.
 */
public interface IAutoLoginDialog extends IView {

    void closeDialog();

    void autoLoginSuccess(Map<String, String> data);

    /**
     * The auto-login was refused or failed: the message is shown and the login dialog opens.
     */
    void autoLoginFail(int code, String msg);

    interface IChangeAccountListener {

        void changeAccount();
    }
}
