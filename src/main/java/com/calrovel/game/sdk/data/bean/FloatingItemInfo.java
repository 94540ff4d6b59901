/*
 * Mutable bean for one floating-menu item with no checks. Strings start null and hasNewMsg starts
 * false.
 */
package com.calrovel.game.sdk.data.bean;

/**
 * 悬浮菜单的一项
 */
public class FloatingItemInfo {

    private String name;
    private String icon;
    private String linkUrl;
    private boolean hasNewMsg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * The link is stored as given; nothing here checks that it is a valid URL.
     */
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public boolean isHasNewMsg() {
        return hasNewMsg;
    }

    public void setHasNewMsg(boolean hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
    }

    /**
     * Quotes each text field, so an unset name prints as name='null'.
     */
    @Override
    public String toString() {
        return "FloatingItemInfo{" +
                "name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", hasNewMsg=" + hasNewMsg +
                '}';
    }
}
