/*
 * Results the one-key register presenter hands back: a result map on success, an error code and
 * text on failure, and the clause tick.
 */
package com.ralrotia.account.view;

import com.belvazo.common.mvp.IView;

import java.util.Map;

/**
 * One-key (SMS) register dialog.
 */
public interface IOneKeyRegisterDialog extends IView {

    void onSuccess(Map<String, String> loginResult);

    void onFailure(int errorCode, String errorContent);

    void changeUAgreeCbStatus(boolean agreeStatus);
}
