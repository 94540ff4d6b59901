package com.belvazo.msdk.config;

/**
 * The app's ids from the SDK config: partner (pid), game id (gid), app key (signing), refer
 * (channel) and the scut code.
 */
public class SQAppConfig {

    private final String partner;
    private final String gameid;
    private final String appkey;
    private final String refer;
    private final String scut;

    public SQAppConfig(String partner, String gameid, String appkey, String refer, String scut) {
        this.partner = partner;
        this.gameid = gameid;
        this.appkey = appkey;
        this.refer = refer;
        this.scut = scut;
    }

    public String getPartner() {
        return partner;
    }

    public String getGameid() {
        return gameid;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getRefer() {
        return refer;
    }

    public String getScut() {
        return scut;
    }
}
