/*
 * Stand-in for the Quick SDK's signed-in user (com.quicksdk.entity.UserInfo), which the login and switch
 * notifiers hand to QuickSdkImpl. The Quick SDK can't be had here.
 */
package com.quicksdk.entity;

public class UserInfo {

    private String uid;

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "UserInfo{uid='" + uid + "'}";
    }
}
