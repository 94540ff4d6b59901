package com.ralrotia.account;

/**
 * Download QR code sent with the registration of an auto account (data.qrcode.img / content).
 */
public class QrCodeInfo {

    private String qrCodeImgUrl;
    private String qrCodeContent;

    public QrCodeInfo(String qrCodeImgUrl, String qrCodeContent) {
        this.qrCodeImgUrl = qrCodeImgUrl;
        this.qrCodeContent = qrCodeContent;
    }

    public String getQrCodeImgUrl() {
        return qrCodeImgUrl;
    }

    public String getQrCodeContent() {
        return qrCodeContent;
    }

    @Override
    public String toString() {
        return "QrCodeInfo{qrCodeImgUrl='" + qrCodeImgUrl + "', qrCodeContent='" + qrCodeContent + "'}";
    }
}
