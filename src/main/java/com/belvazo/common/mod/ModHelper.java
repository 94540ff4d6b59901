package com.belvazo.common.mod;

import android.content.Context;

import com.belvazo.common.mod.account.IAccountMod;
import com.belvazo.common.mod.order.IOrderMod;
import com.belvazo.common.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the SDK modules. Each module is created once, by class name, with its (Context)
 * constructor, so this layer does not depend on the module packages.
 */
public class ModHelper {

    public static final String ACCOUNT_MOD = "com.ralrotia.account.AccountModImpl";

    public static final String ORDER_MOD = "com.ralrotia.order.OrderModImpl";

    private static final String[] MODS = {ACCOUNT_MOD, ORDER_MOD};

    private static final Map<String, IMod> sMods = new HashMap<String, IMod>();

    /**
     * Creates every module that is not created yet.
     */
    public static synchronized void init(Context context) {
        for (String name : MODS) {
            getMod(context, name);
        }
    }

    public static IAccountMod getAccountMod(Context context) {
        return (IAccountMod) getMod(context, ACCOUNT_MOD);
    }

    public static IOrderMod getOrderMod(Context context) {
        return (IOrderMod) getMod(context, ORDER_MOD);
    }

    private static synchronized IMod getMod(Context context, String className) {
        IMod mod = sMods.get(className);
        if (mod == null && context != null) {
            try {
                mod = (IMod) Class.forName(className).getConstructor(Context.class).newInstance(context);
                sMods.put(className, mod);
                LogUtil.i("mod created: " + className);
            } catch (Exception e) {
                LogUtil.e("mod " + className + " not created: " + (e.getCause() != null ? e.getCause() : e));
            }
        }
        return mod;
    }
}
