/*
 * Keeps the message in a field so it can be set before the dialog is created. onCreate inflates
 * the layout and applies the stored message; later setMessage calls update the view directly. The
 * window takes the progressDialog style, looked up by name.
 */
package com.belvazo.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvazo.common.util.SqResUtils;

/**
 * A small spinner window with an optional message (layout sy37_progress_dialog).
 */
public class LoadingDialog extends Dialog {

    private TextView mMessageView;
    private String mMessage;

    public LoadingDialog(Context context) {
        super(context, SqResUtils.getIdByName("progressDialog", "style", context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SqResUtils.getLayoutId(getContext(), "sy37_progress_dialog"));
        mMessageView = (TextView) findViewById(SqResUtils.getId(getContext(), "message"));
        // Applies a message set before creation; an empty or null one hides the text view.
        setMessage(mMessage);
    }

    public void setMessage(String message) {
        mMessage = message;
        // Before onCreate the view is null, so only the field changes.
        if (mMessageView != null) {
            mMessageView.setText(message);
            mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }
}
