package com.ralrotia.account.view.uisocial;

import com.belvazo.common.mvp.IView;

/**
 * The social UI's dialog that pages welcome, register and login.
 */
public interface ISoicalLoginDialog extends IView {

    void closeDialog();

    void helpClick();
}
