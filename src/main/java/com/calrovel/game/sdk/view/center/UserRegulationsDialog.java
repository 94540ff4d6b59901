package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.util.UtilResources;

/**
 * The user agreement and privacy policy, as bundled text: it is shown before /init, when no
 * clause URL is known yet.
 */
public class UserRegulationsDialog extends SdkDialog implements View.OnClickListener {

    private Button btnClose;

    public UserRegulationsDialog(Activity activity) {
        super(activity, UtilResources.getStyleId("qy_dialog_login"));
        setContentView(View.inflate(activity, UtilResources.getLayoutId("qy_user_regulations_dialog"), null));
        ((TextView) findViewById(UtilResources.getId("tv_regulations"))).setText(
                UtilResources.getStringId("qy_user_regulations_text"));
        btnClose = (Button) findViewById(UtilResources.getId("btn_confirm"));
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnClose) {
            dismiss();
        }
    }
}
