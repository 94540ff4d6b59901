/*
 * Turns server JSON into the floating menu's persisted state in FloatWindowUtil.
 * checkUrlToPopwindow copies per-entry URLs into static FloatUrls fields and marks each entry
 * available only when its URL is non-empty. checkTimeToPopwindow compares per-entry red-dot
 * timestamps with the stored ones and updates the red-dot, click and timestamp keys. Both methods
 * write the same red-dot flags, so when both run, the later one decides them; checkTimeToPopwindow
 * can turn a dot back on for an entry whose URL was empty. JSON errors leave as unchecked
 * exceptions through @SneakyThrows.
 */
package com.ralrotia.account.floatview;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import lombok.SneakyThrows;

public class LoginInfoUtil {
    @Deprecated
    @SneakyThrows
    public static void setOauthNickName(String oauthData, Context con) {
        JSONObject jsonObject = new JSONObject(oauthData);
    }

    /**
     * For each entry, the method reads the key with an empty default, stores the value in
     * FloatUrls, persists availability, and clears the red flag when the value is empty; a missing
     * key counts as an empty URL. Example: {"uurl":"x"} makes only the user entry available and
     * clears the red flags of card, BBS, GL and help.
     */
    @SneakyThrows
    public static void checkUrlToPopwindow(String accountUrlInfo, Context con) {
        // Malformed input throws here, before any FloatUrls field or preference has been changed.
        JSONObject urlJsonObject = new JSONObject(accountUrlInfo);
        FloatUrls.POP_USER_URL = urlJsonObject.optString("uurl", "");
        FloatWindowUtil.setIsPopUser(con, !TextUtils.isEmpty(FloatUrls.POP_USER_URL));
        if (TextUtils.isEmpty(FloatUrls.POP_USER_URL)) {
            FloatWindowUtil.setIsPopUserRed(con,false);
        }

        FloatUrls.POP_CARD_URL = urlJsonObject.optString("curl", "");
        FloatWindowUtil.setIsPopCard(con, !TextUtils.isEmpty(FloatUrls.POP_CARD_URL));
        if (TextUtils.isEmpty(FloatUrls.POP_CARD_URL)) {
            FloatWindowUtil.setIsPopCardRed(con,false);
        }

        FloatUrls.POP_BBS_URL = urlJsonObject.optString("burl", "");
        FloatWindowUtil.setIsPopBbs(con, !TextUtils.isEmpty(FloatUrls.POP_BBS_URL));
        if (TextUtils.isEmpty(FloatUrls.POP_BBS_URL)){
            FloatWindowUtil.setIsPopBbsRed(con,false);
        }

        FloatUrls.POP_GL_URL = urlJsonObject.optString("gurl", "");
        FloatWindowUtil.setIsPopGl(con, !TextUtils.isEmpty(FloatUrls.POP_GL_URL));
        if (TextUtils.isEmpty(FloatUrls.POP_GL_URL)) {
            FloatWindowUtil.setIsPopGlRed(con,false);
        }
        FloatUrls.POP_HELP_URL = urlJsonObject.optString("surl", "");
        FloatWindowUtil.setIsPopHelp(con, !TextUtils.isEmpty(FloatUrls.POP_HELP_URL));
        if (TextUtils.isEmpty(FloatUrls.POP_HELP_URL)) {
            FloatWindowUtil.setIsPopHelpRed(con,false);
        }
        // Only this value uses "0" instead of "" as its fallback, and only "0" disables
        // switch-account: "1" or even "" enables it. Its red flag is left untouched here.
        FloatUrls.POP_CHANGEACCOUNT = urlJsonObject.optString("switch", "0");

        FloatWindowUtil.setIsChangeAccont(con, !"0".equals(FloatUrls.POP_CHANGEACCOUNT));
    }

    /**
     * A timestamp of "0" hides the red dot. A new timestamp shows it again and clears the
     * click flag; an unchanged one keeps it hidden only if the entry was clicked.
     */
    @SneakyThrows
    public static void checkTimeToPopwindow(String accountUrlInfo, Context con) {
        JSONObject urlJsonObject = new JSONObject(accountUrlInfo);

        // getString throws when a key is missing, and all five keys are read before any write, so
        // such input leaves every stored value unchanged.
        String ru = urlJsonObject.getString("ru");
        String rc = urlJsonObject.getString("rc");
        String rg = urlJsonObject.getString("rg");
        String rs = urlJsonObject.getString("rs");
        String rb = urlJsonObject.getString("rb");
        if ("0".equals(ru)) {
            FloatWindowUtil.setIsPopUserRed(con,false);
        } else {
            // Example: the stored value is the default "0" and ru is "1700". They differ, so the
            // dot turns on and the click flag is cleared. On the next call with "1700", the values
            // match and the flag is still false, so the dot stays on until the click flag becomes
            // true.
            if (!ru.equals(FloatWindowUtil.getPopRedUserTime(con))) {
                FloatWindowUtil.setIsPopUserRed(con,true);
                if (FloatWindowUtil.getPopUserClick(con)) {
                    FloatWindowUtil.setPopUserClick(con, false);
                }
            } else {
                if(FloatWindowUtil.getPopUserClick(con)) {
                    FloatWindowUtil.setIsPopUserRed(con,false);
                }else {
                    FloatWindowUtil.setIsPopUserRed(con, true);
                }
            }
            // The timestamp is saved only on non-"0" branches, so a "0" keeps the previous value.
            // If the server later resends that value, the comparison matches and the stored click
            // flag decides the dot.
            FloatWindowUtil.setPopRedUserTime(con, ru);
        }

        // Card entry, with the same rules applied to "rc".
        if ("0".equals(rc)) {
            FloatWindowUtil.setIsPopCardRed(con,false);
        } else {
            if (!rc.equals(FloatWindowUtil.getPopRedCardTime(con))) {
                FloatWindowUtil.setIsPopCardRed(con,true);
                if (FloatWindowUtil.getPopCardClick(con)) {
                    FloatWindowUtil.setPopCardClick(con, false);
                }
            } else {
                if(FloatWindowUtil.getPopCardClick(con)) {
                    FloatWindowUtil.setIsPopCardRed(con,false);
                }else {
                    FloatWindowUtil.setIsPopCardRed(con, true);
                }
            }
            FloatWindowUtil.setPopRedCardTime(con, rc);
        }

        // Guide entry, with the same rules applied to "rg".
        if ("0".equals(rg)) {
            FloatWindowUtil.setIsPopGlRed(con,false);
        } else {
            if (!rg.equals(FloatWindowUtil.getPopRedGLTime(con))) {
                FloatWindowUtil.setIsPopGlRed(con,true);
                if (FloatWindowUtil.getPopGlClick(con)) {
                    FloatWindowUtil.setPopGlClick(con, false);
                }
            } else {
                if(FloatWindowUtil.getPopGlClick(con)) {
                    FloatWindowUtil.setIsPopGlRed(con,false);
                }else {
                    FloatWindowUtil.setIsPopGlRed(con, true);
                }
            }
            FloatWindowUtil.setPopRedGLTime(con, rg);
        }

        // Help entry, with the same rules applied to "rs".
        if ("0".equals(rs)) {
            FloatWindowUtil.setIsPopHelpRed(con,false);
        } else {
            if (!rs.equals(FloatWindowUtil.getPopRedHelpTime(con))) {
                FloatWindowUtil.setIsPopHelpRed(con,true);
                if (FloatWindowUtil.getPopHelpClick(con)) {
                    FloatWindowUtil.setPopHelpClick(con, false);
                }
            } else {
                if(FloatWindowUtil.getPopHelpClick(con)) {
                    FloatWindowUtil.setIsPopHelpRed(con,false);
                }else {
                    FloatWindowUtil.setIsPopHelpRed(con, true);
                }
            }
            // Saved through setPopRedHelpGLTime, which writes the key that getPopRedHelpTime
            // compares against.
            FloatWindowUtil.setPopRedHelpGLTime(con, rs);
        }

        // BBS entry, with the same rules applied to "rb"; it is the last of the five.
        if ("0".equals(rb)) {
            FloatWindowUtil.setIsPopBbsRed(con,false);
        } else {
            if (!rb.equals(FloatWindowUtil.getPopRedBBSTime(con))) {
                FloatWindowUtil.setIsPopBbsRed(con,true);
                if (FloatWindowUtil.getPopBbsClick(con)) {
                    FloatWindowUtil.setPopBbsClick(con, false);
                }
            } else {
                if(FloatWindowUtil.getPopBbsClick(con)) {
                    FloatWindowUtil.setIsPopBbsRed(con,false);
                }else {
                    FloatWindowUtil.setIsPopBbsRed(con, true);
                }
            }
            FloatWindowUtil.setPopRedBBSTime(con, rb);
        }
    }
}
