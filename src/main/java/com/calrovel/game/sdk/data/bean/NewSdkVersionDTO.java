package com.calrovel.game.sdk.data.bean;

/**
 * 待安装的新版本（由 /init 的 newSdkVersion 填入，SDKActivity 5 读取）
 */
public class NewSdkVersionDTO {

    private static NewSdkVersionDTO sInstance;

    private String url;
    private String is_strong_update;
    private String package_size;
    private String remark;
    private String version_name;

    public static synchronized NewSdkVersionDTO defaultSDK() {
        if (sInstance == null) {
            sInstance = new NewSdkVersionDTO();
        }
        return sInstance;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIs_strong_update() {
        return is_strong_update;
    }

    public void setIs_strong_update(String is_strong_update) {
        this.is_strong_update = is_strong_update;
    }

    public String getPackage_size() {
        return package_size;
    }

    public void setPackage_size(String package_size) {
        this.package_size = package_size;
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
}
