/*
 * Holds a plugin's configuration id, URL and version in a mutable bean filled by setters; ints
 * start at 0 and the URL at null until set.
 */
package com.belvazo.common.mod.plugin;

public class PluginBean {
	private int mConfId;
	private String mUrl;
	private int mVersion;

	public PluginBean() {
	}
	
	public int getConfId() {
		return mConfId;
	}
	
	public String getUrl() {
		return mUrl;
	}
	
	public int getVersion() {
		return mVersion;
	}
	
	public void setConfId(int pConfId) {
		this.mConfId = pConfId;
	}

	public void setPluginUrl(String pUrl) {
		this.mUrl = pUrl;
	}
	
	public void setVersion(int pVersion) {
		this.mVersion = pVersion;
	}
	
}
