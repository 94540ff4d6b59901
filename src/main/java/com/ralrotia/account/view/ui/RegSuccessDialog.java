/*
 * Shows the credentials of a newly registered account and, when a QR code is configured, a
 * download QR code with its caption. setQrCodeMessage and setEnterGameListener must be called
 * before the dialog is shown, because onCreate reads qrCodeInfo only once. When the auto-save
 * setting is on, a delayed handler message saves the inflated view as an image named after the
 * account. The enter-game button and the dismiss listener share the isGoInGame flag, so the
 * listener gets exactly one of enterGame or cancel.
 */
package com.ralrotia.account.view.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvazo.common.mvp.BaseDialog;
import com.belvazo.common.util.AppUtils;
import com.belvazo.common.util.AsyncImageLoader;
import com.belvazo.common.util.LogUtil;
import com.belvazo.msdk.config.ConfigManager;
import com.ralrotia.account.AccountCache;
import com.ralrotia.account.QrCodeInfo;
import com.ralrotia.account.presenter.RegisterPresenter;
import com.ralrotia.account.view.IRegSuccessDialog;

public class RegSuccessDialog extends BaseDialog implements IRegSuccessDialog {
    private TextView tvTitle;
    private TextView tvAccount;
    private TextView tvPwd;
    private TextView tvMsg;
    private TextView tvSuccess;
    private TextView tvGogame;
    private String uname, pwd;
    private View view;
    /**
     * Set only by the enter-game button before it dismisses, so the dismiss listener can tell that
     * exit apart from any other dismissal.
     */
    private boolean isGoInGame = false;
    private ImageView ivLogo;
    private EnterGameListener enterGameListener;
    private QrCodeInfo qrCodeInfo;
    /**
     * Message 0 is the only case handled: it saves the whole inflated view as an image named "37_"
     * plus the user name, for example "37_abc.png" for user "abc".
     */
    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    AppUtils.saveView(mContext, view, "37_" + uname + ".png");
                    break;
            }
        }
    };


    public RegSuccessDialog(Context context, String uname, String pwd) {
        super(context);
        this.uname = uname;
        this.pwd = pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent and kept in a field, so the same view is both set as content
        // and later passed to the save call.
        this.view = LayoutInflater.from(mContext).inflate(getIdByName("sy37_reg_success", "layout"), null);
        tvTitle = (TextView) view.findViewById(getIdByName("auto_regs_title", "id"));
        tvAccount = (TextView) view.findViewById(getIdByName("auto_regs_account", "id"));
        tvPwd = (TextView) view.findViewById(getIdByName("auto_regs_pwd", "id"));
        tvMsg = (TextView) view.findViewById(getIdByName("auto_regs_msg", "id"));
        tvSuccess = (TextView) view.findViewById(getIdByName("auto_regs_ssuccess", "id"));
        tvGogame = (TextView) view.findViewById(getIdByName("auto_regs_gogame", "id"));
        ivLogo = (ImageView) view.findViewById(getIdByName("auto_regs_sqlogo", "id"));

        if (ConfigManager.getInstance(mContext).isSplashSDK()) {
            if (ivLogo != null) {
                ivLogo.setVisibility(View.INVISIBLE);
            }
        }

        // 获取二维码信息，如果为空，则看会不会自动保存图片
        if (qrCodeInfo != null && !TextUtils.isEmpty(qrCodeInfo.getQrCodeImgUrl())) {
            // The QR branch is taken only when qrCodeInfo is set and its image URL is non-empty;
            // otherwise the new-user tips stay visible.
            LogUtil.d("配置游戏下载二维码，显示二维码" + qrCodeInfo.toString());

            // 游戏设置有下载二维码信息，隐藏新手提醒，显示下载二维码提醒
            view.findViewById(getIdByName("reg_tips_layout", "id"))
                    .setVisibility(View.GONE);
            view.findViewById(getIdByName("qr_code_layout", "id"))
                    .setVisibility(View.VISIBLE);

            // 设置二维码内容
            ImageView ivQrcode = (ImageView) view.findViewById(getIdByName("iv_qr_code", "id"));
            AsyncImageLoader imageLoader = new AsyncImageLoader(mContext);
            imageLoader.loadDrawable(qrCodeInfo.getQrCodeImgUrl(), ivQrcode, new AsyncImageLoader.ImageCallback() {
                @Override
                public void imageLoaded(Bitmap bitmap, ImageView imageView, String imageUrl) {
                    imageView.setImageBitmap(bitmap);
                    // In this branch the save is queued only after the bitmap has arrived, so the
                    // saved image includes the QR code.
                    if (AccountCache.getAutoIssave(mContext)) {
                        popupHandler.sendEmptyMessageDelayed(0, 500);
                    }
                }
            });

            // 设置二维码描述信息
            if (!TextUtils.isEmpty(qrCodeInfo.getQrCodeContent())) {
                TextView tvQrCodeContent = (TextView) view.findViewById(
                        getIdByName("tv_qr_code_content", "id"));
                tvQrCodeContent.setText(qrCodeInfo.getQrCodeContent());
            }

            // 设置注册提示文本
            TextView tvRegTips = (TextView) view.findViewById(getIdByName("tv_reg_tips", "id"));
            // Joins the presenter's message and success texts on two lines, e.g. "A" and "B"
            // become "A\nB".
            tvRegTips.setText(String.format("%s\n%s", RegisterPresenter.autoMsg, RegisterPresenter.autoSuccess));
        } else {
            // 否则不处理二维码
            // 判断设置项是否保存，如果要保存则进行保存

            if (AccountCache.getAutoIssave(mContext)) {
                // Queued with a 500 ms delay rather than saved inside onCreate, where the view is
                // not yet the content; setContentView runs further down.
                popupHandler.sendEmptyMessageDelayed(0, 500);
            }
        }

        tvTitle.setText(RegisterPresenter.autoTitle);
        tvMsg.setText(RegisterPresenter.autoMsg);
        tvSuccess.setText(RegisterPresenter.autoSuccess);
        tvAccount.setText("帐号：" + uname);
        tvPwd.setText("密码：" + pwd);

        setContentView(view);

        // 点击外部不消失
        setCanceledOnTouchOutside(false);
        tvGogame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before dismiss, because dismissal runs the dismiss listener,
                // which must see it to skip cancel.
                isGoInGame = true;
                dismiss();
                if (enterGameListener != null) {
                    enterGameListener.enterGame();
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal other than the enter-game button, such as the back key, reports
                // cancel; touches outside cannot dismiss, since setCanceledOnTouchOutside is
                // false.
                if (!isGoInGame) {
                    if (enterGameListener != null) {
                        enterGameListener.cancel();
                    }
                }
            }
        });


    }

    @Override
    public void setEnterGameListener(EnterGameListener enterGameListener) {
        this.enterGameListener = enterGameListener;
    }

    /**
     * Only stores the info; it takes effect only if set before onCreate builds the content.
     */
    @Override
    public void setQrCodeMessage(QrCodeInfo qrCodeInfo) {
        this.qrCodeInfo = qrCodeInfo;
    }
}
