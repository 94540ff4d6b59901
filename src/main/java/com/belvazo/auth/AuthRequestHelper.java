/*
 * Builds and posts three signed form requests to a remote SDK service: a device duration report, a
 * user duration report and an anti-indulgence check. Each method reads values from MultiSDKUtils
 * and the context and puts them into AjaxParams. It then adds a sign that sign() computes over the
 * parameters already present, logs the URL and posts with a new FinalHttp. Responses reach only
 * the caller's AjaxCallBack.
 */
package com.belvazo.auth;

import android.content.Context;
import android.content.res.Configuration;

import com.belvazo.afinal.FinalHttp;
import com.belvazo.afinal.http.AjaxCallBack;
import com.belvazo.afinal.http.AjaxParams;
import com.belvazo.msdk.BaseBelvaZoCore;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.common.util.ZipString;
import com.ralrotia.utils.LogUtil;
import com.ralrotia.utils.Util;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AuthRequestHelper {

	/**
	 * Sends thirteen fields plus sign; unlike reportUserDuration it includes imei and has no type.
	 */
	public static void reportDevDuration(Context context, AjaxCallBack<Object> ajaxCallBack) {

		String imei = MultiSDKUtils.getIMEI(context);
		String gid = MultiSDKUtils.getGID(context);
		String pid = MultiSDKUtils.getPID(context);
		String uname = MultiSDKUtils.getUsername(context);
		String token = MultiSDKUtils.getToken(context);
		String dev = MultiSDKUtils.getDevID(context);
		String version = MultiSDKUtils.getVersionName(context);
		String refer = MultiSDKUtils.getRefer(context);
		String sVersion = "3.5.5.3";
		String gwVersion = "1.0.0";
		// Whole epoch seconds: integer division drops the milliseconds, so 12345678 ms becomes
		// "12345".
		String time = System.currentTimeMillis() / 1000 + "";
		String scut = MultiSDKUtils.getCodeOfLogin(context);
		String from = "android";

		AjaxParams params = new AjaxParams();
		params.put("imei", imei);
		params.put("gid", gid);
		params.put("pid", pid);
		params.put("uname", uname);
		params.put("token", token);
		params.put("dev", dev);
		params.put("version", version);
		params.put("refer", refer);
		params.put("sversion", sVersion);
		params.put("gwversion", gwVersion);
		params.put("time", time);
		params.put("scut", scut);
		params.put("from", from);
		// The argument is evaluated before the put, so the signature covers the fields above but
		// not sign itself; a field put after this line would go unsigned.
		params.put("sign", sign(context, params.getParams()));

		FinalHttp finalHttp = new FinalHttp();
		String url = "http://s-api.gamesdk.example/go/sdk/reportDevDuration";
		BaseBelvaZoCore.sendLog("request: " + url);
		finalHttp.post(url, params, ajaxCallBack);
	}

	/**
	 * Same fields as reportDevDuration minus imei, plus type for the screen orientation at call
	 * time.
	 */
	public static void reportUserDuration(Context context, AjaxCallBack<Object> ajaxCallBack) {

		String gid = MultiSDKUtils.getGID(context);
		String pid = MultiSDKUtils.getPID(context);
		String uname = MultiSDKUtils.getUsername(context);
		String token = MultiSDKUtils.getToken(context);
		String dev = MultiSDKUtils.getDevID(context);
		String version = MultiSDKUtils.getVersionName(context);
		String refer = MultiSDKUtils.getRefer(context);
		String sVersion = "3.5.5.3";
		String time = System.currentTimeMillis() / 1000 + "";
		String gwVersion = "1.0.0";
		// 横屏为1，竖屏为2
		String type = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "1" : "2";
		String scut = MultiSDKUtils.getCodeOfLogin(context);
		String from = "android";

		AjaxParams params = new AjaxParams();
		params.put("gid", gid);
		params.put("pid", pid);
		params.put("uname", uname);
		params.put("token", token);
		params.put("dev", dev);
		params.put("version", version);
		params.put("refer", refer);
		params.put("sversion", sVersion);
		params.put("gwversion", gwVersion);
		params.put("time", time);
		// Only ORIENTATION_LANDSCAPE gives "1"; portrait and an undefined orientation both give
		// "2".
		params.put("type", type);
		params.put("scut", scut);
		params.put("from", from);
		params.put("sign", sign(context, params.getParams()));

		FinalHttp finalHttp = new FinalHttp();
		String url = "http://s-api.gamesdk.example/go/sdk/reportUserDuration";
		BaseBelvaZoCore.sendLog("request: " + url);
		finalHttp.post(url, params, ajaxCallBack);
	}

	/**
	 * Sends the caller's pdata to another host, with no imei or uname, and a fixed actionType that
	 * is signed like the other fields.
	 */
	public static void antiIndulge(Context context, String pdata, AjaxCallBack<Object> ajaxCallBack) {

		String gid = MultiSDKUtils.getGID(context);
		String pid = MultiSDKUtils.getPID(context);
		String token = MultiSDKUtils.getToken(context);
		String dev = MultiSDKUtils.getDevID(context);
		String version = MultiSDKUtils.getVersionName(context);
		String refer = MultiSDKUtils.getRefer(context);
		String sVersion = "3.5.5.3";
		String time = System.currentTimeMillis() / 1000 + "";
		String gwVersion = "1.0.0";
		String scut = MultiSDKUtils.getCodeOfLogin(context);
		String from = "android";

		AjaxParams params = new AjaxParams();
		params.put("gid", gid);
		params.put("pid", pid);
		params.put("pdata", pdata);
		params.put("token", token);
		params.put("dev", dev);
		params.put("version", version);
		params.put("refer", refer);
		params.put("sversion", sVersion);
		params.put("gwversion", gwVersion);
		params.put("time", time);
		params.put("actionType", "login");
		params.put("scut", scut);
		params.put("from", from);
		params.put("sign", sign(context, params.getParams()));

		FinalHttp finalHttp = new FinalHttp();
		String url = "http://m.api.gamesdk.example/antiindulge/pcheck";
		BaseBelvaZoCore.sendLog("request: " + url);
		finalHttp.post(url, params, ajaxCallBack);
	}

	/**
	 * 签名
	 */
	private static String sign(Context context, Map<String, String> params) {
		// 按参数名排序
		Map<String, String> sortedParams = new TreeMap<String, String>(params);
		// Pairs go in as key=value with no separator between them, in TreeMap's natural String
		// order, so {time=5, gid=7} gives "gid=7time=5". A null value would be appended as the
		// text null.
		StringBuilder signStr = new StringBuilder();
		Set<Map.Entry<String, String>> entrys = sortedParams.entrySet();
		Iterator<Map.Entry<String, String>> iterator = entrys.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			String key = entry.getKey();
			String value = entry.getValue();
			signStr.append(key);
			signStr.append("=");
			signStr.append(value);
		}
		// The key from MultiSDKUtils.getKey goes through ZipString.zipString2Json and is appended
		// after the log line, so the log shows only the pairs.
		String key = ZipString.zipString2Json(MultiSDKUtils.getKey(context));
		LogUtil.i("common sgin: signStr :" + signStr);
		signStr.append(key);
		// Returns the lowercased Util.Md5 of the pairs plus the key, e.g. Md5("gid=7time=5" +
		// key).
		return Util.Md5(signStr.toString()).toLowerCase();
	}
}
