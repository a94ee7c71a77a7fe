package com.ixdario.cn.lib.picasso;

/**
 * Reports the outcome of an image load with no payload.
 */
public interface Callback {
    /** A callback which notifies the caller when the image has been successfully loaded. */
    void onSuccess();

    /** A callback which notifies the user when loading the image failed for some reason. */
    void onError();

    /**
     * No-op implementation for callers that need a non-null Callback but ignore the outcome.
     */
    class EmptyCallback implements Callback {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError() {
        }
    }
}
