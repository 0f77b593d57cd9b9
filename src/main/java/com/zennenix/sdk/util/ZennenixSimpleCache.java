package com.zennenix.sdk.util;

import android.support.v4.util.LruCache;

/**
 * Process-wide LRU cache of small objects, such as the guid to transaction id list of offline
 * templates.
 */
public class ZennenixSimpleCache {

    private static ZennenixSimpleCache instance;

    /**
     * The size is not overridden, so the limit is a count of entries, whatever their size. The
     * least recently used entry goes first.
     */
    private final LruCache<String, Object> lru = new LruCache<>(ZennenixConstant.ZENNENIX_LRU_CACHE_SIZE);

    private ZennenixSimpleCache() {
    }

    /**
     * Synchronized so threads racing on the first call still get one shared instance.
     */
    public static synchronized ZennenixSimpleCache getInstance() {
        if (instance == null)
            instance = new ZennenixSimpleCache();
        return instance;
    }

    /**
     * Every caller shares this one cache. LruCache guards its own get and put.
     */
    public LruCache<String, Object> getLru() {
        return lru;
    }
}
