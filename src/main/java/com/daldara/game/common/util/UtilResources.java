/*
 * Looks up resource ids by name and type in the package of one static context.
 * initResourcesContext must run before any lookup. destroy clears the context, after which every
 * lookup returns 0 until it is set again.
 */
package com.daldara.game.common.util;

import android.content.Context;

/**
 * 按名称查找资源 id（未初始化或已销毁时返回 0）
 */
public class UtilResources {

    private static Context sContext;

    public static void initResourcesContext(Context context) {
        // The application context is kept so the static field does not hold on to an activity. The
        // given context is the fallback when that is null.
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    public static void destroy() {
        sContext = null;
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    public static int getStyleId(String name) {
        return getIdentifier(name, "style");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    private static int getIdentifier(String name, String type) {
        if (sContext == null) {
            return 0;
        }
        // getIdentifier also returns 0 for an unknown name, so a 0 result can mean either a
        // missing resource or no context.
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }
}
