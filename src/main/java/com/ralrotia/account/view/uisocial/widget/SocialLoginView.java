/*
 * Builds the phone-and-password login page of the social login dialog on first attach, from a
 * layout looked up by name. Each attach runs in a fixed order: initView finds the views and posts
 * the dropdown setup, mPresenter.initData runs, then the click listeners and the download tip are
 * wired. Because of this, setPresenter must be called before the view is attached. Clicks are
 * passed to the presenter, which answers through the ISocialLoginView methods, and the dialog
 * handles loading and closing. Saved accounts appear in a PopupWindow whose ListView uses an
 * AccountListAdapter over mPresenter.getUserInfo().
 */
package com.ralrotia.account.view.uisocial.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sq.sdk.tool.a.a_2;
import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.SqResUtils;
import com.ralrotia.account.AccountConfig;
import com.ralrotia.account.presenter.soical.ISocialLoginPresenter;
import com.ralrotia.account.view.BaseView;
import com.ralrotia.account.view.PopListHelper;
import com.ralrotia.account.view.uisocial.ISocialLoginView;
import com.ralrotia.account.view.uisocial.ISoicalLoginDialog;
import com.ralrotia.account.view.uisocial.adapter.AccountListAdapter;

import java.util.Map;

public class SocialLoginView extends BaseView implements ISocialLoginView {

    /**
     * Stays null until the first attach. Once set, it tells initView the page is already built.
     */
    private View rootView;
    private ISocialLoginPresenter mPresenter;
    private EditText etPhone;
    private EditText etPsd;
    private ImageView iv_psd;
    private ImageView ic_help;
    private TextView forget_psd;
    private TextView downInfo;
    private TextView login;
    private ImageView qqLogin;
    private ImageView wechatLogin;
    private View phone_layout;
    private ISoicalLoginDialog loginDialog;
    /**
     * Built by the task posted from initView, or on demand in showAccountList if the dropdown is
     * tapped before that task has run.
     */
    private PopupWindow mAccountListPopup;
    private PopListHelper popListHelper;

    public SocialLoginView(Context context, ISoicalLoginDialog loginDialog) {
        super(context);
        this.loginDialog = loginDialog;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Must run before initClickListener and initDownInfo, which use the fields it assigns.
        // Only initView returns early on a later attach; initData, the listeners and the download
        // tip run again on every attach.
        initView();
        mPresenter.initData();
        initClickListener();
        initDownInfo();
    }

    private void initClickListener() {
        // The dropdown button records a tracking event and then toggles the saved-account popup.
        rootView.findViewById(getIdByName("account_list", "id")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.UL_DROPDOWN);
                showAccountList();
            }
        });

        iv_psd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.togglePwd();
            }
        });

        ic_help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.helpClick();
            }
        });

        forget_psd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.forgotPassword();
            }
        });
        login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw field text; any checks are left to the presenter.
                mPresenter.login(etPhone.getText().toString(), etPsd.getText().toString());
            }
        });
        // Social login type: 0 = QQ, 1 = WeChat
        qqLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.socialLogin(0);
            }
        });
        wechatLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.socialLogin(1);
            }
        });
        // Tracking events fire only when a field gains focus, not when it loses it.
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.UL_INPUT_PN);
                }
            }
        });
        etPsd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.UL_INPUT_PW);
                }
            }
        });
    }

    private void initDownInfo() {
        // downInfo is null when the layout has no "official_account" view; returning here also
        // skips setting its click listener.
        if (downInfo == null) return;
        // The trimmed value is used only for the emptiness test, so a tip of only spaces hides the
        // view, while a shown tip keeps its original spacing.
        if (TextUtils.isEmpty(AccountConfig.tips_downinfo.trim())) {
            downInfo.setVisibility(GONE);
        } else {
            downInfo.setVisibility(VISIBLE);
            downInfo.setText(AccountConfig.tips_downinfo);
        }
        downInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("down load btn click");
                mPresenter.handDownInfo();
            }
        });
    }

    private void initView() {
        // Makes building happen once per instance, even though onAttachedToWindow calls this on
        // every attach.
        if (rootView != null) {
            return;
        }

        // With a null parent, the layout_ attributes on the layout's root are not applied; addView
        // then gives the root default layout params.
        rootView = LayoutInflater.from(getContext()).inflate(getIdByName("sy37_s_login_view_login_social", "layout"), null);

        addView(rootView);

        rootView.findViewById(getIdByName("reg", "id")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.pagerReg();
            }
        });
        etPhone = rootView.findViewById(getIdByName("et_phone", "id"));
        etPsd = rootView.findViewById(getIdByName("et_psd", "id"));
        iv_psd = rootView.findViewById(getIdByName("iv_psd", "id"));
        ic_help = rootView.findViewById(getIdByName("ic_help", "id"));
        phone_layout = rootView.findViewById(getIdByName("phone_layout", "id"));
        forget_psd = rootView.findViewById(getIdByName("forget_psd", "id"));
        downInfo = rootView.findViewById(getIdByName("official_account", "id"));
        login = rootView.findViewById(getIdByName("login", "id"));

        qqLogin = rootView.findViewById(getIdByName("iv_qq_login", "id"));

        wechatLogin = rootView.findViewById(getIdByName("iv_wechat_login", "id"));

        // Popup setup runs on a later message-queue pass, so the popup width read from
        // phone_layout.getWidth() is taken after this attach step rather than during it.
        post(new Runnable() {
            @Override
            public void run() {
                initPopWindows();
            }
        });
    }

    private void showAccountList() {
        // Covers a tap that arrives before the posted initPopWindows has run.
        if (mAccountListPopup == null) {
            initPopWindows();
        }
        // Works as a toggle: the first tap shows the popup and a second tap while it is showing
        // dismisses it.
        if (!mAccountListPopup.isShowing()) {
            int[] location = new int[2];
            phone_layout.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
            // Puts the popup's left edge level with phone_layout and its top just below it; for a
            // layout at window y 300 with height 120, the popup starts at y 420.
            mAccountListPopup.showAtLocation(phone_layout, Gravity.NO_GRAVITY, location[0],
                    location[1] + phone_layout.getHeight());
        } else {
            mAccountListPopup.dismiss();
        }
    }

    @Override
    public void setPresenter(ISocialLoginPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public String getPhone() {
        // Before the first attach the field is unset, so an empty string is returned instead.
        if (etPhone != null) {
            return etPhone.getText().toString();
        }
        return "";
    }

    @Override
    public void setPhone(String phone) {
        etPhone.setText(phone);
    }

    @Override
    public void setPwd(String pwd) {
        etPsd.setText(pwd);
    }

    @Override
    public void togglePwd(boolean visible) {
        String pwd = etPsd.getText().toString();
        etPsd.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance() :
                PasswordTransformationMethod.getInstance());
        // Picks the "ic_psd_open" drawable when the password is shown and "ic_psd_close" when it
        // is hidden.
        iv_psd.setImageResource(getIdByName(visible ? "ic_psd_open" : "ic_psd_close", "drawable"));
        etPsd.setText(pwd);
    }


    @Override
    public void loginSuccess(Map<String, String> info) {
        loginDialog.closeDialog();
    }

    @Override
    public void loginEnabel(boolean enable) {
        // Sets both enabled and clickable so the button's look and its click handling stay in
        // step.
        login.setEnabled(enable);
        login.setClickable(enable);
    }

    @Override
    public void showLoading() {
        loginDialog.showLoading();
    }

    @Override
    public void hideLoading() {
        loginDialog.hideLoading();
    }

    /**
     * Each call builds a new ListView, PopupWindow and adapter over the list the presenter returns
     * at that moment, and replaces whatever mAccountListPopup held before.
     */
    public void initPopWindows() {
        ListView listView = new ListView(getContext());
        listView.setCacheColorHint(Color.WHITE);
        listView.setFocusable(false);
        listView.setDivider(getContext().getResources().getDrawable(
                SqResUtils.getIdByName("sy37_divider", "drawable", getContext())));
        // Width is copied from phone_layout; the height comes from a_2.a called with 187.
        mAccountListPopup = new PopupWindow(listView, phone_layout.getWidth(), a_2.a
                (getContext(), 187), true);
        mAccountListPopup.setFocusable(true);
        // Together with the background drawable set below, this lets a touch outside the popup
        // dismiss it.
        mAccountListPopup.setOutsideTouchable(true);
        // Pans the window instead of resizing it when the soft keyboard opens while the popup is
        // up.
        mAccountListPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        int bgResId = SqResUtils.getIdByName("sy37_bg_account_drop_select", "drawable",
                getContext());
        mAccountListPopup.setBackgroundDrawable(getContext().getResources().getDrawable(bgResId));
        AccountListAdapter adapter = new AccountListAdapter(getContext(),
                mPresenter.getUserInfo(), new AccountListAdapter.IAccountCallBack() {

            @Override
            public void onChoosed(Bundle bundle) {
                if (mAccountListPopup != null) {
                    mAccountListPopup.dismiss();
                }
                etPhone.setText(bundle.getString("phone"));
                etPsd.setText(bundle.getString("upwd"));
            }

            @Override
            public void onEmpty() {
                etPhone.setText("");
                etPsd.setText("");
            }
        });
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
