/*
 * Shows a full-screen notice dialog that can load a web page. Callers either use the static show
 * methods, which set a title and cancelability, or the Builder, which also sets a URL. setUrl must
 * run before the first show() because onCreate reads mUrl only once to decide whether to load the
 * page. Downloads requested by the page go to an external VIEW intent. Every dismiss, including
 * the close button's, reports to the close listener.
 */
package com.belvazo.common.notice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ImageView;

import com.belvazo.common.dialog.FullScreenDialog;
import com.belvazo.common.util.AppUtils;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.SqResUtils;
import com.belvazo.common.web.BaseWebView;

public class SQNoticeDialog extends FullScreenDialog {
    /**
     * Notified after each dismiss; may be null.
     */
    private OnCloseListener mOnCloseListener;
    /**
     * Already passed through AppUtils.constructWebUrlParam; a null or empty value makes onCreate
     * skip the web view.
     */
    private String mUrl;
    /**
     * Stays null unless mUrl was non-empty when onCreate ran, so onBackPressed must check it.
     */
    private BaseWebView webview;
    private Context context;
    
    /**
     * Resolves the "Dialog" style resource by name at runtime and uses it as the theme.
     */
    public SQNoticeDialog(Context context) {
        this(context, SqResUtils.getIdByName("Dialog", "style", context));
        this.context = context;
    }

    public static SQNoticeDialog show(Context context, CharSequence title) {
        return show(context, title, false);
    }

    public static SQNoticeDialog show(Context context, int resourceId) {
        return show(context, context.getResources().getString(resourceId), false);
    }
    
    SQNoticeDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    SQNoticeDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    
    public static SQNoticeDialog show(Context context, CharSequence title, boolean cancelable) {
        return show(context, title, cancelable, null);
    }
    
    /**
     * The dialog built here never gets a URL, so it shows no web content.
     */
    public static SQNoticeDialog show(Context context, CharSequence title,
            boolean cancelable, OnCloseListener cancelListener) {
        SQNoticeDialog dialog = new SQNoticeDialog(context);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setOnCloseListener(cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * super.dismiss runs first, so the listener fires after the window is dismissed; it fires on
     * every dismiss call.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(mOnCloseListener != null) {
            mOnCloseListener.onClose();
        }
    }
    
    /**
     * For a cancelable dialog, super cancels it first; the web view then steps back only if it has
     * history.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(webview != null && webview.canGoBack()) {
           webview.goBack(); 
        }
    }
    
    /**
     * Runs on the first show(), so any URL must already be set by then; later setUrl calls have no
     * effect on loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         
         LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                 Context.LAYOUT_INFLATER_SERVICE);
         View contentView = inflater.
                 inflate(SqResUtils.getIdByName("sy37_m_notice_dialog","layout", context), null);
         ImageView closeView = (ImageView) contentView.findViewById(
                 SqResUtils.getIdByName("sy37_m_img_notice_close", "id", context));
         
         // TextUtils.isEmpty treats null and "" alike, leaving the web view unloaded and the field
         // null.
         if(!TextUtils.isEmpty(mUrl)) {
             webview = (BaseWebView) contentView.findViewById(
                     SqResUtils.getIdByName("sy37_m_webview_notice", "id", context));
             // 网页中的下载请求交给系统浏览器处理
             DownloadListener listener = new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent,
                        String contentDisposition, String mimetype,
                        long contentLength) {  
                    LogUtil.i("noticeDialog收到web下载请求，url：" + url);
                    // The download URL is handed to an ACTION_VIEW intent started from the
                    // dialog's context.
                    Uri uri = Uri.parse(url);  
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
                    getContext().startActivity(intent);  
                }
            };
            webview.setDownloadListener(listener);
            
            LogUtil.i("SQNoticeDialog mUrl：" + mUrl);
            webview.loadUrl(mUrl);
        }
         
         // The close image is the dialog's explicit exit; it goes through the overridden dismiss
         // so the listener is told.
         closeView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
         
         // MATCH_PARENT in both directions makes the inflated layout fill the whole dialog window.
         setContentView(contentView, new ViewGroup.LayoutParams(
                 ViewGroup.LayoutParams.MATCH_PARENT,
                 ViewGroup.LayoutParams.MATCH_PARENT));
    }
    
    public interface OnCloseListener {
        void onClose();
    }
    
    public void setOnCloseListener(OnCloseListener listener) {
        mOnCloseListener = listener;
    }
    
    /**
     * The URL is transformed right away with the current context, not when the page loads.
     */
    public void setUrl(String url) {
        this.mUrl = AppUtils.constructWebUrlParam(getContext(), url);
    }
    
    
    /**
     * Collects cancelability, close listener and URL, then builds a new dialog on each show()
     * call.
     */
    public static final class Builder {
        private boolean mCancelable;
        private OnCloseListener closeListener;
        private String url;
        private Context mContext;
        
        public Builder(Context context) {
            mContext = context;
        }
        
        public Builder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }
        
        public Builder setOnCloseListener(OnCloseListener listener) {
            this.closeListener = listener;
            return this;
        }
        
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
        
        /**
         * Calls setUrl before dialog.show() so onCreate sees the URL; a null url leaves the page
         * unloaded.
         */
        public void show() {
            SQNoticeDialog dialog = new SQNoticeDialog(mContext);
            dialog.setCancelable(mCancelable);
            dialog.setUrl(url);
            dialog.setOnCloseListener(closeListener);
            dialog.show();
        }
    }
}
