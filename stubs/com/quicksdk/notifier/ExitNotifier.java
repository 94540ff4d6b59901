/*
 * Stand-in for a Quick SDK result callback (com.quicksdk.notifier), which QuickSdkImpl registers on QuickSDK.
 * The Quick SDK can't be had here.
 */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
