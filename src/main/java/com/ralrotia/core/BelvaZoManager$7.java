package com.ralrotia.core;

import android.os.Bundle;

import com.belvazo.common.mod.order.IPayListener;

class BelvaZoManager$7 implements IPayListener {
    final BelvaZoManager manager;
    final SQResultListener payListener;
    
    BelvaZoManager$7(final BelvaZoManager manager, final SQResultListener payListener) {
        this.manager = manager;
        this.payListener = payListener;
    }
    
    /**
     * A null payListener is allowed. Results are then dropped.
     */
    public void onFailure(final int n, final String s) {
        if (this.payListener != null) {
            this.payListener.onFailture(n, s);
        }
    }
    
    /**
     * Success carries no data, only an empty Bundle.
     */
    public void onSuccess() {
        if (this.payListener != null) {
            this.payListener.onSuccess(new Bundle());
        }
    }
}
