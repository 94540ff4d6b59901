/*
 * Holds one saved account, as filled by AccountTools from its file. Fields start null and the
 * setters store values as given, so the password holds whatever form the caller last set.
 */
package com.ralrotia.account;

/**
 * One saved account: user name, password, display alias and bound phone.
 */
public class UserInfo {

    private String uname;
    private String upwd;
    private String alias;
    private String phone;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUpwd() {
        return upwd;
    }

    public void setUpwd(String upwd) {
        this.upwd = upwd;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
