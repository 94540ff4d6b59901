/*
 * Calls the one-key register page makes on its presenter: setup, clause tick, register, clause and
 * policy pages, detach.
 */
package com.ralrotia.account.presenter;

/**
 * One-key (SMS) register presenter.
 */
public interface IOneKeyRegisterPresenter {

    void initData();

    void clauseClick(boolean selected);

    void oneKeyRegister();

    void toClausePage();

    void toPolicy();

    void detachView();
}
