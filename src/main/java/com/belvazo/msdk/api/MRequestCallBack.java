package com.belvazo.msdk.api;

/**
 * Answer of a multi-SDK request: the server's whole answer text, or why none came.
 */
public interface MRequestCallBack {

    void onRequestSuccess(String response);

    void onRequestError(String msg);
}
