/*
 * Reads a channel tag from the zip-level comment of the installed APK file named by sourceDir,
 * trimmed of surrounding whitespace. A missing comment or any exception while opening or reading
 * gives "". The zip file is closed in finally, and a failure while closing is ignored.
 */
package com.daldara.game.common.util;

import android.content.Context;

import java.util.zip.ZipFile;

/**
 * 从 APK（zip）注释中读取渠道标识
 */
public class ApkCommentChannelHelper {

    /**
     * @return 渠道标识；没有注释或无法读取时返回 ""
     */
    public static String getChannel(Context context) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            String comment = zipFile.getComment();
            return comment == null ? "" : comment.trim();
        } catch (Exception e) {
            return "";
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
