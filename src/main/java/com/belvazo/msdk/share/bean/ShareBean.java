/*
 * Holds share content parsed from a JSON string, plus a Bitmap set separately, for
 * ShareMediaParser to turn into share media.
 */
package com.belvazo.msdk.share.bean;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareBean {

    private String img;
    private String title;
    private String desc;
    private String landingPageUrl;
    private Bitmap bitmap;
    /**
     * Defaults to 1, so a bean that was never parsed is treated as an image share.
     */
    private int type = 1; //1:图片  2:网页

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * optString gives an empty string for absent keys, so after parsing the text fields are never
     * null. If data is not valid JSON, the exception is caught and every field keeps its previous
     * value.
     */
    public void parse(String data){
        try {
            JSONObject jo = new JSONObject(data);
            String img = jo.optString("img");
            String title = jo.optString("title");
            String desc = jo.optString("desc");
            String landingPageUrl = jo.optString("landingPageUrl");
            setDesc(desc);
            setImg(img);
            setTitle(title);
            setLandingPageUrl(landingPageUrl);

            String ty = jo.optString("type");
            try {
                // Only a type that parses to 2 gives a web share. "1", "5", an empty string or
                // non-numeric text such as "web" all end as 1.
                if (Integer.parseInt(ty) == 2) {
                    setType(2);
                }else {
                    setType(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                setType(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
