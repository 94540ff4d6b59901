/*
 * Shows a fixed-size dialog of 400 by 380 units, converted through UtilDPI, with a WebView that
 * loads the user clause URL taken from InitDataContainer, and a cancel icon that closes it.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.calrovel.game.sdk.data.InitDataContainer;
import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.common.util.UtilResources;

public class UserClauseDialog extends Dialog implements View.OnClickListener {
    private ImageView ivCancel;
    private WebView clauseWebView;
    private Activity mActivity;

    public UserClauseDialog(Activity activity) {
        super(activity, UtilResources.getStyleId("qy_dialog_login"));
        mActivity = activity;
        initViews();
    }

    @Override
    public void show() {
        super.show();
    }

    private void initViews(){
        setContentView(View.inflate(mActivity, UtilResources.getLayoutId("qy_clause_web_view"), null));
        // The window attributes are read, changed and written back; the new size only applies once
        // setAttributes is called.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = UtilDPI.getInt(mActivity, 400);
        attributes.height = UtilDPI.getInt(mActivity, 380);
        getWindow().setAttributes(attributes);
        ivCancel = (ImageView) findViewById(UtilResources.getId("qy_cancel"));
        ivCancel.setOnClickListener(this);
        clauseWebView = (WebView) findViewById(UtilResources.getId("qy_clause_web_view"));
        // Loading starts in the constructor, so the page can already be loading before show is
        // called.
        clauseWebView.loadUrl(InitDataContainer.getInstance().getUserClauseUrl());
    }

    @Override
    public void onClick(View v) {
        if (v == ivCancel){
            // Dialog.cancel calls any registered cancel listener and then dismisses the dialog.
            cancel();
        }
    }
}
