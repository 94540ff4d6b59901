/*
 * Connects the app's auth interface to an external real-name verification SDK. showAuthDialog
 * registers a result listener and then opens the SDK's popup. A success result reaches
 * callback.onSuccess as JSON holding the stored puid, and other results end in onFailure. Call
 * setPuid before success arrives, because the puid is only read at that point.
 */
package com.belvazo.msdk;

import android.app.Activity;
import android.content.Context;

import com.calrovel.game.sdk.QYSDKStatusCode;
import com.calrovel.game.sdk.QYSdkManager;
import com.daldara.game.sdk.SDKCallBackListener;
import com.belvazo.auth.AuthInterface;
import com.belvazo.auth.AuthManager;

import org.json.JSONException;
import org.json.JSONObject;

public class QIYuAuth implements AuthInterface{

	private Context mContext;
	private String mPuid;
	public QIYuAuth(Context context) {
		mContext = context;
	}

	@Override
	public void showAuthDialog(String strInfo, final boolean allowClose, final AuthManager.AuthCallback callback) {
		
		try {
			// mContext must be an Activity, because both this cast and the popup call rely on it.
			QYSdkManager.defaultSDK().setOnAuthenticationListener((Activity) mContext, new SDKCallBackListener() {	
				@Override
				public void callBack(int code, String msg) {
					switch (code) {
					case QYSDKStatusCode.ADULT_CERTIFICATION_SUCCESS:// 成功
						BelvaZoCore.sendLog("实名认证成功");
						JSONObject json = new JSONObject();
						try {
							json.put("puid", mPuid);
							callback.onSuccess(json.toString());
						} catch (JSONException e) {
							e.printStackTrace();
							callback.onFailure();
						}
							break;
					case QYSDKStatusCode.ADULT_CERTIFICATION_ERROR:// 实名认证失败
						BelvaZoCore.sendLog("实名认证失败code:" + code +", msg:"+msg);
						// When closing is allowed, a failed attempt reopens the popup instead of
						// reporting failure.
						if(allowClose){
							QYSdkManager.defaultSDK().showRealNamePopup((Activity) mContext);
						}else{
							callback.onFailure();
						}
							break;
					default:
						callback.onFailure();
						break;
					}
				}
			});
		} catch (Exception e) {
			BelvaZoCore.sendLog("实名认证过程异常");
			e.printStackTrace();
		}
		// Runs even if registering the listener threw.
		QYSdkManager.defaultSDK().showRealNamePopup((Activity) mContext);
	
	}

	public void setPuid(String puid) {
		mPuid = puid;
	}

}
