/*
 * Application subclass whose onCreate runs the inherited channel setup, then passes itself to
 * QYApplicationUtils.onCreate.
 */
package com.calrovel.game.sdk;

import com.calrovel.game.sdk.platform.huanjuyou.ChannelApplication;
import com.calrovel.game.sdk.util.QYApplicationUtils;

public class QYApplication extends ChannelApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        QYApplicationUtils.onCreate(this);
    }
}
