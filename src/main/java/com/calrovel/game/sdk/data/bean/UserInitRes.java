/*
 * Carries a state and message handled by BaseRes, along with game name, login and floating modes,
 * splash names, several URLs, texts and a simulator-register value. It may also hold an optional
 * nested record describing a newer SDK version. Every value is set through plain setters after
 * construction, and no field is checked or defaulted. The nested NewSdkVersionDTO holds all of its
 * values as strings, and each class has its own toString.
 */
package com.calrovel.game.sdk.data.bean;

/**
 * 登陆初始化返回实体数据
 */
public class UserInitRes extends BaseRes {
    private String gameName;
    /**
     * Both modes are plain ints that read 0 until a setter runs; the codes they can take are not
     * defined here.
     */
    private int loginMode;
    private int floatingMode;
    private String splash_p;
    private String splash_h;
    /**
     * URL fields are stored as given, and nothing validates their form.
     */
    private String forgotPwdUrl;
    private String loginFbTips;
    private String bulletinUrl;
    private String sdkTitle;
    private String userClauseUrl;
    /**
     * Kept as a string, with no parsing into a flag here.
     */
    private String simulatorRegister;

    /**
     * Null unless setNewSdkVersion is called, so readers must check for null before using it.
     */
    private NewSdkVersionDTO newSdkVersion;

    /**
     * This is the only constructor, so every instance needs a state and a message, which go
     * straight to BaseRes. The class declares no no-argument constructor.
     */
    public UserInitRes(int state, String message) {
        super(state, message);
    }

    public String getSimulatorRegister() {
        return simulatorRegister;
    }

    public void setSimulatorRegister(String simulatorRegister) {
        this.simulatorRegister = simulatorRegister;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public int getFloatingMode() {
        return floatingMode;
    }

    public void setFloatingMode(int floatingMode) {
        this.floatingMode = floatingMode;
    }

    public String getSplash_p() {
        return splash_p;
    }

    public void setSplash_p(String splash_p) {
        this.splash_p = splash_p;
    }

    public String getSplash_h() {
        return splash_h;
    }

    public void setSplash_h(String splash_h) {
        this.splash_h = splash_h;
    }

    public String getForgotPwdUrl() {
        return forgotPwdUrl;
    }

    public void setForgotPwdUrl(String forgotPwdUrl) {
        this.forgotPwdUrl = forgotPwdUrl;
    }

    public String getLoginFbTips() {
        return loginFbTips;
    }

    public void setLoginFbTips(String loginFbTips) {
        this.loginFbTips = loginFbTips;
    }

    public String getBulletinUrl() {
        return bulletinUrl;
    }

    public void setBulletinUrl(String bulletinUrl) {
        this.bulletinUrl = bulletinUrl;
    }

    public String getSdkTitle() {
        return sdkTitle;
    }

    public void setSdkTitle(String sdkTitle) {
        this.sdkTitle = sdkTitle;
    }

    public String getUserClauseUrl() {
        return userClauseUrl;
    }

    public void setUserClauseUrl(String userClauseUrl) {
        this.userClauseUrl = userClauseUrl;
    }

    public NewSdkVersionDTO getNewSdkVersion() {
        return newSdkVersion;
    }

    public void setNewSdkVersion(NewSdkVersionDTO newSdkVersion) {
        this.newSdkVersion = newSdkVersion;
    }

    @Override
    public String toString() {
        // Leaves out simulatorRegister, newSdkVersion and the inherited state and message, so its
        // output does not show them.
        return "UserInitRes{" +
                "gameName='" + gameName + '\'' +
                ", loginMode=" + loginMode +
                ", floatingMode=" + floatingMode +
                ", splash_p='" + splash_p + '\'' +
                ", splash_h='" + splash_h + '\'' +
                ", forgotPwdUrl='" + forgotPwdUrl + '\'' +
                ", loginFbTips='" + loginFbTips + '\'' +
                ", bulletinUrl='" + bulletinUrl + '\'' +
                ", sdkTitle='" + sdkTitle + '\'' +
                ", userClauseUrl='" + userClauseUrl + '\'' +
                '}';
    }

    /**
     * A static nested type, so it can be created without an outer UserInitRes. Every field is a
     * string, including the size, the update flag and the version code, so any comparison or
     * arithmetic needs parsing by the caller.
     */
    public static class NewSdkVersionDTO {
        private String url;
        private String package_size;
        private String is_strong_update;
        private String type;
        private String remark;
        private String version_name;
        private String version_code;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPackage_size() {
            return package_size;
        }

        public void setPackage_size(String package_size) {
            this.package_size = package_size;
        }

        /**
         * Stored as text; any true or false meaning is left to the caller to interpret.
         */
        public String getIs_strong_update() {
            return is_strong_update;
        }

        public void setIs_strong_update(String is_strong_update) {
            this.is_strong_update = is_strong_update;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getVersion_name() {
            return version_name;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }

        /**
         * Because this is a string, comparing two version codes with compareTo orders them as
         * text: for example, "9" sorts above "10".
         */
        public String getVersion_code() {
            return version_code;
        }

        public void setVersion_code(String version_code) {
            this.version_code = version_code;
        }

        @Override
        public String toString() {
            // Unlike the outer toString, this one prints all seven fields.
            return "NewSdkVersionDTO{" +
                    "url='" + url + '\'' +
                    ", package_size='" + package_size + '\'' +
                    ", is_strong_update='" + is_strong_update + '\'' +
                    ", type='" + type + '\'' +
                    ", remark='" + remark + '\'' +
                    ", version_name='" + version_name + '\'' +
                    ", version_code='" + version_code + '\'' +
                    '}';
        }
    }
}
