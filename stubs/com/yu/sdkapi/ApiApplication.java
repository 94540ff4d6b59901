/*
 * Stand-in for the HuanJuYou channel SDK's Application base class (com.yu.sdkapi.ApiApplication), which
 * QYApplication's parent ChannelApplication extends. A plain Application: the channel SDK itself can't be had here.
 */
package com.yu.sdkapi;

import android.app.Application;

public class ApiApplication extends Application {
}
