package com.belvazo.common.mod;

import android.content.Context;

/**
 * Base of the SDK modules: keeps the Context they were created with.
 */
public abstract class BaseMod implements IMod {

    protected Context mContext;

    public BaseMod(Context context) {
        this.mContext = context;
    }
}
