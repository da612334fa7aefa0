package com.ixtalor.sdk.core.callback;

/**
 * Callback types of the request layer.
 */
public interface Callback {

    /**
     * prepare turns the raw answer into R off the main thread; the other methods run on the main
     * thread.
     */
    interface PrepareCallback<P, R> {
        R prepare(P rawData) throws Throwable;

        void onSuccess(R result);

        void onError(Throwable throwable, boolean isOnCallback);

        void onCancelled(CancelledException cex);
    }

    interface Callable<T> {
        void call(T result);
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
