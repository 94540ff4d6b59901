/*
 * Shows the second-chance agreement prompt and reports each choice to a listener the caller
 * supplies. The dialog never dismisses itself, so each listener decides whether to close it. Each
 * setter returns the dialog for chaining, and the message text appears only once
 * setUseragreementOnClickListener has been called.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.util.UtilResources;

/**
 * Second chance after the agreement was declined: agree, read the agreement again, or decline
 * for good.
 */
public class UserNotAgreementDialog extends SdkDialog {

    private Activity mActivity;
    private TextView useragreement;
    private Button notagreeBtn;
    private Button agreeBtn;

    public UserNotAgreementDialog(Activity context) {
        super(context, UtilResources.getStyleId("qy_dialog_permission"));
        mActivity = context;
        setContentView(View.inflate(mActivity, UtilResources.getLayoutId("qy_user_not_agreement_dialog"), null));
        useragreement = (TextView) findViewById(UtilResources.getId("useragreement"));
        notagreeBtn = (Button) findViewById(UtilResources.getId("notagree_btn"));
        agreeBtn = (Button) findViewById(UtilResources.getId("agree_btn"));
        // Not cancelable, so back is ignored and the player must press one of the buttons.
        setCancelable(false);
    }

    public UserNotAgreementDialog setUseragreementOnClickListener(final OnClickListener onClickListener) {
        // The whole bracketed title becomes one clickable span, from 0 to its length.
        SpannableStringBuilder link = new SpannableStringBuilder("《用户协议和隐私政策》");
        link.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Opaque red with no underline, so the link reads as colored text.
                ds.setColor(0xfff21c1c);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                if (onClickListener != null) {
                    // The listener receives the dialog and the tapped view.
                    onClickListener.onClick(UserNotAgreementDialog.this, widget);
                }
            }
        }, 0, link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder text = new SpannableStringBuilder("您需要同意");
        text.append(link).append("才能继续使用本游戏。若不同意，将无法进入游戏。");
        useragreement.setText(text);
        // A transparent highlight hides the colored box Android draws on a tapped link.
        useragreement.setHighlightColor(Color.TRANSPARENT);
        // A ClickableSpan receives taps only when the TextView has LinkMovementMethod set.
        useragreement.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public UserNotAgreementDialog setOnAgreeButtonClickListener(final OnClickListener onClickListener) {
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the button does nothing when tapped.
                if (onClickListener != null) {
                    onClickListener.onClick(UserNotAgreementDialog.this, v);
                }
            }
        });
        return this;
    }

    public UserNotAgreementDialog setOnNotAgreeButtonClickListener(final OnClickListener onClickListener) {
        notagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(UserNotAgreementDialog.this, v);
                }
            }
        });
        return this;
    }

    /**
     * One listener type serves all three actions, and the view argument tells which one was used.
     */
    public interface OnClickListener {
        void onClick(UserNotAgreementDialog userNotAgreementDialog, View view);
    }
}
