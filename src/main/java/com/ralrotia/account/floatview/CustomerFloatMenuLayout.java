/*
 * Builds the customer-service float menu with up to three buttons whose presence, label and target
 * come from the config list held by SqFloatViewManager. The constructor inflates the layout, then
 * initView picks one config per known name, makes the matching button visible, sets its text from
 * the config description and attaches a click handler. The list is read only during construction,
 * so later changes to it do not reach a menu that is already built.
 */
package com.ralrotia.account.floatview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvazo.common.mod.ModHelper;
import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.AppUtils;
import com.belvazo.common.util.SqResUtils;

public class CustomerFloatMenuLayout extends LinearLayout {


    private Context mContext;
    private TextView tvAccount,tvCustomer,tvLogout;

    public CustomerFloatMenuLayout(Context context) {
        this(context, null);
    }

    public CustomerFloatMenuLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerFloatMenuLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // Inflation must come before initView, which looks up the three buttons among the inflated
        // children.
        int lay_pop = SqResUtils.getLayoutId(mContext, "sy37_windows_pop_customer_service");
        LayoutInflater.from(mContext).inflate(lay_pop, this, true);


        initView();
    }

    private void initView() {
        tvAccount=(TextView) findViewById(SqResUtils.getId(mContext, "btn_customer_account"));
        tvCustomer=(TextView) findViewById(SqResUtils.getId(mContext, "btn_customer"));
        tvLogout=(TextView) findViewById(SqResUtils.getId(mContext, "btn_customer_logout"));

        //账号中心
        CustomerFloatConfig	accountConfig=null;
        //联系客服
        CustomerFloatConfig	customerConfig=null;
        //注销
        CustomerFloatConfig	logoutConfig=null;
        // A null or empty list leaves all three configs null, so this code makes no button visible
        // and attaches no handlers.
        if(SqFloatViewManager.getInstance().mCustomerFloatConfigs!=null&&SqFloatViewManager.getInstance().mCustomerFloatConfigs.size()>0){
            for (int i=0;i<SqFloatViewManager.getInstance().mCustomerFloatConfigs.size();i++){
                final CustomerFloatConfig config=SqFloatViewManager.getInstance().mCustomerFloatConfigs.get(i);
                String type=config.getName();
                // Names other than the three below are ignored, and when two entries share a name
                // the later one wins. A null name throws NullPointerException, because a switch on
                // a String calls hashCode on it.
                switch (type){
                    case "repair":
                        accountConfig =config;
                        break;
                    case "phone":
                        customerConfig =config;
                        break;
                    case "revoked":
                        logoutConfig =config;
                        break;
                }
            }

        }
        if(accountConfig !=null){
            tvAccount.setVisibility(VISIBLE);
            tvAccount.setText(accountConfig.getDesc());
            // Copied into a final local because accountConfig is reassigned in the loop and so
            // cannot be captured by the anonymous listener.
            final CustomerFloatConfig mAccountConfig=accountConfig;
            tvAccount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.FLOAT_VIEW_ACCOUNT, true);
                    AppUtils.toSQWebUrl(getContext(),mAccountConfig.getUrl(),"");
                }
            });
        }
        if(customerConfig !=null){
            tvCustomer.setVisibility(VISIBLE);
            tvCustomer.setText(customerConfig.getDesc());
            final CustomerFloatConfig   mCustomerConfig=customerConfig;
            tvCustomer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.FLOAT_VIEW_HELP, true);
                    String token=ModHelper.getAccountMod(mContext).getToken();
                    // The token is appended as a query string: URL "u" with token "t" gives
                    // "u?token=t", and a null token becomes the text "null" through string
                    // concatenation.
                    String url=mCustomerConfig.getUrl()+"?token="+token;
                    AppUtils.toSQWebUrl(getContext(),url,"");
                }
            });
        }
        if(logoutConfig !=null){
            tvLogout.setVisibility(VISIBLE);
            tvLogout.setText(logoutConfig.getDesc());
            tvLogout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.FLOAT_VIEW_OFF, true);
                    SqFloatViewManager.getInstance().hideFloatView();
                    // The same hide-then-login sequence as the change-account item in
                    // CommonFloatMenuLayout, but passing false; logoutConfig is not captured, so
                    // no final copy is needed.
                    ModHelper.getAccountMod(mContext).webEnLogin(false);
                }
            });
        }

    }
}
