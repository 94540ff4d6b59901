/*
 * Stand-in for a Quick SDK result callback (com.quicksdk.notifier), which QuickSdkImpl registers on QuickSDK.
 * The Quick SDK can't be had here.
 */
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String message, String trace);
}
