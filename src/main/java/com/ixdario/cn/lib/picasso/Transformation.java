package com.ixdario.cn.lib.picasso;

import android.graphics.Bitmap;

/**
 * Image transformation interface.
 * <p/>
 * {@link #key} identifies the transformation so that the result can be cached.
 */
public interface Transformation {
    /** Return modified bitmap. */
    Bitmap transform(Bitmap source);

    /**
     * Returns a unique key for the transformation, used for caching purposes. If the transformation has
     * parameters (e.g. size, scale factor, etc) then these should be part of the key.
     */
    String key();
}
