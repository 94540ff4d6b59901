/*
 * Persists the floating menu's per-entry state in one private SharedPreferences file through
 * static get/set pairs, each pair bound to one key constant. The values fall into families:
 * whether an entry is available, whether its red dot should show, whether it has been clicked
 * since the dot last appeared, and the last server timestamp seen for that dot, plus a separate
 * hide time. Getters return false, "0" or 0 for a key that was never written, and each setter
 * writes exactly one key and commits it before returning. LoginInfoUtil fills the availability,
 * red-dot and timestamp keys from server JSON, and it reads and clears the click flags.
 */
package com.ralrotia.account.floatview;

import android.content.Context;
import android.content.SharedPreferences;

public class FloatWindowUtil {
    /**
     * File name shared by every accessor below; changing it makes every flag and timestamp fall
     * back to its default, because values saved under the old name are no longer read.
     */
    private static final String SQ_PREFS = "sq_floaviewt_prefs";

    /**
     * Global red-dot flag behind getIsShowRed and setIsShowRed; it is stored on its own, and
     * nothing in this class derives it from the per-entry red flags.
     */
    private static final String SQ_POP_ISSHOWRED = "pop_isshow_red";

    /**
     * Per-entry click flags. When a new timestamp arrives, checkTimeToPopwindow clears the flag;
     * while the timestamp is unchanged, it hides that entry's dot only if the flag is true.
     */
    private static final String SQ_POP_ISUSER = "pop_isuser_click";
    private static final String SQ_POP_ISCARD = "pop_iscard_click";
    private static final String SQ_POP_ISGL = "pop_isgl_click";
    private static final String SQ_POP_ISBBS = "pop_isbbs_click";
    private static final String SQ_POP_ISHELP = "pop_ishelp_click";


    /**
     * Per-entry red-dot flags. checkUrlToPopwindow forces an entry's flag to false whenever its
     * URL comes back empty, so that call leaves no dot on an unavailable entry.
     */
    private static final String SQ_POP_USER_RED = "pop_user_red";
    private static final String SQ_POP_CARD_RED = "pop_card_red";
    private static final String SQ_POP_GL_RED = "pop_gl_red";
    private static final String SQ_POP_BBS_RED = "pop_bbs_red";
    private static final String SQ_POP_HELP_RED = "pop_help_red";

    /**
     * Last seen red-dot timestamps, kept as strings and compared with String.equals, so "0100" and
     * "100" count as different values; each getter defaults to "0".
     */
    private static final String SQ_POP_REDUSERTIME = "pop_red_usertime";
    private static final String SQ_POP_CARDTIME = "pop_red_cardtime";
    private static final String SQ_POP_REDGLTIME = "pop_red_gltime";
    private static final String SQ_POP_REDHELPTIME = "pop_red_helptime";
    private static final String SQ_POP_REDBBSTIME = "pop_red_bbstime";
    private static final String SQ_POP_REDCHANGETIME = "pop_red_changetime";

    /**
     * Written with putLong, unlike the string timestamps above; reading this key through getString
     * would throw ClassCastException, since SharedPreferences keeps the stored type.
     */
    private static final String SQ_POP_REDHIDETIME = "pop_red_hidetime";

    /**
     * Availability of the switch-account entry, paired with its own red-dot flag under
     * SQ_POP_CHANGE_RED.
     */
    private static final String SQ_POP_CHANGE = "pop_change";
    private static final String SQ_POP_CHANGE_RED = "pop_change_red";

    /**
     * Availability flags; checkUrlToPopwindow writes each one as "the entry's URL is non-empty".
     */
    private static final String SQ_POP_USER = "pop_user";
    private static final String SQ_POP_CARD = "pop_card";

    private static final String SQ_POP_GL = "pop_gl";
    private static final String SQ_POP_HELP = "pop_help";
    private static final String SQ_POP_BBS = "pop_bbs";
    private static final String SQ_SCREEN_SHOT = "pop_screen_shot";


    /**
     * Every accessor opens the same file with Context.MODE_PRIVATE, and the framework returns
     * the same cached instance per name, so repeated lookups do not reread the file.
     */
    public static boolean getPopHelpClick(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getBoolean(SQ_POP_ISHELP, false);
    }

    /**
     * commit() writes to disk on the calling thread before returning, so a read that follows in
     * this process sees the new value; its boolean success result is not used by any setter here.
     */
    public static void setPopHelpClick(Context con, boolean isClick) {
        SharedPreferences.Editor helpEditor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        helpEditor.putBoolean(SQ_POP_ISHELP, isClick);
        helpEditor.commit();
    }

    public static boolean getPopBbsClick(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getBoolean(SQ_POP_ISBBS, false);
    }

    public static void setPopBbsClick(Context con, boolean isClick) {
        SharedPreferences.Editor bbsEditor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        bbsEditor.putBoolean(SQ_POP_ISBBS, isClick);
        bbsEditor.commit();
    }

    public static boolean getPopGlClick(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getBoolean(SQ_POP_ISGL, false);
    }

    public static void setPopGlClick(Context con, boolean isClick) {
        SharedPreferences.Editor glEditor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        glEditor.putBoolean(SQ_POP_ISGL, isClick);
        glEditor.commit();
    }

    public static boolean getPopCardClick(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getBoolean(SQ_POP_ISCARD, false);
    }

    public static void setPopCardClick(Context con, boolean isClick) {
        SharedPreferences.Editor cardEditor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        cardEditor.putBoolean(SQ_POP_ISCARD, isClick);
        cardEditor.commit();
    }

    public static boolean getPopUserClick(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getBoolean(SQ_POP_ISUSER, false);
    }

    public static void setPopUserClick(Context con, boolean isClick) {
        SharedPreferences.Editor userEditor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        userEditor.putBoolean(SQ_POP_ISUSER, isClick);
        userEditor.commit();
    }

    /**
     * Defaults to false, so no global dot shows until something calls setIsShowRed(con, true).
     */
    public static boolean getIsShowRed(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getBoolean(SQ_POP_ISSHOWRED, false);
    }

    public static void setIsShowRed(Context con, boolean isShowRed) {
        SharedPreferences.Editor isShowEditor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        isShowEditor.putBoolean(SQ_POP_ISSHOWRED, isShowRed);
        isShowEditor.commit();
    }

    /**
     * Returns false until checkUrlToPopwindow has seen a non-empty "uurl" value.
     */
    public static boolean getIsPopUser(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getBoolean(SQ_POP_USER, false);
    }

    public static void setIsPopUser(Context con, boolean isPopUserShow) {
        SharedPreferences.Editor userEditor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        userEditor.putBoolean(SQ_POP_USER, isPopUserShow);
        userEditor.commit();
    }

    public static boolean getIsPopCard(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getBoolean(SQ_POP_CARD, false);
    }

    public static void setIsPopCard(Context con, boolean isPopCardShow) {
        SharedPreferences.Editor editor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SQ_POP_CARD, isPopCardShow);
        editor.commit();
    }

    public static boolean getIsPopGl(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getBoolean(SQ_POP_GL, false);
    }

    public static void setIsPopGl(Context con, boolean isPopGlShow) {
        SharedPreferences.Editor editor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SQ_POP_GL, isPopGlShow);
        editor.commit();
    }

    public static boolean getIsPopHelp(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getBoolean(SQ_POP_HELP, false);
    }

    public static void setIsPopHelp(Context con, boolean isPopHelpShow) {
        SharedPreferences.Editor editor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SQ_POP_HELP, isPopHelpShow);
        editor.commit();
    }

    public static boolean getIsPopBbs(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getBoolean(SQ_POP_BBS, false);
    }

    public static void setIsPopBbs(Context con, boolean isPopBbsShow) {
        SharedPreferences.Editor editor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SQ_POP_BBS, isPopBbsShow);
        editor.commit();
    }

    /**
     * Set from the JSON "switch" value: true for anything other than "0", false when that key is
     * missing.
     */
    public static boolean getIsChangeAccont(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getBoolean(SQ_POP_CHANGE, false);
    }

    public static void setIsChangeAccont(Context con, boolean isPopChangeAccontShow) {
        SharedPreferences.Editor editor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SQ_POP_CHANGE, isPopChangeAccontShow);
        editor.commit();
    }

    public static boolean getIsPopUserRed(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getBoolean(SQ_POP_USER_RED, false);
    }

    public static void setIsPopUserRed(Context con, boolean isPopUserRedShow) {
        SharedPreferences.Editor userCenterEditor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        userCenterEditor.putBoolean(SQ_POP_USER_RED, isPopUserRedShow);
        userCenterEditor.commit();
    }

    public static boolean getIsPopCardRed(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getBoolean(SQ_POP_CARD_RED, false);
    }

    public static void setIsPopCardRed(Context con, boolean isPopCardRedShow) {
        SharedPreferences.Editor editor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SQ_POP_CARD_RED, isPopCardRedShow);
        editor.commit();
    }

    public static boolean getIsPopGlRed(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getBoolean(SQ_POP_GL_RED, false);
    }

    public static void setIsPopGlRed(Context con, boolean isPopGlRedShow) {
        SharedPreferences.Editor editor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SQ_POP_GL_RED, isPopGlRedShow);
        editor.commit();
    }

    public static boolean getIsPopHelpRed(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getBoolean(SQ_POP_HELP_RED, false);
    }

    public static void setIsPopHelpRed(Context con, boolean isPopHelpRedShow) {
        SharedPreferences.Editor editor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SQ_POP_HELP_RED, isPopHelpRedShow);
        editor.commit();
    }

    public static boolean getIsPopBbsRed(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getBoolean(SQ_POP_BBS_RED, false);
    }

    public static void setIsPopBbsRed(Context con, boolean isPopBbsRedShow) {
        SharedPreferences.Editor editor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SQ_POP_BBS_RED, isPopBbsRedShow);
        editor.commit();
    }

    public static boolean getIsChangeAccontRed(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getBoolean(SQ_POP_CHANGE_RED, false);
    }

    public static void setIsChangeAccontRed(Context con, boolean isPopChangeAccontRedShow) {
        SharedPreferences.Editor editor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SQ_POP_CHANGE_RED, isPopChangeAccontRedShow);
        editor.commit();
    }

    /**
     * The "0" default also means "no dot" in checkTimeToPopwindow, so on first run any non-"0"
     * server timestamp differs from it and turns the dot on.
     */
    public static String getPopRedUserTime(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getString(SQ_POP_REDUSERTIME, "0");
    }

    public static void setPopRedUserTime(Context con, String redUserTime) {
        SharedPreferences.Editor userCenterEditor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        userCenterEditor.putString(SQ_POP_REDUSERTIME, redUserTime);
        userCenterEditor.commit();
    }

    public static String getPopRedCardTime(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getString(SQ_POP_CARDTIME, "0");
    }

    public static void setPopRedCardTime(Context con, String redCardTime) {
        SharedPreferences.Editor editor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(SQ_POP_CARDTIME, redCardTime);
        editor.commit();
    }

    public static String getPopRedGLTime(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getString(SQ_POP_REDGLTIME, "0");
    }

    public static void setPopRedGLTime(Context con, String redGLTime) {
        SharedPreferences.Editor editor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(SQ_POP_REDGLTIME, redGLTime);
        editor.commit();
    }

    public static String getPopRedHelpTime(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getString(SQ_POP_REDHELPTIME, "0");
    }

    /**
     * Writes the same key that getPopRedHelpTime reads, despite the GL in its name;
     * checkTimeToPopwindow stores the "rs" value through it.
     */
    public static void setPopRedHelpGLTime(Context con, String redHelpTime) {
        SharedPreferences.Editor editor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(SQ_POP_REDHELPTIME, redHelpTime);
        editor.commit();
    }

    public static String getPopRedBBSTime(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getString(SQ_POP_REDBBSTIME, "0");
    }

    public static void setPopRedBBSTime(Context con, String redBBSTime) {
        SharedPreferences.Editor editor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(SQ_POP_REDBBSTIME, redBBSTime);
        editor.commit();
    }

    /**
     * Defaults to 0 when absent and is kept apart from the per-entry timestamp strings.
     */
    public static long getPopRedHideTime(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getLong(SQ_POP_REDHIDETIME, 0);
    }

    public static void setPopRedHideTime(Context con, long hideTime) {
        SharedPreferences.Editor editor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        editor.putLong(SQ_POP_REDHIDETIME, hideTime);
        editor.commit();
    }

    /**
     * Unlike the other timestamp pairs, this key is not read or written by checkTimeToPopwindow;
     * its getter defaults to "0" as well.
     */
    public static void setPopRedChangeTime(Context con, String redChangeTime) {
        SharedPreferences.Editor editor = con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(SQ_POP_REDCHANGETIME, redChangeTime);
        editor.commit();
    }

    public static String getPopRedChangeTime(Context con) {
        return con.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE).getString(SQ_POP_REDCHANGETIME, "0");
    }
}
