/*
 * Stand-in for the social SDK (QQ / WeChat), which is outside code: a picture to share.
 */
package com.social.sdk.share.media;

import android.graphics.Bitmap;

public class ShareImageMedia implements IShareMedia {

    private Bitmap image;

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }
}
