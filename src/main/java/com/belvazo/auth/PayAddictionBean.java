/*
 * Holds a pay anti-addiction answer parsed from JSON: a result code, toast text and whether
 * recharge is allowed.
 */
package com.belvazo.auth;

import org.json.JSONObject;

public class PayAddictionBean {

	private int code;
	private String toastContent;
	private int allowRecharge;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getToastContent() {
		return toastContent;
	}

	public void setToastContent(String toastContent) {
		this.toastContent = toastContent;
	}

	public boolean getAllowRecharge() {
		// Only exactly 1 means allowed; 0, 2 or a missing field give false.
		return allowRecharge == 1;
	}

	public void setAllowRecharge(int allowRecharge) {
		this.allowRecharge = allowRecharge;
	}

	public static PayAddictionBean parseFromJson(JSONObject jsonObject) {
		PayAddictionBean bean = new PayAddictionBean();
		// The opt getters fill defaults: a missing code or allowRecharge becomes 0, and a missing
		// toastContent becomes the empty string.
		bean.setCode(jsonObject.optInt("code"));
		bean.setToastContent(jsonObject.optString("toastContent"));
		bean.setAllowRecharge(jsonObject.optInt("allowRecharge"));
		return bean;
	}
}
