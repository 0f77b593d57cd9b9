/*
 * A process-wide LruCache that maps string keys to bitmaps and is created on the first getInstance
 * call with a limit of 10. Because sizeOf is not overridden, the limit counts entries rather than
 * bytes, so adding an eleventh bitmap evicts the least recently used one.
 */
package com.zennenix.sdk.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class ZennenixGlobalBitmapCache extends LruCache<String, Bitmap> {
    private static final int MAX_CACHE_SIZE = 10;
    private static ZennenixGlobalBitmapCache mInstance;

    private ZennenixGlobalBitmapCache(final int maxSize) {
        super(maxSize);
    }

    public static ZennenixGlobalBitmapCache getInstance() {
        synchronized (ZennenixGlobalBitmapCache.class) {
            if (mInstance == null) {
                mInstance = new ZennenixGlobalBitmapCache(MAX_CACHE_SIZE);
            } else {
                return mInstance;
            }
        }
        return mInstance;
    }

    public static int getCacheSize() {
        synchronized (mInstance) {
            return mInstance.size();
        }
    }


}
