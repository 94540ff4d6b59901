/*
 * Holds at most one pending WebView file callback. onShowFileChooser stores it and starts a
 * chooser under REQUEST_CODE_FILE_CHOOSER; onActivityResult, which the hosting activity must
 * forward, answers it and clears it. A new request first answers any older pending one with null.
 */
package com.calrovel.game.sdk.view.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the SDK's web pages: a page's file input opens the system chooser, and the
 * chosen files come back through onActivityResult (SDKActivity relays it).
 */
public class BoRanWebChromeClient extends WebChromeClient {

    public static final int REQUEST_CODE_FILE_CHOOSER = 10010;

    private Activity mActivity;
    private ValueCallback<Uri[]> mFilePathCallback;

    public BoRanWebChromeClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Answering the stale callback with null lets the WebView finish that earlier request
        // before it is replaced.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] acceptTypes = fileChooserParams == null ? null : fileChooserParams.getAcceptTypes();
        intent.setType(acceptTypes != null && acceptTypes.length > 0 && !TextUtils.isEmpty(acceptTypes[0])
                ? acceptTypes[0] : "*/*");
        try {
            mActivity.startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            // Clearing the field and returning false tells the WebView that the chooser did not
            // open and that nothing is pending.
            mFilePathCallback = null;
            return false;
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || mFilePathCallback == null) {
            return;
        }
        Uri[] results = null;
        // Cancel, or an OK result without data, answers null; several picks arrive as ClipData, a
        // single pick as getData().
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null && clipData.getItemCount() > 0) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < results.length; i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                results = new Uri[]{data.getData()};
            }
        }
        mFilePathCallback.onReceiveValue(results);
        // Clearing the callback after answering means a repeated or late result with the same
        // request code is ignored.
        mFilePathCallback = null;
    }
}
