/*
 * Stand-in for com.blankj.utilcode.util.SpanUtils (utilcode is published only as an Android AAR): just the
 * calls UserAgreementDialog makes - with(TextView), append(CharSequence), create(), which sets the text.
 */
package com.blankj.utilcode.util;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

public final class SpanUtils {

    private final TextView mTextView;
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    private SpanUtils(TextView textView) {
        mTextView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        mBuilder.append(text);
        return this;
    }

    public SpannableStringBuilder create() {
        if (mTextView != null) {
            mTextView.setText(mBuilder);
        }
        return mBuilder;
    }
}
