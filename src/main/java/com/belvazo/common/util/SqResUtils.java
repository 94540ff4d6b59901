/*
 * Turns resource names into ids at run time, each helper passing a fixed type to getIdByName and
 * searching the context's own package.
 */
package com.belvazo.common.util;

import android.content.Context;

/**
 * Looks resources up by name in the app's package (0 when the name does not exist).
 */
public class SqResUtils {

    public static int getIdByName(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdByName(name, "layout", context);
    }

    public static int getId(Context context, String name) {
        return getIdByName(name, "id", context);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdByName(name, "drawable", context);
    }

    public static int getColorByName(Context context, String name) {
        // An unknown name gives id 0, and getColor then throws Resources.NotFoundException.
        return context.getResources().getColor(getIdByName(name, "color", context));
    }

    public static String getStringByName(Context context, String name) {
        // As with colors, an unknown name gives id 0 and getString throws.
        return context.getString(getIdByName(name, "string", context));
    }
}
