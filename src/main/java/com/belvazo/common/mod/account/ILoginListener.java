package com.belvazo.common.mod.account;

import java.util.Map;

/**
 * Result of a login or registration: the result map (userid, username, token, nurl, beta, pid,
 * gid) or an error code with its message.
 */
public interface ILoginListener {

    void onSuccess(Map<String, String> data);

    void onFailure(int code, String msg);
}
