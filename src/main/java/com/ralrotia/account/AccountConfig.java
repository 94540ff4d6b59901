package com.ralrotia.account;

/**
 * Texts and links of the login screens that the SDK's configuration may set: the download-info
 * marquee and the help dialog. Empty means unset.
 */
public class AccountConfig {

    public static String packageName = "";
    public static String downinfo_url = "";
    public static String tips_downinfo = "";
    public static String doubtGuideCopyContent = "";
    public static String doubtGuideContent = "";
}
