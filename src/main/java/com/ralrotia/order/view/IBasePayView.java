package com.ralrotia.order.view;

import com.belvazo.common.mvp.IView;

/**
 * A pay screen: it ends paid or failed, and shows short messages.
 */
public interface IBasePayView extends IView {

    void paySuccess();

    void onFailure(int code, String msg);

    void showToast(String msg);
}
