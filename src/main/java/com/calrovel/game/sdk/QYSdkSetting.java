/*
 * Holds the SDK's configuration as a mutable bean: debug-log flag, app id and key, two lock status
 * integers, game name, screen orientation and a privacy dialog flag. Values are set through plain
 * setters and read back through matching getters. It is Parcelable so it can travel in an Intent
 * or Bundle, but parceling carries only the debug flag, app id and app key; every other field
 * comes back at its default after createFromParcel.
 */
package com.calrovel.game.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class QYSdkSetting implements Parcelable {
    /**
     * 是否显示日志
     */
    private boolean DEBUG;
    /**
     * 七鱼平台appid
     */
    private String appid;
    /**
     * 七鱼平台appkey
     */
    private String appkey;
    /**
     * 锁定渠道登陆、切换、退出账号方法返回
     */
    private int lockLoginChannelStatus = 0;
    /**
     * 锁定渠道退出游戏方法返回
     */
    private int lockFloatingCannelStatus = 0;
    /**
     * 游戏名称
     */
    private String gameName;
    /**
     * 屏幕方向
     */
    private int orientation = QYOrientation.LANDSCAPE;

    /**
     * 锁定渠道登陆、切换、退出账号方法返回
     */
    public int getLockLoginChannelStatus() {
        return lockLoginChannelStatus;
    }

    /**
     * 锁定渠道登陆、切换、退出账号方法返回
     */
    public void setLockLoginChannelStatus(int lockLoginChannelStatus) {
        this.lockLoginChannelStatus = lockLoginChannelStatus;
    }

    /**
     * 锁定渠道退出游戏方法返回
     */
    public int getLockFloatingCannelStatus() {
        return lockFloatingCannelStatus;
    }

    /**
     * 锁定渠道退出游戏方法返回
     */
    public void setLockFloatingCannelStatus(int lockFloatingCannelStatus) {
        this.lockFloatingCannelStatus = lockFloatingCannelStatus;
    }

    /**
     * Returns QYOrientation.LANDSCAPE (0) unless changed by setOrientation, which accepts any int.
     */
    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isDEBUG() {
        return  DEBUG;
    }

    public void setDEBUG(boolean DEBUG) {
        this.DEBUG = DEBUG;
    }


    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public boolean isShowPrivacyPolicyDialog() {
        return showPrivacyPolicyDialog;
    }

    public void setShowPrivacyPolicyDialog(boolean showPrivacyPolicyDialog) {
        this.showPrivacyPolicyDialog = showPrivacyPolicyDialog;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags.
        return 0;
    }

    /**
     * Declared after the accessors; defaults to false and, like the lock statuses and orientation,
     * is not written to the parcel.
     */
    private boolean showPrivacyPolicyDialog;

    public static final Creator<QYSdkSetting> CREATOR = new Creator<QYSdkSetting>() {
        @Override
        public QYSdkSetting createFromParcel(Parcel in) {
            QYSdkSetting mSdkSetting = new QYSdkSetting();
            // Read order must mirror writeToParcel exactly: one byte for DEBUG (nonzero means
            // true), then appid, then appkey.
            mSdkSetting.DEBUG = in.readByte() != 0;
            mSdkSetting.appid = in.readString();
            mSdkSetting.appkey = in.readString();
            return mSdkSetting;
        }

        @Override
        public QYSdkSetting[] newArray(int size) {
            return new QYSdkSetting[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as a byte, 1 for true and 0 for false, since createFromParcel treats any
        // nonzero byte as true.
        dest.writeByte((byte) (DEBUG ? 1 : 0));
        dest.writeString(appid);
        dest.writeString(appkey);
    }

    @Override
    public String toString() {
        return "QYSdkSetting{" +
                "DEBUG=" + DEBUG +
                ", appid='" + appid + '\'' +
                ", appkey='" + appkey + '\'' +
                ", lockLoginChannelStatus=" + lockLoginChannelStatus +
                ", lockFloatingCannelStatus=" + lockFloatingCannelStatus +
                ", gameName='" + gameName + '\'' +
                ", orientation=" + orientation +
                '}';
    }
}
