/*
 * Runs a one-tap registration dialog whose actions all go through an IOneKeyRegisterPresenter
 * created in the constructor. onCreate inflates and wires the views, and onAttachedToWindow then
 * asks the presenter to load its data, so views exist before any presenter callback. The presenter
 * reports back through onSuccess, onFailure and changeUAgreeCbStatus: success is forwarded to the
 * ILoginListener, and failure falls back to the regular register dialog. Switching to login or
 * regular registration dismisses this dialog and opens the other one through the UIVersionManager
 * login controller with the same listener.
 */
package com.ralrotia.account.view.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvazo.common.mod.account.ILoginListener;
import com.belvazo.common.mvp.BaseDialog;
import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.SDKError;
import com.belvazo.common.util.SqResUtils;
import com.ralrotia.account.AccountModImpl;
import com.ralrotia.account.controller.UIVersionManager;
import com.ralrotia.account.presenter.IOneKeyRegisterPresenter;
import com.ralrotia.account.presenter.OneKeyRegisterPresenter;
import com.ralrotia.account.view.IOneKeyRegisterDialog;

import java.util.Map;

public class OneKeyRegisterDialog extends BaseDialog implements IOneKeyRegisterDialog
{

    private Context context;
    private ILoginListener listener;

    // 子view
    private View btnRegister;
    private TextView tvHasAccount;
    private TextView tvOtherRegister;
    private ImageView ivHelp;
    private CheckBox cbPhoneClause;
    private TextView tvRegPhoneClause;
    private ImageView ivLogo;
    private TextView tvTitle;

    // 隐私政策入口
    private TextView tvPolicy;

    private IOneKeyRegisterPresenter presenter;

    public OneKeyRegisterDialog( Context context, ILoginListener listener )
    {
        super( context );

        this.context = context;
        this.listener = listener;

        // The presenter gets this dialog as its view, so it can call onSuccess, onFailure and
        // changeUAgreeCbStatus on it.
        presenter = new OneKeyRegisterPresenter( context, this );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The layout must be set before initView, because every findViewById there reads from this
        // content.
        setContentView( getIdByName( "sy37_s_one_key_reg_old", "layout" ) );
        initView();
        initAction();
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // 初始化数据
        presenter.initData();

    }

    // 初始化动作
    private void initAction()
    {
        // Every control only forwards to the presenter or switches dialogs; no result is handled
        // here, it comes back through the IOneKeyRegisterDialog callbacks.
        btnRegister.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // 一键注册
                presenter.oneKeyRegister();
            }
        } );
        tvHasAccount.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // 跳转到登录页面
                toLogin();
            }
        } );
        tvOtherRegister.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // 跳转到普通注册
                toRegister();
            }
        } );
        ivHelp.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // 显示弹框
                AccountModImpl.showDoubtView( context );
            }
        } );

        tvRegPhoneClause.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                presenter.toClausePage();

            }
        } );

        // Each check change, whether from a tap or from changeUAgreeCbStatus, is passed to the
        // presenter's clauseClick.
        cbPhoneClause.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
            {
                presenter.clauseClick( isChecked );

            }
        } );

        tvPolicy.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                presenter.toPolicy();
            }
        } );
    }

    private void initView()
    {

        btnRegister = findViewById( getIdByName( "regByPhoneBtnLayout", "id" ) );
        tvHasAccount = (TextView) findViewById( getIdByName( "sy37_reg_by_phone_text_has_account", "id" ) );
        tvOtherRegister = (TextView) findViewById( getIdByName( "sy37_reg_text_by_email", "id" ) );
        ivHelp = (ImageView) findViewById( getIdByName( "help", "id" ) );
        cbPhoneClause = (CheckBox) findViewById( getIdByName( "sy37_reg_by_phone_clause", "id" ) );
        tvRegPhoneClause = (TextView) findViewById( getIdByName( "sy37_reg_by_phone_clause_text", "id" ) );
        tvPolicy = (TextView) findViewById( getIdByName( "tv_reg_policy", "id" ) );
        ivLogo = (ImageView) findViewById( getIdByName( "iv_logo", "id" ) );
        tvTitle = (TextView) findViewById( getIdByName( "tips_login_reg_view", "id" ) );

        initSpecialSDK();
    }

    private void initSpecialSDK()
    {
        // Applied on every creation with no config check, so the logo is always hidden and the
        // title and register button always use the alternate color and background.
        ivLogo.setVisibility( View.INVISIBLE );
        tvTitle.setTextColor( SqResUtils.getColorByName( getContext(), "s_special_text" ) );
        btnRegister.setBackgroundResource( SqResUtils.getDrawableId( getContext(), "sy37_bg_reg_by_phone_simple" ) );


    }

    // 跳转到登录页面
    private void toLogin()
    {
        // Dismisses before opening the login dialog, so only one account dialog is on screen; the
        // listener is handed on, so the final result still reaches the same caller.
        this.dismiss();
        UIVersionManager.getInstance( context ).getLoginController().showLoginDialog( listener );
    }

    // 跳转到注册页面
    private void toRegister()
    {
        this.dismiss();
        UIVersionManager.getInstance( context ).getLoginController().showRegisterDialog( listener );
    }

    @Override
    public void onSuccess( Map<String, String> loginResult )
    {
        // Dismisses, records the success tracking event, and then passes the presenter's result
        // map unchanged to the listener.
        this.dismiss();
        // 注册成功
        SqTrackActionManager.getInstance().trackAction( SqTrackAction.SMS_SUCCESS_V1, true );
        listener.onSuccess( loginResult );
    }

    @Override
    public void onFailure( int errorCode, String errorContent )
    {
        // 注册失败,展示默认注册页面
        this.dismiss();
        // A failed one-tap registration is not reported to the listener; the user lands on the
        // regular register dialog instead.
        toRegister();
    }

    @Override
    public boolean onKeyDown( int keyCode, @NonNull KeyEvent event )
    {
        // 返回键视为取消登录
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            // The back key reports ACCOUNT_LOGIN_CANCEL to the listener when one is set, then
            // still returns super's result so the dialog's own back handling continues.
            if ( listener != null )
            {
                SDKError error = SDKError.ACCOUNT_LOGIN_CANCEL;
                listener.onFailure( error.code, error.message );
            }
        }
        return super.onKeyDown( keyCode, event );
    }

    @Override
    public void changeUAgreeCbStatus( boolean agreeStatus )
    {
        // setChecked fires the check listener only when the state actually changes, so the
        // presenter hears clauseClick again only on a real change.
        cbPhoneClause.setChecked( agreeStatus );
    }
}
