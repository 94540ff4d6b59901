/*
 * Shows a consent dialog that the user cannot dismiss with the back button. The dialog holds a
 * notice sentence, a clickable agreement title and agree and disagree buttons. The constructor
 * inflates the layout and builds the three text pieces but does not show them. The pieces are only
 * joined into the TextView, with the title made clickable, when setUseragreementOnClickListener is
 * called. Each setter returns the dialog so calls can be chained. Every callback receives the
 * dialog itself and the clicked view, so the caller decides whether to dismiss.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.util.UtilResources;

public class UserAgreementDialog extends SdkDialog {

    private Activity mActivity;
    private View mMainRootView;
    public TextView useragreement;

    private Button notagreeBtn;
    private Button agreeBtn;

    public SpannableStringBuilder spannableStringtext;
    public SpannableStringBuilder spannableall;
    public SpannableStringBuilder spannableStringuseragreement;
    private UserAgreementDialog userAgreementDialog;
    private TextView textAgrement;
    private TextView usrXyzc;
    private OnClickListener onUserAgreeMentClickListener;

    public UserAgreementDialog(Activity context) {
        super(context, UtilResources.getStyleId("qy_dialog_permission"));
        mActivity = context;
        initViews();
    }

    public void initViews() {
        mMainRootView = View.inflate(mActivity, UtilResources.getLayoutId("qy_activity_user_agreement_dialog"), null);
        setContentView(mMainRootView);
        useragreement = findViewById(UtilResources.getId("useragreement"));
        notagreeBtn = findViewById(UtilResources.getId("notagree_btn"));
        agreeBtn = findViewById(UtilResources.getId("agree_btn"));
        // Three separate builders are kept so that only the middle one, the bracketed title, gets
        // the clickable span. They are joined in the order notice, title, trailing clause.
        spannableStringtext = new SpannableStringBuilder("为了加强对您个人信息的保护，根据相关法律要求请您务必审慎阅读、并充分理解与同意");
        spannableStringuseragreement = new SpannableStringBuilder("《用户协议和隐私政策》");
        spannableall = new SpannableStringBuilder("的各项条款。");
        // Without this the back key would close the dialog, so the user has to pick one of the two
        // buttons.
        setCancelable(false);
    }

    /**
     * Stores the listener in a field that the span reads at click time, so the link calls
     * whichever listener was stored last.
     */
    public UserAgreementDialog setUseragreementOnClickListener(OnClickListener onClickListener) {
        this.onUserAgreeMentClickListener = onClickListener;
        Log.d("TAG", "setUseragreementOnClickListener: ");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // ARGB colour literal with alpha ff, so the red is fully opaque. The underline is
                // removed so the link is marked by colour alone.
                ds.setColor(0xfff21c1c);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Log.d("TAG", "onClick: 触发");
                if (onUserAgreeMentClickListener != null) {
                    onUserAgreeMentClickListener.onClick(UserAgreementDialog.this, widget);
                }
            }
        };

        // The span covers the title from index 0 to its full length. Exclusive bounds mean text
        // added later at either edge does not become clickable.
        spannableStringuseragreement.setSpan(clickableSpan, 0, spannableStringuseragreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpanUtils.with(useragreement).append(spannableStringtext).append(spannableStringuseragreement).append(spannableall).create();
        // 设置HighlightColor为透明色解决点击时会出现背景高亮
        useragreement.setHighlightColor(Color.TRANSPARENT);
        // 设置该句后点击才会有效果
        useragreement.setMovementMethod(LinkMovementMethod.getInstance());

        return this;
    }

    public UserAgreementDialog setOnAgreeButtonClickListener(OnClickListener onClickListener) {
        // The null check runs on each click, so passing null leaves the button with a listener
        // that does nothing.
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(UserAgreementDialog.this, v);
                }
            }
        });
        return this;
    }

    public UserAgreementDialog setOnNotAgreeButtonClickListener(OnClickListener onClickListener) {
        notagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(UserAgreementDialog.this, v);
                }
            }
        });

        return this;
    }

    /**
     * Callbacks get the dialog as well as the view so they can dismiss it or keep it open.
     */
    public interface OnClickListener {
        void onClick(UserAgreementDialog userAgreementDialog, View view);
    }
}
