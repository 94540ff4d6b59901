/*
 * Sends each download URL from a page to whatever app handles an ACTION_VIEW intent for it; the
 * user agent, disposition, MIME type and length are not used.
 */
package com.calrovel.game.sdk.view.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.calrovel.game.sdk.util.Utils;

/**
 * A download started from an SDK web page is handed to the system browser.
 */
public class BoRanWebViewDownLoadListener implements DownloadListener {

    private Activity mActivity;

    public BoRanWebViewDownLoadListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // If no app can open the URL, the user sees a toast instead of an uncaught exception.
            Utils.getInstance().toast(mActivity, "无法打开下载链接");
        }
    }
}
