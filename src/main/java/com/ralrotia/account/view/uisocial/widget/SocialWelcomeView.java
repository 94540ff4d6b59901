/*
 * Builds the social login dialog's entry page on first attach, with buttons for phone
 * registration, QQ login, WeChat login, account login and help. Page changes and social logins go
 * to the presenter. Loading and the close on success go to the dialog.
 */
package com.ralrotia.account.view.uisocial.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrotia.account.presenter.soical.ISoicalWelcomePresenter;
import com.ralrotia.account.view.BaseView;
import com.ralrotia.account.view.uisocial.ISocialWelcomView;
import com.ralrotia.account.view.uisocial.ISoicalLoginDialog;

import java.util.Map;

public class SocialWelcomeView extends BaseView implements ISocialWelcomView {

    /**
     * Stays null until the first attach, and marks the page as built from then on.
     */
    private View rootView;
    private ISoicalWelcomePresenter mPresenter;
    private Context mContext;
    private ISoicalLoginDialog loginDialog;

    public SocialWelcomeView(Context context, ISoicalLoginDialog loginDialog) {
        super(context);
        mContext = context;
        this.loginDialog = loginDialog;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initView();
    }

    private void initView() {
        if (rootView != null) {
            return;
        }

        // Inflated once and added to this view; later attaches return at the guard above.
        rootView = LayoutInflater.from(getContext()).inflate(getIdByName("sy37_s_login_view_welcome_social", "layout"), null);

        addView(rootView);

        rootView.findViewById(getIdByName("phone_reg", "id")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter handles the switch to the phone registration page.
                mPresenter.pagerReg();
            }
        });

        // Social login type: 0 = QQ, 1 = WeChat
        rootView.findViewById(getIdByName("qq_login", "id")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.socialLogin(0);
            }
        });
        rootView.findViewById(getIdByName("wechat_login", "id")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.socialLogin(1);
            }
        });

        rootView.findViewById(getIdByName("account_login", "id")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter handles the switch to the account-and-password login page.
                mPresenter.pagerLogin();
            }
        });

        rootView.findViewById(getIdByName("ic_help", "id")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help is handled by the dialog, not by the presenter.
                loginDialog.helpClick();
            }
        });
    }

    @Override
    public void setPresenter(ISoicalWelcomePresenter presenter) {
        // Must be set before any button is tapped, since every click handler except help calls
        // mPresenter.
        mPresenter = presenter;
    }

    @Override
    public void loginSuccess(Map<String, String> info) {
        // The info map is not read; a successful social login only closes the dialog.
        loginDialog.closeDialog();
    }

    @Override
    public void showLoading() {
        loginDialog.showLoading();
    }

    @Override
    public void hideLoading() {
        loginDialog.hideLoading();
    }
}
