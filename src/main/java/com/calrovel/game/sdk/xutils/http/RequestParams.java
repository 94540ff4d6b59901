/*
 * Holds one download's source URI, target file path and whether an existing file may be kept.
 */
package com.calrovel.game.sdk.xutils.http;

/**
 * 下载请求：地址与保存路径
 */
public class RequestParams {

    private final String uri;
    private String saveFilePath;
    /**
     * Defaults to false, so x.Http.get writes over an existing file at saveFilePath.
     */
    private boolean autoRename;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    /**
     * @param autoRename true 时不覆盖已存在的文件，改存为 “名称-序号.扩展名”
     */
    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }
}
