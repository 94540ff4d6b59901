/*
 * Stores one saved login: ids, account, password, a second string p2, game name and last login
 * time. An instance is built either empty or by one of two full constructors, and its values are
 * read back through accessors.
 */
package com.calrovel.game.sdk.data.bean;

public class LoginHistory {

	private String uid;
	/**
	 * This is a boxed Integer, so it stays null when the six-argument constructor or the
	 * no-argument one is used.
	 */
	private Integer historyId;
	private String account;
	private String password;
	private String p2;
	private String gameName;

	/**
	 * Kept as a plain string; no time format is parsed or enforced here.
	 */
	private String lastLoginTime;


	public LoginHistory() {
		super();
	}

	/**
	 * Sets every field except historyId, which is left null.
	 */
	public LoginHistory(String uid,String account, String password, String p2, String gameName,
                        String lastLoginTime) {
		super();
		this.uid = uid;
		this.account = account;
		this.password = password;
		this.p2 = p2;
		this.gameName = gameName;
		this.lastLoginTime = lastLoginTime;
	}

	/**
	 * Takes historyId before uid, while the six-argument constructor starts with uid, so the two
	 * argument lists do not line up position by position.
	 */
	public LoginHistory(Integer historyId,String uid, String account, String password, String p2,
                        String gameName, String lastLoginTime) {
		super();
		this.uid = uid;
		this.historyId = historyId;
		this.account = account;
		this.password = password;
		this.p2 = p2;
		this.gameName = gameName;
		this.lastLoginTime = lastLoginTime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public Integer getHistoryId() {
		return historyId;
	}

	public void setHistoryId(Integer historyId) {
		this.historyId = historyId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getP2() {
		return p2;
	}

	public void setP2(String p2) {
		this.p2 = p2;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	@Override
	public String toString() {
		// Prints every field except uid.
		return "LoginHistory [historyId=" + historyId + ", account=" + account + ", password=" + password
				+ ", p2=" + p2 + ", gameName=" + gameName + ", lastLoginTime=" + lastLoginTime + "]";
	}

	
	
}
