package com.ralrotia.widget;

import android.content.Context;

import com.belvazo.common.dialog.LoadingDialog;

/**
 * The SDK's waiting spinner while a request runs.
 */
public class ProgressDialog extends LoadingDialog {

    public ProgressDialog(Context context) {
        super(context);
    }
}
