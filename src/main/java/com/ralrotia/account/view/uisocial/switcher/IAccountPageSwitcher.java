package com.ralrotia.account.view.uisocial.switcher;

/**
 * Turns the social dialog to a page: 0 welcome, 1 register, 2 login.
 */
public interface IAccountPageSwitcher {

    void onSwitch(int index);
}
