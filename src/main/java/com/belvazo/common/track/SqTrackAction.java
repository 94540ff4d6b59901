/*
 * Defines event names as public string constants, each value being its field name in lower case,
 * so CLICK_LOGIN_NOW is "click_login_now". SqTrackActionManager.trackAction takes such a name and,
 * as shown, only logs it as "track: " plus the name, adding " (report now)" when its flag is true.
 * The value, not the field name, is what reaches the log, so a field can be renamed freely, but a
 * changed value changes the logged text. As static final String constants, the values are copied
 * by the compiler into every class that reads them, so callers must be recompiled to see a changed
 * value.
 */
package com.belvazo.common.track;

/**
 * Names of the user actions the SDK tracks.
 */
public class SqTrackAction {

    /**
     * This first block, down to WX_LOGIN_SUCCESS, is sorted alphabetically by name, and the pay
     * block below is too; adding a name in its sorted place keeps each block easy to search.
     */
    public static final String CLICK_ENTER_NOW = "click_enter_now";
    public static final String CLICK_EXIST_ACCOUNT = "click_exist_account";
    public static final String CLICK_FORGET_PASSWORD = "click_forget_password";
    public static final String CLICK_GET_VERIFY_CODE_BUTTON = "click_get_verify_code_button";
    public static final String CLICK_HELP_MENU = "click_help_menu";
    public static final String CLICK_LOGIN_NOW = "click_login_now";
    public static final String CLICK_MARQUEE = "click_marquee";
    public static final String CLICK_REGISTER_ACCOUNT = "click_register_account";
    public static final String CLICK_REGISTER_BY_PHONE = "click_register_by_phone";
    public static final String CLICK_REGISTER_NOW = "click_register_now";
    public static final String CLICK_REGISTER_NOW_PHONE = "click_register_now_phone";
    public static final String CLICK_REGISTER_ONE_CLICK_VIEW = "click_register_one_click_view";
    public static final String CLICK_SELECT_ACCOUNT_BUTTON = "click_select_account_button";
    public static final String ENTER_LOGIN_VIEW = "enter_login_view";
    public static final String ENTER_REGISTER_ACCOUNT_VIEW = "enter_register_account_view";
    public static final String ENTER_REGISTER_BY_PHONE = "enter_register_by_phone";
    public static final String ENTER_REGISTER_ONE_CLICK_VIEW = "enter_register_one_click_view";
    /**
     * The six FLOAT_VIEW_ names share one prefix, so a log search for "float_view_" finds all of
     * them at once.
     */
    public static final String FLOAT_VIEW_ACCOUNT = "float_view_account";
    public static final String FLOAT_VIEW_FORUM = "float_view_forum";
    public static final String FLOAT_VIEW_GIFT = "float_view_gift";
    public static final String FLOAT_VIEW_HELP = "float_view_help";
    public static final String FLOAT_VIEW_OFF = "float_view_off";
    public static final String FLOAT_VIEW_STRATEGY = "float_view_strategy";
    public static final String FOCUS_LOGIN_INPUT_ACCOUNT = "focus_login_input_account";
    public static final String FOCUS_LOGIN_INPUT_PASSWORD = "focus_login_input_password";
    public static final String FOCUS_REGISTER_INPUT_ACCOUNT = "focus_register_input_account";
    public static final String FOCUS_REGISTER_INPUT_PASSWORD = "focus_register_input_password";
    public static final String FOCUS_REGISTER_PHONE_INPUT_ACCOUNT = "focus_register_phone_input_account";
    public static final String FOCUS_REGISTER_PHONE_INPUT_CODE = "focus_register_phone_input_code";
    /**
     * Short prefixes such as pr_, ul_ and ur_ are written into the values exactly as in the field
     * names, so log lines show them unexpanded.
     */
    public static final String PR_ELSE_REGISTER = "pr_else_register";
    public static final String PR_GET_VC = "pr_get_vc";
    public static final String PR_INPUT_PN = "pr_input_pn";
    public static final String PR_INPUT_VC = "pr_input_vc";
    public static final String PR_READ_PROTOCOLS = "pr_read_protocols";
    public static final String PR_REGISTER = "pr_register";
    public static final String Q_LOGIN_SUCCESS = "q_login_success";
    public static final String REQUEST_REGISTER_API = "request_register_api";
    public static final String SHOW_AUTO_LOGIN_VIEW = "show_auto_login_view";
    /**
     * The _v1 and _v2 suffixes are part of the values, so SMS_SUCCESS_V1 and SMS_SUCCESS_V2 stay
     * two separate names in the log.
     */
    public static final String SMS_REGISTER_PAGE_V2 = "sms_register_page_v2";
    public static final String SMS_SUCCESS_V1 = "sms_success_v1";
    public static final String SMS_SUCCESS_V2 = "sms_success_v2";
    public static final String SR_REGISTER_V2 = "sr_register_v2";
    public static final String SUCCESS_OF_REGISTER_ACCOUNT = "success_of_register_account";
    public static final String SUCCESS_OF_SQ_LOGIN = "success_of_sq_login";
    public static final String TO_USER_LOGIN = "to_user_login";
    public static final String UL_DROPDOWN = "ul_dropdown";
    public static final String UL_FORGET_PW = "ul_forget_pw";
    public static final String UL_HIDE_PW = "ul_hide_pw";
    public static final String UL_INPUT_PN = "ul_input_pn";
    public static final String UL_INPUT_PW = "ul_input_pw";
    public static final String UL_LOGIN = "ul_login";
    public static final String UL_PHONE_REGISTER = "ul_phone_register";
    public static final String UL_QQ_REGISTER = "ul_qq_register";
    public static final String UL_VIEW_PW = "ul_view_pw";
    public static final String UL_WX_REGISTER = "ul_wx_register";
    public static final String UR_PHONE_REGISTER = "ur_phone_register";
    public static final String UR_QQ_REGISTER = "ur_qq_register";
    public static final String UR_USER_LOGIN = "ur_user_login";
    public static final String UR_WX_REGISTER = "ur_wx_register";
    public static final String WX_LOGIN_SUCCESS = "wx_login_success";

    // pay
    public static final String CHOOSE_PMETHOD_PAGE_NATIVE = "choose_pmethod_page_native";
    /**
     * The pay names keep the same rule: ZFB_P_CONFIRM_NATIVE, for example, gives
     * "zfb_p_confirm_native".
     */
    public static final String ENTER_PAY_VIEW = "enter_pay_view";
    public static final String HUABEI_P_CONFIRM_NATIVE = "huabei_p_confirm_native";
    public static final String MANUAL_P_NATIVE = "manual_p_native";
    public static final String PAY_CALLBACK_FAIL_NATIVE = "pay_callback_fail_native";
    public static final String PAY_CALLBACK_SUCC_NATIVE = "pay_callback_succ_native";
    public static final String PAY_NET_ERROR = "pay_net_error";
    public static final String WALLET_P_CONFIRM_NATIVE = "wallet_p_confirm_native";
    public static final String WALLET_SUCC_NATIVE = "wallet_succ_native";
    public static final String WX_P_CONFIRM_NAITVE = "wx_p_confirm_naitve";
    public static final String WX_SUCC_NATIVE = "wx_succ_native";
    public static final String ZFB_P_CONFIRM_NATIVE = "zfb_p_confirm_native";
}
