package com.belvazo.common.mod.order;

/**
 * Result of one pay: paid, or not paid with a code and message.
 */
public interface IPayListener {

    void onSuccess();

    void onFailure(int code, String msg);
}
