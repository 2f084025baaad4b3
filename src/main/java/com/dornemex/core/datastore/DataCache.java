/*
 * Keeps up to maxSize values in an LRU map keyed by string, wrapping each in CachedData so callers
 * can ask whether a key is stale or marked changed. A positive TTL gives every stored entry a
 * CUSTOM expiry of that many seconds; zero or less stores entries with no expiry. Puts and reads
 * go through one shared monitor.
 */
package com.dornemex.core.datastore;

import androidx.collection.LruCache;

public class DataCache<W> {

    private LruCache<String, CachedData<W>> cache;
    private final Object[] lock = new Object[0];
    private boolean hasTtl;
    private int ttlMillis;

    public DataCache(int maxSize, int ttlSeconds) {
        applyTtl(ttlSeconds);
        cache = new LruCache<>(maxSize);
    }

    public DataCache() {
        // The default capacity is five entries with no TTL.
        this(5);
    }

    public DataCache(int maxSize) {
        this(maxSize, 0);
    }

    private void applyTtl(int ttlSeconds) {
        if (ttlSeconds <= 0) {
            hasTtl = false;
        } else {
            hasTtl = true;
            // One second gives 1000 ms, exactly the minimum CachedData accepts for CUSTOM expiry.
            ttlMillis = ttlSeconds * 1000;
        }
    }

    public void cacheData(String key, W value) {
        CachedData<W> data;
        synchronized (lock) {
            data = hasTtl ? new CachedData<>(value, CachedData.ExpiryType.CUSTOM, ttlMillis) : new CachedData<>(value);
            cache.put(key, data);
        }
    }

    /**
     * An absent key, including one dropped by the LRU limit, counts as expired.
     */
    public boolean isExpired(String key) {
        CachedData<W> data;
        synchronized (lock) {
            data = cache.get(key);
            return data == null || data.isExpired();
        }
    }

    public boolean isChanged(String key) {
        CachedData<W> data;
        synchronized (lock) {
            data = cache.get(key);
            return data == null || data.isChanged();
        }
    }

    /**
     * Returns the stored value even when its entry has expired; callers check isExpired
     * separately.
     */
    public W getData(String key) {
        CachedData<W> data;
        synchronized (lock) {
            data = cache.get(key);
            if (data != null) {
                return data.getData();
            }
            return null;
        }
    }

    public void clearCache() {
        cache.evictAll();
    }
}
