// Stand-in for Store's MemoryPolicy (missing from the served com.nytimes.android:store 2.0.1): how long a value stays in a store's memory after it was fetched.
package com.nytimes.android.external.store.base.impl;

import java.util.concurrent.TimeUnit;

/**
 * Holds one expiry length and unit, which the store reads as milliseconds, so 5 MINUTES gives
 * 300000; an unset length stays 0.
 */
public class MemoryPolicy {

    private final long expireAfter;
    private final TimeUnit expireAfterTimeUnit;

    MemoryPolicy(long expireAfter, TimeUnit expireAfterTimeUnit) {
        this.expireAfter = expireAfter;
        this.expireAfterTimeUnit = expireAfterTimeUnit;
    }

    public static MemoryPolicyBuilder builder() {
        return new MemoryPolicyBuilder();
    }

    long getExpireAfterMillis() {
        return expireAfterTimeUnit.toMillis(expireAfter);
    }

    public static class MemoryPolicyBuilder {

        private long expireAfter;
        private TimeUnit expireAfterTimeUnit = TimeUnit.SECONDS;

        public MemoryPolicyBuilder setExpireAfter(long expireAfter) {
            this.expireAfter = expireAfter;
            return this;
        }

        public MemoryPolicyBuilder setExpireAfterTimeUnit(TimeUnit expireAfterTimeUnit) {
            this.expireAfterTimeUnit = expireAfterTimeUnit;
            return this;
        }

        public MemoryPolicy build() {
            return new MemoryPolicy(expireAfter, expireAfterTimeUnit);
        }
    }
}
