/*
 * Holds five string settings for a channel: an app name, a tag, two splash resource names and the
 * skip-splash flag. Each has a getter and a setter, and toString prints all five. The fields are
 * public, so code may read or write them directly without going through the accessors.
 */
package com.calrovel.game.sdk.data.bean;

public class BaseChannelKeyBean {

    /**
     * Every field starts as null until it is set, and nothing here checks or defaults them.
     */
    public String channelAppName;
    public String channelTag;
    public String channelSplashResourcesNameH;
    public String channelSplashResourcesNameV;
    /** 是否跳过启动页 */
    public String isSkipSplash;

    public String getChannelAppName() {
        return channelAppName;
    }

    public void setChannelAppName(String channelAppName) {
        this.channelAppName = channelAppName;
    }

    public String getChannelTag() {
        return channelTag;
    }

    public void setChannelTag(String channelTag) {
        this.channelTag = channelTag;
    }

    public String getChannelSplashResourcesNameH() {
        return channelSplashResourcesNameH;
    }

    public void setChannelSplashResourcesNameH(String channelSplashResourcesNameH) {
        this.channelSplashResourcesNameH = channelSplashResourcesNameH;
    }

    public String getChannelSplashResourcesNameV() {
        return channelSplashResourcesNameV;
    }

    public void setChannelSplashResourcesNameV(String channelSplashResourcesNameV) {
        this.channelSplashResourcesNameV = channelSplashResourcesNameV;
    }

    /**
     * The flag is kept as text rather than a boolean, so callers must compare or parse the string
     * themselves.
     */
    public String getIsSkipSplash() {
        return isSkipSplash;
    }

    public void setIsSkipSplash(String isSkipSplash) {
        this.isSkipSplash = isSkipSplash;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes.
        return "BaseChannelKeyBean{" +
                "channelAppName='" + channelAppName + '\'' +
                ", channelTag='" + channelTag + '\'' +
                ", channelSplashResourcesNameH='" + channelSplashResourcesNameH + '\'' +
                ", channelSplashResourcesNameV='" + channelSplashResourcesNameV + '\'' +
                ", isSkipSplash='" + isSkipSplash + '\'' +
                '}';
    }
}
