/*
 * Shows a dialog with a guide text and a copy button that puts a related string on the system
 * clipboard. Both strings come from AccountConfig when both are set; otherwise they come from
 * string resources chosen by isSplashSDK(). onCreate inflates the layout before initView, which
 * needs the views to exist.
 */
package com.ralrotia.account.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvazo.common.mvp.BaseDialog;
import com.belvazo.msdk.config.MultiSdkManager;
import com.ralrotia.account.AccountConfig;

public class DoubtGuideDialog extends BaseDialog {
    private TextView tvContent;
    private Button btnCopy;

    private String companyName;//复制到剪贴板的内容
    private String guideContent;//提示内容

    public DoubtGuideDialog(@NonNull Context context) {
        super(context);
    }

    private void initView() {
        tvContent = (TextView) findViewById(getIdByName("tv_content", "id"));
        btnCopy = (Button) findViewById(getIdByName("btn_copy", "id"));
        // Both AccountConfig values must be non-empty to be used; if either is empty, both fall
        // back to resources, so a config text is never paired with a resource copy string.
        if(!TextUtils.isEmpty(AccountConfig.doubtGuideCopyContent) && !TextUtils.isEmpty(AccountConfig.doubtGuideContent)){
            companyName = AccountConfig.doubtGuideCopyContent;
            guideContent = AccountConfig.doubtGuideContent;
        }else {
            if (isSplashSDK()) {
                //闪玩
                companyName = getContext().getString(getIdByName("sy37_doubt_guide_copy_content", "string"));
                guideContent = getContext().getString(getIdByName("sy37_doubt_guide_content", "string"));
            } else {
                companyName = getContext().getString(getIdByName("sy37_doubt_37guide_copy_content", "string"));
                guideContent = getContext().getString(getIdByName("sy37_doubt_37guide_content", "string"));
            }
        }
        // The alternate copy-button background applies only when isSplashSDK() holds and
        // MultiSdkManager.isScut3() does not.
        if (isSplashSDK() && !MultiSdkManager.getInstance().isScut3()) {
            //闪玩
            btnCopy.setBackgroundResource(getIdByName("sy37_kefu_reg_simple", "drawable"));
        }
        tvContent.setText(guideContent);
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 /*获取剪贴板管理器：*/
                try {
                    ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData clipData = ClipData.newPlainText("simple text", companyName);
                    // 将ClipData内容放到系统剪贴板里
                    cm.setPrimaryClip(clipData);
                    toast("复制成功");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The close icon only dismisses the dialog; nothing is reported back to a caller.
        findViewById(getIdByName("iv_close", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById can find the views only
        // after it.
        setContentView(getIdByName("sy37_doubt_guide_dialog", "layout"));
        initView();
    }

}
