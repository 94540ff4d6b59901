package com.ralrotia.core;

import android.os.Bundle;

/**
 * The game's callback for the SDK's calls.
 */
public interface SQResultListener {

    void onSuccess(Bundle bundle);

    void onFailture(int code, String msg);
}
