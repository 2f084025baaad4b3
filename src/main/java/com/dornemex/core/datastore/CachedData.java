/*
 * Wraps one value with its creation time, a changed flag and an expiry policy, so a cache can tell
 * whether an entry has gone stale or was modified after it was stored. The constructor fixes the
 * policy and stamps the creation time. isExpired then compares the clock against that stamp plus
 * the window the policy selects.
 */
package com.dornemex.core.datastore;

public class CachedData<T>  {

    public enum ExpiryType {
        NO_EXPIRY,
        SHORT_EXPIRY,
        LONG_EXPIRY,
        CUSTOM,
    }

    private T data;
    private long createdAt;
    private boolean changed;
    private long expiryMillis;
    private ExpiryType expiryType;

    public CachedData(T data) {
        this(data, ExpiryType.NO_EXPIRY, 0);
    }

    /**
     * A CUSTOM policy needs at least 1000 ms. The other types never read expiryMillis, so
     * NO_EXPIRY with 0 passes.
     */
    public CachedData(T data, ExpiryType expiry, long expiryMillis) {
        if (expiry == null) {
            throw new RuntimeException("expiry cannot be null");
        }
        if (expiry == ExpiryType.CUSTOM) {
            if (expiryMillis < 1000) {
                throw new RuntimeException("Custom expiry cannot have less than 1000 millis");
            }
        }
        this.expiryMillis = expiryMillis;
        this.expiryType = expiry;
        this.data = data;
        reset();
    }

    private void reset() {
        createdAt = System.currentTimeMillis();
        changed = false;
    }

    public T getData() {
        return data;
    }

    /**
     * Replacing the value sets changed but keeps createdAt, so new data does not extend the
     * entry's life.
     */
    public void setData(T data) {
        this.data = data;
        changed = true;
    }

    public boolean isExpired() {
        long expiryTime = expiryMillis;
        switch (expiryType) {
            case NO_EXPIRY:
                return false;
            case LONG_EXPIRY:
                // 30 minutes
                expiryTime = 1800000L;
                break;
            case SHORT_EXPIRY:
                // 1 minute
                expiryTime = 60000L;
                break;
            case CUSTOM:
                expiryTime = expiryMillis;
                break;
        }
        // The comparison is strict. With SHORT_EXPIRY and createdAt 0, the entry is still fresh at
        // 60000 ms and expired from 60001.
        return System.currentTimeMillis() > createdAt + expiryTime;
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * Marks the data as changed.
     */
    public void setAsDirty() {
        changed = true;
    }
}
