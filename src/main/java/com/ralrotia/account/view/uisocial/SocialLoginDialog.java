/*
 * Hosts the social-style account dialog: a view pager with swiping turned off that holds three
 * pages, each driven by its own presenter. Page 0 is welcome, page 1 is register and page 2 is
 * login. Every presenter gets the same page switcher and login listener, so any page can move the
 * pager or report the login outcome. onCreate sets the layout and builds everything; the first
 * page shown depends on whether a phone login has happened before. Pressing back reports a login
 * cancel to the listener.
 */
package com.ralrotia.account.view.uisocial;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.belvazo.common.mod.account.ILoginListener;
import com.belvazo.common.mvp.BaseDialog;
import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.SDKError;
import com.belvazo.common.widget.BaseViewPager;
import com.ralrotia.account.AccountModImpl;
import com.ralrotia.account.presenter.soical.BaseAccountPresenter;
import com.ralrotia.account.presenter.soical.SocialLoginPresenter;
import com.ralrotia.account.presenter.soical.SocialRegPresenter;
import com.ralrotia.account.presenter.soical.SocialWelcomePresenter;
import com.ralrotia.account.util.AccountUtil;
import com.ralrotia.account.view.uisocial.adapter.AccountPageAdapter;
import com.ralrotia.account.view.uisocial.switcher.AccountPageSwitcher;
import com.ralrotia.account.view.uisocial.switcher.IAccountPageSwitcher;
import com.ralrotia.account.view.uisocial.widget.SocialLoginView;
import com.ralrotia.account.view.uisocial.widget.SocialRegView;
import com.ralrotia.account.view.uisocial.widget.SocialWelcomeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 双 UI 风格 - 社交类账号风格
 */
public class SocialLoginDialog extends BaseDialog implements ISoicalLoginDialog{

    private BaseViewPager viewPager;
    private SocialWelcomePresenter welcomePresenter;
    private SocialRegPresenter regPresenter;
    private SocialLoginPresenter loginPresenter;
    private ILoginListener loginListener;
    private Context mContext;
    private Handler mHandler;
    private List<BaseAccountPresenter> mAccountPagePresenterList;

    private IAccountPageSwitcher mAccountPageSwitcher;

    private AccountPageAdapter mAccountPageAdapter;

    public SocialLoginDialog(@NonNull Context context, ILoginListener loginListener) {
        super(context);
        this.mContext = context;
        this.loginListener = loginListener;

        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * List positions must match the page numbers used elsewhere: the initial switch picks 0 or 2,
     * and onPageSelected treats 1 as the register page. Reordering these adds would break both.
     */
    private void initPageViewList() {

        mAccountPagePresenterList = new ArrayList<>();

        // 欢迎页
        welcomePresenter = new SocialWelcomePresenter(mContext, new SocialWelcomeView(mContext, this));
        // mAccountPageSwitcher has to exist before this runs; otherwise every presenter would get
        // null. initView creates it first.
        welcomePresenter.setAccountPageSwitcher(mAccountPageSwitcher);
        welcomePresenter.setLoginListener(loginListener);
        mAccountPagePresenterList.add(0, welcomePresenter);


        // 注册页
        regPresenter = new SocialRegPresenter(mContext, new SocialRegView(mContext, this));
        regPresenter.setAccountPageSwitcher(mAccountPageSwitcher);
        regPresenter.setLoginListener(loginListener);
        mAccountPagePresenterList.add(1, regPresenter);


        // 登陆页
        loginPresenter = new SocialLoginPresenter(mContext, new SocialLoginView(mContext, this));
        loginPresenter.setAccountPageSwitcher(mAccountPageSwitcher);
        loginPresenter.setLoginListener(loginListener);
        mAccountPagePresenterList.add(2, loginPresenter);


    }


    private void initView() {
        viewPager = findViewById(getIdByName("account_dialog_content", "id"));
        // Paging is turned off, so pages change only through the switcher and not by swiping.
        viewPager.setPagingEnabled(false);

        // The switcher wraps the pager and is shared by all page presenters.
        mAccountPageSwitcher = new AccountPageSwitcher(viewPager);

        initPageViewList();

        // The adapter is built from the presenter list after initPageViewList has filled it.
        mAccountPageAdapter = new AccountPageAdapter(mAccountPagePresenterList);
        viewPager.setAdapter(mAccountPageAdapter);

        // 检测手机号是否已经登陆过
        boolean isPhoneLogined = AccountUtil.hasPhoneLogined(mContext);
        // 没有登陆过，显示欢迎页 (0)
        // 登陆过，显示登陆页 (2)
        mAccountPageSwitcher.onSwitch(isPhoneLogined? 2:0);

        // The listener is added after the initial switch, so it sees only later page changes and
        // not the starting page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 1 为注册页
                if (position == 1 && regPresenter != null) {
                    regPresenter.checkUAgree();
                    regPresenter.requestFocus();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getIdByName("sy37_s_login_dialog_social", "layout"));
        initView();
    }



    @Override
    public void closeDialog() {
        dismiss();
    }

    @Override
    public void helpClick() {
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.CLICK_HELP_MENU);
        AccountModImpl.showDoubtView(getContext());
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // A back press counts as the user cancelling login, so the listener gets the cancel error
        // code and message before default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loginListener != null) {
                loginListener.onFailure(SDKError.ACCOUNT_LOGIN_CANCEL.code, SDKError.ACCOUNT_LOGIN_CANCEL.message);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
