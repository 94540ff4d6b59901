/*
 * Gathers helpers for the SDK screens: input and network checks that toast a message and return
 * false on failure, one shared progress dialog, a device identifier, birthday and age parsing, and
 * asset reading. Only one Utils exists, reached through getInstance, so every caller shares the
 * same progress dialog reference; showProgress replaces any open dialog and hideProgress clears
 * it. Each format check stops at its first failing rule, so only one toast appears per check.
 */
package com.calrovel.game.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.daldara.game.common.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 网络检查、输入校验、提示与进度框、设备标识
 */
public class Utils {

    private static Utils sInstance;

    /**
     * Holds the dialog currently shown by showProgress; it is null when none is open.
     */
    private ProgressDialog mProgressDialog;

    private Utils() {
    }

    public static synchronized Utils getInstance() {
        if (sInstance == null) {
            sInstance = new Utils();
        }
        return sInstance;
    }

    /**
     * @return 有网络时为 true；无网络时提示并返回 false
     */
    public boolean checkNet(Context context) {
        if (CommonUtils.getInstance().hasConnectedNetwork(context)) {
            return true;
        }
        toast(context, "网络不可用，请检查网络");
        return false;
    }

    /**
     * @return 为 null 或空字符串时为 true
     */
    public boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 设备标识：ANDROID_ID，取不到时为首次生成并保存的 UUID
     */
    public String getDeviceId(Context context) {
        // ANDROID_ID may be null or empty, in which case a generated identifier is used instead.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("qy_device", Context.MODE_PRIVATE);
        String uuid = preferences.getString("device_uuid", null);
        if (uuid == null) {
            // A random UUID without dashes is 32 hex characters. It is saved so later calls return
            // the same value until the app's data is cleared.
            uuid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("device_uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * 从身份证号（18 或 15 位）或生日（yyyyMMdd / yyyy-MM-dd）得出 birthday（yyyyMMdd）、age（周岁，字符串）
     * 与 sex（身份证号才有：1 男，2 女）
     */
    public static Map<String, Object> getBirAgeSex(String text) {
        Map<String, Object> map = new HashMap<>();
        // Dashes are removed first, so yyyy-MM-dd becomes yyyyMMdd and takes the 8-character
        // branch. Text must not be null, and any other length leaves the map empty.
        String value = text.trim().replace("-", "");
        String birthday = null;
        if (value.length() == 18) {
            // In an 18-character ID the birthday is characters 6 to 13, and the parity of
            // character 16 gives sex; for example, a 7 there is odd and gives "1".
            birthday = value.substring(6, 14);
            map.put("sex", (value.charAt(16) - '0') % 2 == 1 ? "1" : "2");
        } else if (value.length() == 15) {
            // A 15-character ID holds a six-digit yyMMdd date at positions 6 to 11, which is read
            // as 19yy. Its last character gives sex.
            birthday = "19" + value.substring(6, 12);
            map.put("sex", (value.charAt(14) - '0') % 2 == 1 ? "1" : "2");
        } else if (value.length() == 8) {
            birthday = value;
        }
        // The digit check keeps parseInt from throwing. A non-numeric date leaves out birthday and
        // age but keeps sex.
        if (birthday != null && birthday.matches("\\d{8}")) {
            int year = Integer.parseInt(birthday.substring(0, 4));
            int month = Integer.parseInt(birthday.substring(4, 6));
            int day = Integer.parseInt(birthday.substring(6, 8));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - year;
            int nowMonth = now.get(Calendar.MONTH) + 1;
            // Age drops by one when this year's birthday has not come yet; for example, a year
            // difference of 34 with birth month 5, checked in month 3, gives 33.
            if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
                age--;
            }
            map.put("birthday", birthday);
            map.put("age", String.valueOf(age));
        }
        return map;
    }

    public void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgress(Context context, String msg) {
        hideProgress();
        // A finishing Activity cannot show a window, so nothing is shown, though any earlier
        // dialog has already been hidden.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public void hideProgress() {
        if (mProgressDialog != null) {
            try {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // 所属 Activity 已销毁
            }
            // The reference is cleared even when dismiss failed, so the next showProgress starts
            // fresh.
            mProgressDialog = null;
        }
    }

    public int getScreenOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * @return assets 中文件的内容（去掉首尾空白）；读取失败时为 ""
     */
    public String getJson(String fileName, Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two 1024-byte reads is still decoded whole.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8").trim();
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    // Closing happens in finally, so the stream is released both on success and on
                    // the empty-string path.
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public boolean formatUser(Context context, String account) {
        if (TextUtils.isEmpty(account)) {
            toast(context, "请输入账号");
            return false;
        }
        // Accounts allow 4 to 20 letters, digits or underscores, while formatUserName below needs
        // at least 6.
        if (!account.matches("[A-Za-z0-9_]{4,20}")) {
            toast(context, "账号为4-20位字母、数字或下划线");
            return false;
        }
        return true;
    }

    public boolean formatPass(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            toast(context, "请输入密码");
            return false;
        }
        if (password.length() < 6 || password.length() > 20) {
            toast(context, "密码为6-20位");
            return false;
        }
        return true;
    }

    public boolean formatUserName(Context context, String userName) {
        if (TextUtils.isEmpty(userName)) {
            toast(context, "请输入用户名");
            return false;
        }
        if (!userName.matches("[A-Za-z0-9_]{6,20}")) {
            toast(context, "用户名为6-20位字母、数字或下划线");
            return false;
        }
        return true;
    }

    public boolean formatPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            toast(context, "请输入手机号");
            return false;
        }
        if (!phone.matches("1[3-9]\\d{9}")) {
            toast(context, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    public boolean formatPhoneCode(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            toast(context, "请输入验证码");
            return false;
        }
        if (!code.matches("\\d{4,6}")) {
            toast(context, "请输入正确的验证码");
            return false;
        }
        return true;
    }

    public boolean formatPhonePassword(Context context, String password) {
        return formatPass(context, password);
    }

    public boolean formatRePassword(Context context, String password, String rePassword) {
        if (TextUtils.isEmpty(rePassword)) {
            toast(context, "请再次输入密码");
            return false;
        }
        // Only equality is checked; the length rule is left to formatPass on the first entry.
        if (!rePassword.equals(password)) {
            toast(context, "两次输入的密码不一致");
            return false;
        }
        return true;
    }

    public boolean formatRealName(Context context, String realName) {
        if (TextUtils.isEmpty(realName)) {
            toast(context, "请输入姓名");
            return false;
        }
        // Accepts two to twenty CJK ideographs, Latin letters or the middle dot.
        if (!realName.matches("[\\u4e00-\\u9fa5·A-Za-z]{2,20}")) {
            toast(context, "请输入正确的姓名");
            return false;
        }
        return true;
    }

    public boolean formatIdentify(Context context, String identify) {
        if (TextUtils.isEmpty(identify)) {
            toast(context, "请输入身份证号");
            return false;
        }
        // The first alternative matches 18-character numbers with a year starting 18, 19 or 2, a
        // month 01 to 12 and a day pattern, ending in a digit or X. The second matches the
        // 15-character form, which has a two-digit year.
        if (!identify.matches("(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)")) {
            toast(context, "请输入正确的身份证号");
            return false;
        }
        return true;
    }
}
