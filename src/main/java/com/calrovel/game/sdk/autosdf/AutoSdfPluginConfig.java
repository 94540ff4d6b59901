/*
 * Holds the single setting read from the channel config asset: the class name of the platform SDK
 * to load.
 */
package com.calrovel.game.sdk.autosdf;

public class AutoSdfPluginConfig {

    /**
     * Fully qualified class name, loaded later with Class.forName; stays null if the config has no
     * such node.
     */
    private String pluginImplName; //第三方SDK平台的实现类


    public String getPluginImplName() {
        return pluginImplName;
    }

    public void setPluginImplName(String pluginImplName) {
        this.pluginImplName = pluginImplName;
    }

    @Override
    public String toString() {
        return "AutoSdfPluginConfig{" +
                "pluginImplName='" + pluginImplName + '\'' +
                '}';
    }
}
