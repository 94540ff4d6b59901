package com.belvazo.common.mvp;

/**
 * View side of the presenters: shows and hides the loading indicator.
 */
public interface IView {

    void showLoading();

    void hideLoading();
}
