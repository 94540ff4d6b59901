/*
 * Builds its layout once in onCreate into a kept view, fills in the account name and password, and
 * picks the QR or the no-QR container from the info given earlier. When the cached auto-account
 * flag asks for it, a picture of that view named after the account is saved half a second after
 * the QR image loads, or after creation when there is no QR. setQrCodeMessage and
 * setEnterGameListener must be called before the dialog is created. Each dismissal tells the
 * listener enterGame or cancel, never both.
 */
package com.ralrotia.account.view.ui360;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvazo.common.mvp.BaseDialog;
import com.belvazo.common.util.AppUtils;
import com.belvazo.common.util.AsyncImageLoader;
import com.ralrotia.account.AccountCache;
import com.ralrotia.account.QrCodeInfo;
import com.ralrotia.account.presenter.RegisterPresenter;
import com.ralrotia.account.view.IRegSuccessDialog;

/**
 * 360-style registration result: the new account's name and password, the game's download QR
 * code when the server sent one, "enter game" and "cancel". A picture of it is saved when the
 * auto account asks for it (issave).
 */
public class RegSuccessDialog360 extends BaseDialog implements IRegSuccessDialog {

    private String uname, pwd;
    private View view;
    /**
     * Set before dismiss() on the enter-game path, so the dismiss listener sees it and does not
     * also report cancel.
     */
    private boolean isGoInGame = false;
    private EnterGameListener enterGameListener;
    private QrCodeInfo qrCodeInfo;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Saves the kept view as a picture named after the account, for example "37_abc.png" for the
     * account abc.
     */
    private Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            AppUtils.saveView(mContext, view, "37_" + uname + ".png");
        }
    };

    public RegSuccessDialog360(Context context, String uname, String pwd) {
        super(context);
        this.uname = uname;
        this.pwd = pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and kept in a field, so the save task can capture this exact
        // view later.
        view = LayoutInflater.from(mContext).inflate(getIdByName("sy37_reg_success_360", "layout"), null);
        ((TextView) view.findViewById(getIdByName("tv_account", "id"))).setText(uname);
        ((TextView) view.findViewById(getIdByName("tv_password", "id"))).setText(pwd);
        View qrContainer = view.findViewById(getIdByName("ll_qr_container", "id"));
        View noQrContainer = view.findViewById(getIdByName("ll_no_qr_container", "id"));
        // The QR container is used only with QR info that has a non-empty image URL; otherwise the
        // no-QR container shows the fixed texts.
        if (qrCodeInfo != null && !TextUtils.isEmpty(qrCodeInfo.getQrCodeImgUrl())) {
            qrContainer.setVisibility(View.VISIBLE);
            noQrContainer.setVisibility(View.GONE);
            ((TextView) view.findViewById(getIdByName("tv_qr_msg", "id"))).setText(
                    TextUtils.isEmpty(qrCodeInfo.getQrCodeContent()) ? RegisterPresenter.autoMsg : qrCodeInfo.getQrCodeContent());
            ((TextView) view.findViewById(getIdByName("tv_qr_success", "id"))).setText(RegisterPresenter.autoSuccess);
            ImageView ivQrCode = (ImageView) view.findViewById(getIdByName("iv_qr_view", "id"));
            // Loads the QR image asynchronously; the save is scheduled only after the bitmap is
            // set, so the saved picture includes the code.
            new AsyncImageLoader(mContext).loadDrawable(qrCodeInfo.getQrCodeImgUrl(), ivQrCode,
                    new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap bitmap, ImageView imageView, String imageUrl) {
                            imageView.setImageBitmap(bitmap);
                            if (AccountCache.getAutoIssave(mContext)) {
                                handler.postDelayed(saveTask, 500);
                            }
                        }
                    });
        } else {
            qrContainer.setVisibility(View.GONE);
            noQrContainer.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(getIdByName("tv_no_qr_msg", "id"))).setText(RegisterPresenter.autoMsg);
            ((TextView) view.findViewById(getIdByName("tv_no_qr_success", "id"))).setText(RegisterPresenter.autoSuccess);
            // With no image to wait for, the save is scheduled straight away; the delay lets
            // setContentView below run before the view is captured.
            if (AccountCache.getAutoIssave(mContext)) {
                handler.postDelayed(saveTask, 500);
            }
        }
        setContentView(view);
        // Touches outside cannot close it; it ends through its two buttons or dismissal, each of
        // which reaches the dismiss listener.
        setCanceledOnTouchOutside(false);
        view.findViewById(getIdByName("tv_enter_game", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag first, then dismiss, then enterGame: the dismiss listener has already run
                // and skipped cancel when the game is told to enter.
                isGoInGame = true;
                dismiss();
                if (enterGameListener != null) {
                    enterGameListener.enterGame();
                }
            }
        });
        view.findViewById(getIdByName("tv_cancel", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal other than enter game (cancel button or back key) reports cancel.
                if (!isGoInGame && enterGameListener != null) {
                    enterGameListener.cancel();
                }
            }
        });
    }

    @Override
    public void setEnterGameListener(EnterGameListener enterGameListener) {
        this.enterGameListener = enterGameListener;
    }

    @Override
    public void setQrCodeMessage(QrCodeInfo qrCodeInfo) {
        this.qrCodeInfo = qrCodeInfo;
    }
}
