/*
 * Shows a bulletin web page in a centered dialog sized from the screen and orientation. The
 * constructor first checks SharedPreferences for a "don't show today" date; if it matches today it
 * calls the close listener at once and marks the dialog so show() does nothing. Otherwise it
 * inflates the layout, sizes the window and header/footer bars, and loads the URL. Links tapped in
 * the bulletin open in a separate full-screen details dialog, and the close listener runs whenever
 * the main dialog is dismissed.
 */
package com.calrovel.game.sdk.bulletin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrovel.game.sdk.QYSdkManager;
import com.daldara.game.common.util.UtilResources;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 公告。
 */

public class BulletinDialog extends Dialog {

    /**
     * Holds the yyyy-MM-dd date string of the day the user chose to hide the bulletin.
     */
    private static final String SP_KEY_NOT_SHOW_TIME = "not_show_time";

    private FrameLayout mFlFooterContainer;
    private RelativeLayout mRlTopContainer;

    private WebView mWvContent;
    /**
     * Portrait mode appends a mode=1 query parameter to this before loading.
     */
    private String mBulletinUrl; // 获取公告的url

    private Context mContext;

    private SimpleDateFormat mSdf;
    private SharedPreferences mSharedPreferences;
    /**
     * Only the most recently opened details dialog is kept; its close button dismisses whatever
     * dialog this field holds.
     */
    private Dialog mNoticeDetailsDialog;

    /**
     * Screen size measured in the constructor and reused to size the details dialog to full
     * screen.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * When true the constructor returned early, leaving the views unset, so show() must not
     * display the dialog.
     */
    private boolean isNotShow;

    private OnCloseListener mOnCloseListener;

    public BulletinDialog(Context context, String bulletinUrl) {
        this(context, bulletinUrl, null);
    }

    public BulletinDialog(Context context, String bulletinUrl, OnCloseListener onCloseListener) {
        super(context, UtilResources.getStyleId("qy_dialog_login"));

        this.mContext = context;

        // Both the constructor check and the checkbox listener use this preferences file, so they
        // share the suppression date.
        mSharedPreferences = context.getSharedPreferences("ll_bulletin_date", Context.MODE_PRIVATE);
        mSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // 最后一次禁止公告的时间为今天，则打开公告失效。
        if (mSdf.format(new Date()).equals(mSharedPreferences.getString(SP_KEY_NOT_SHOW_TIME, null))) {
            // The listener is called here because the dialog will never be shown or dismissed, so
            // the dismiss listener would never fire.
            if (onCloseListener != null) {
                onCloseListener.onClose();
            }
            isNotShow = true;
            return;
        }

        mOnCloseListener = onCloseListener;

        mBulletinUrl = bulletinUrl;

        // The content must be set before initView, which looks up its views in this layout.
        View dialogView = View.inflate(context, UtilResources.getLayoutId("qy_dialog_bulletin"), null);
        setContentView(dialogView);

        initView(dialogView);

        DisplayMetrics metric = new DisplayMetrics();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        display.getMetrics(metric);

        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;

        // 以下是设置Dialog 的背景和宽高属性
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        int screenOrientation = getContext().getResources().getConfiguration().orientation;
        // Landscape: the window is 64% of the screen width and its height 64% of that width, e.g.
        // 1920 px gives 1228 by 785, with a 109 px top bar (14%) and an 86 px footer (11%).
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = (int) (mScreenWidth * 0.64f);
            lp.height = (int) (lp.width * 0.64f);

            ViewGroup.MarginLayoutParams paramsContainer = (ViewGroup.MarginLayoutParams) mRlTopContainer.getLayoutParams();
            paramsContainer.height = (int) (lp.height * 0.14f);
            mRlTopContainer.setLayoutParams(paramsContainer);

            paramsContainer = (ViewGroup.MarginLayoutParams) mFlFooterContainer.getLayoutParams();
            paramsContainer.height = (int) (lp.height * 0.11f);
            mFlFooterContainer.setLayoutParams(paramsContainer);
        } else {
            // Portrait: the window is 71.5% of the screen width and 1.4 times as tall as wide,
            // e.g. 1080 px gives 772 by 1080, with a 103 px top bar (9.6%) and an 82 px footer
            // (7.6%).
            lp.width = (int) (mScreenWidth * 0.715f);
            lp.height = (int) (lp.width * 1.4f);

            ViewGroup.MarginLayoutParams paramsContainer = (ViewGroup.MarginLayoutParams) mRlTopContainer.getLayoutParams();
            paramsContainer.height = (int) (lp.height * 0.096f);
            mRlTopContainer.setLayoutParams(paramsContainer);

            paramsContainer = (ViewGroup.MarginLayoutParams) mFlFooterContainer.getLayoutParams();
            paramsContainer.height = (int) (lp.height * 0.076f);
            mFlFooterContainer.setLayoutParams(paramsContainer);

            // Picks the separator from whether a query already exists, e.g. ".../notice" becomes
            // ".../notice?mode=1" and ".../notice?id=3" becomes ".../notice?id=3&mode=1".
            if (mBulletinUrl.contains("?")) {
                mBulletinUrl += "&mode=1";
            } else {
                mBulletinUrl += "?mode=1";
            }
        }

        // The size changes take effect only once the altered attributes are written back to the
        // window.
        dialogWindow.setAttributes(lp);

        // Outside taps cannot close the bulletin, so it is closed through the close hot spot or by
        // cancelling.
        setCanceledOnTouchOutside(false);

        // Dismissal, including cancelling with Back, is the one place the close listener runs for
        // a bulletin that was shown.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
            }
        });

        if (QYSdkManager.defaultSDK().getBoRanSdkSetting().isDEBUG()) {
            Log.i(QYSdkManager.QiYuSdkTag, "mBulletinUrl > " + mBulletinUrl);
        }

        // Loading begins in the constructor, before show() is called.
        mWvContent.loadUrl(mBulletinUrl); // 加载网络
    }

    @Override
    public void show() {
        // Skips display when today's bulletin is suppressed; the listener was already notified in
        // the constructor.
        if (isNotShow) {
            return;
        }
        super.show();
    }

    private void initView(View dialogView) {

        // 初始化控件
        mWvContent = (WebView) dialogView.findViewById(UtilResources.getId("wv_bulletinContent"));
        mRlTopContainer = (RelativeLayout) dialogView.findViewById(UtilResources.getId("rl_topContainer"));
        mFlFooterContainer = (FrameLayout) dialogView.findViewById(UtilResources.getId("fl_footerContainer"));

        // 启用Java脚本
        mWvContent.getSettings().setJavaScriptEnabled(true);
        // Every link navigation in the bulletin is intercepted: returning true keeps the bulletin
        // page in place and opens the link in a new details dialog.
        mWvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (QYSdkManager.defaultSDK().getBoRanSdkSetting().isDEBUG()) {
                    Log.i(QYSdkManager.QiYuSdkTag, "shouldOverrideUrlLoading > url > " + url);
                }

                View detailsView = View.inflate(mContext, UtilResources.getLayoutId("qy_dialog_bulletin_details"), null);
                final TextView ll_tv_dialog_bulletin_title = (TextView) detailsView.findViewById(UtilResources.getId("ll_tv_dialog_bulletin_title"));
                detailsView.findViewById(UtilResources.getId("iv_close")).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mNoticeDetailsDialog.dismiss();
                    }
                });
                final WebView wv_content = (WebView) detailsView.findViewById(UtilResources.getId("wv_content"));
                // Links inside the details page load in that same view rather than opening another
                // dialog.
                wv_content.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }

                });

                // The details header shows the loaded page's title once the page reports it.
                wv_content.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        ll_tv_dialog_bulletin_title.setText(title);

                    }

                });

                wv_content.loadUrl(url);

                mNoticeDetailsDialog = new Dialog(mContext, UtilResources.getStyleId("qy_dialog_login"));
                mNoticeDetailsDialog.setContentView(detailsView);
                WindowManager.LayoutParams lp = mNoticeDetailsDialog.getWindow().getAttributes();

                // Full-screen size from the measurement taken when the bulletin dialog was built.
                lp.width = mScreenWidth;
                lp.height = mScreenHeight;
                mNoticeDetailsDialog.getWindow().setAttributes(lp);

                mNoticeDetailsDialog.show();
                return true;
            }

        });

        // The close hot spot dismisses the dialog, which triggers the dismiss listener and so the
        // close listener.
        dialogView.findViewById(UtilResources.getId("view_closeHotSpot")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        CheckBox checkBox = (CheckBox) dialogView.findViewById(UtilResources.getId("cb_prompt"));
        // Checking stores today's date, hiding the bulletin for the rest of that day; unchecking
        // removes the date so the bulletin shows again. commit writes synchronously, so the change
        // is saved before the dialog closes.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSharedPreferences.edit().putString(SP_KEY_NOT_SHOW_TIME, mSdf.format(new Date())).commit();
                } else {
                    mSharedPreferences.edit().remove(SP_KEY_NOT_SHOW_TIME).commit();
                }
            }
        });

    }

    /**
     * Called once per bulletin, either at once from the constructor when suppressed or when the
     * shown dialog is dismissed.
     */
    public interface OnCloseListener {
        public void onClose();
    }

}
