package com.ixdario.cn.lib.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Receives the result of an image load as a bitmap.
 */
public interface Target {
    /**
     * Receives the decoded bitmap and the source it came from.
     */
    void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from);

    /**
     * Called instead of onBitmapLoaded when the load fails.
     */
    void onBitmapFailed(Drawable errorDrawable);

    /**
     * Callback when an image needs to be prepared for loading.
     *
     * @param placeHolderDrawable a {@link Drawable} which should be used as a
     *                            placeholder image. May be {@code null}.
     */
    void onPrepareLoad(Drawable placeHolderDrawable);
}
