package com.ralrotia.account.view;

import com.ralrotia.account.QrCodeInfo;

/**
 * Shows the credentials of a newly registered auto account.
 */
public interface IRegSuccessDialog {

    void setEnterGameListener(EnterGameListener enterGameListener);

    void setQrCodeMessage(QrCodeInfo qrCodeInfo);

    interface EnterGameListener {

        void enterGame();

        void cancel();
    }
}
