package com.belvazo.common.mvp;

import android.content.Context;

/**
 * Base presenter: holds the Context and the view until detachView.
 */
public abstract class BasePresenter<V extends IView> {

    protected Context context;
    protected V mView;

    public BasePresenter(Context context, V view) {
        this.context = context;
        this.mView = view;
    }

    public void initData() {
    }

    public void detachView() {
        mView = null;
    }
}
