/*
 * Converts a ShareBean into the share SDK media object that matches its type.
 */
package com.belvazo.msdk.share.bean;

import com.social.sdk.share.media.IShareMedia;
import com.social.sdk.share.media.ShareImageMedia;
import com.social.sdk.share.media.ShareWebMedia;

public class ShareMediaParser {
    public static IShareMedia parse(ShareBean bean){
        IShareMedia media = null;
        switch (bean.getType()) {
            // Web media takes the title, description, landing page URL and the bitmap as its
            // thumbnail. The img URL string is not used.
            case 2: //网页
                ShareWebMedia webMedia = new ShareWebMedia();
                webMedia.setTitle(bean.getTitle());
                webMedia.setDescription(bean.getDesc());
                webMedia.setWebPageUrl(bean.getLandingPageUrl());
                webMedia.setThumb(bean.getBitmap());

                media = webMedia;
                break;
            case 1: //图片
            // Type 1 and any other value fall back to image media built only from the bitmap.
            default:
                ShareImageMedia imageMedia = new ShareImageMedia();
                imageMedia.setImage(bean.getBitmap());

                media = imageMedia;
                break;

        }
        return media;
    }
}
