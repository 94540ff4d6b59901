/*
 * Stand-in for the vendor's HTTP library (com.sdk.sq.net), which is outside code: the answer of a request.
 */
package com.sdk.sq.net;

public interface HttpRequestCallBack {

    void onRequestSuccess(String result);

    void onRequestError(String error);
}
