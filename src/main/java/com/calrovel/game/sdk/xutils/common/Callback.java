/*
 * Defines the progress callback that x.Http.get uses for file downloads, plus the exception type
 * carried by onCancelled.
 */
package com.calrovel.game.sdk.xutils.common;

/**
 * 下载回调（都在主线程）：onWaiting、onStarted、若干 onLoading，然后 onSuccess 或 onError，最后 onFinished
 */
public interface Callback {

    interface ProgressCallback<ResultType> extends Callback {

        void onWaiting();

        void onStarted();

        void onLoading(long total, long current, boolean isDownloading);

        void onSuccess(ResultType result);

        /**
         * Http.get always passes false for isOnCallback.
         */
        void onError(Throwable ex, boolean isOnCallback);

        /**
         * Http.get does not call onCancelled.
         */
        void onCancelled(CancelledException cex);

        void onFinished();
    }

    class CancelledException extends RuntimeException {

        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
