/*
 * Stand-in for a Quick SDK result callback (com.quicksdk.notifier), which QuickSdkImpl registers on QuickSDK.
 * The Quick SDK can't be had here.
 */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
