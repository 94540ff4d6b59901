/*
 * Stand-in for the social SDK (QQ / WeChat), which is outside code: a web page to share, with its thumb.
 */
package com.social.sdk.share.media;

import android.graphics.Bitmap;

public class ShareWebMedia implements IShareMedia {

    private String title;
    private String description;
    private String webPageUrl;
    private Bitmap thumb;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setWebPageUrl(String webPageUrl) {
        this.webPageUrl = webPageUrl;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getWebPageUrl() {
        return webPageUrl;
    }

    public Bitmap getThumb() {
        return thumb;
    }
}
