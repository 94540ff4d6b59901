/*
 * Keeps one static notice URL, replaced by refreshNurl; showNotice opens a cancelable notice
 * dialog at it when non-empty.
 */
package com.belvazo.msdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.belvazo.common.notice.SQNoticeDialog;
import com.belvazo.common.util.LogUtil;

public class NoticeUtils {
	
	private static String nurl = "";
	
	public static  boolean needShowNotice() {
		return!TextUtils.isEmpty(nurl);
	}

	public static void refreshNurl(String nurl) {
		LogUtil.i("refresh notice url: " + nurl);
		NoticeUtils.nurl = nurl;
	}
	
	public static void showNotice(Context ctx, SQNoticeDialog.OnCloseListener listener) {
		
		if (needShowNotice()) {
			new SQNoticeDialog.Builder(ctx).setCancelable(true).setOnCloseListener(listener).setUrl(nurl).show();
		} else {		
			LogUtil.e("notice url is empty! ");
			// Callers get onClose either way, so their flow continues even with no URL.
			listener.onClose();
		}
	}
}
