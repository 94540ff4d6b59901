/*
 * Builds a notice view from a layout resource and wires its close image so that one tap dismisses
 * the supplied dialog and then calls close on the supplied InitView. The view is built once in the
 * constructor, so getMainView returns the same inflated tree on every call.
 */
package com.calrovel.game.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.util.UtilResources;

public class XiaomiNotifyView {

    private Context context;
    private SdkDialog dialog;
    private InitView initView;

    private View convertMainView;

    private ImageView imgClose;


    public XiaomiNotifyView(Context context, SdkDialog dialog, InitView initView) {
        this.context = context;
        this.dialog = dialog;
        this.initView = initView;
        init();
    }

    private void init() {
        // Inflating with a null parent leaves the root's layout params unresolved until the caller
        // attaches the view somewhere.
        convertMainView = View.inflate(context, UtilResources.getLayoutId("qy_xiaomi_notify"), null);

        imgClose = (ImageView) convertMainView.findViewById(UtilResources.getId("ll_notify_close"));

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                initView.close();
            }
        });
    }


    public View getMainView() {
        return convertMainView;
    }


}
