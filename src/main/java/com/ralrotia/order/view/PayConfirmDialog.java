/*
 * Shows a confirmation dialog with a title and two buttons. Builder collects the title, the
 * labels, the listeners and the cancelable flag, and show() copies them into a new
 * PayConfirmDialog and displays it. Each button runs its listener, if one was given, and then
 * dismisses the dialog, so a null listener just closes it. The values are read only in onCreate,
 * so the setters must be called before the dialog is first shown.
 */
package com.ralrotia.order.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvazo.common.mvp.BaseDialog;
import com.belvazo.common.util.SqResUtils;

public class PayConfirmDialog extends BaseDialog {
    private String title;
    private String mPositiveButtonText;
    private View.OnClickListener mPositiveButtonListener;
    private String mNegativeButtonText;
    private View.OnClickListener mNegativeButtonListener;

    public PayConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved through SqResUtils, while the view IDs go through getIdByName.
        setContentView(SqResUtils.getLayoutId(getContext(), "sy37_pay_confirm_dialog"));
        TextView tvTitle = findViewById(getIdByName("tv_title", "id"));
        TextView tvEnsure = findViewById(getIdByName("tv_ensure", "id"));
        TextView tvCancel = findViewById(getIdByName("tv_cancel", "id"));
        // Text and listeners are bound once here, so setter calls made after the first show do not
        // change the views.
        tvTitle.setText(title);
        tvEnsure.setText(mPositiveButtonText);
        tvEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees this dialog open.
                if (mPositiveButtonListener != null) {
                    mPositiveButtonListener.onClick(v);
                }
                dismiss();
            }
        });
        tvCancel.setText(mNegativeButtonText);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNegativeButtonListener != null) {
                    mNegativeButtonListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    public void setNegativeButtonListener(View.OnClickListener listener) {
        this.mNegativeButtonListener = listener;
    }

    public void setNegativeButtonText(String text) {
        this.mNegativeButtonText = text;
    }

    public void setPositiveButtonListener(View.OnClickListener listener) {
        this.mPositiveButtonListener = listener;
    }

    public void setPositiveButtonText(String text) {
        this.mPositiveButtonText = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static final class Builder {
        private Context mContext;
        private String title;
        private String mPositiveButtonText;
        private View.OnClickListener mPositiveButtonListener;
        private String mNegativeButtonText;
        private View.OnClickListener mNegativeButtonListener;
        /**
         * Defaults to false, so the dialog cannot be cancelled unless setCancelable(true) is
         * called.
         */
        private boolean mCancelable;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            this.mNegativeButtonText = text;
            this.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            this.mPositiveButtonText = text;
            this.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Each call builds and shows a separate dialog, so calling it twice shows two dialogs.
         */
        public void show() {
            PayConfirmDialog dialog = new PayConfirmDialog(mContext);
            dialog.setTitle(title);
            dialog.setNegativeButtonText(mNegativeButtonText);
            dialog.setNegativeButtonListener(mNegativeButtonListener);
            dialog.setPositiveButtonListener(mPositiveButtonListener);
            dialog.setPositiveButtonText(mPositiveButtonText);
            dialog.setCancelable(mCancelable);
            dialog.show();
        }
    }
}
