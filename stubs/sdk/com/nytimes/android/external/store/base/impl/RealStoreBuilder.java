// Stand-in for Store's RealStoreBuilder (the served com.nytimes.android:store 2.0.1 has no memoryPolicy, so the used part of Store is a stand-in and the jar leaves the class path): takes the fetcher and memory policy and opens the store.
package com.nytimes.android.external.store.base.impl;

import com.nytimes.android.external.store.base.Fetcher;

import java.util.concurrent.TimeUnit;

public class RealStoreBuilder<Raw, Parsed, Key> {

    /** Store's default when no policy is given: a value stays 24 hours after its last use. */
    private static final MemoryPolicy DEFAULT_POLICY = new MemoryPolicy(24, TimeUnit.HOURS);

    private Fetcher<Raw, Key> fetcher;
    private MemoryPolicy memoryPolicy;

    public RealStoreBuilder<Raw, Parsed, Key> fetcher(Fetcher<Raw, Key> fetcher) {
        this.fetcher = fetcher;
        return this;
    }

    public RealStoreBuilder<Raw, Parsed, Key> memoryPolicy(MemoryPolicy memoryPolicy) {
        this.memoryPolicy = memoryPolicy;
        return this;
    }

    /** Without a parser the fetched value is the stored one, so Raw and Parsed are the same type here. */
    @SuppressWarnings("unchecked")
    public Store<Parsed, Key> open() {
        if (memoryPolicy == null) {
            return new RealStore<>((Fetcher<Parsed, Key>) (Fetcher<?, Key>) fetcher, DEFAULT_POLICY, true);
        }
        return new RealStore<>((Fetcher<Parsed, Key>) (Fetcher<?, Key>) fetcher, memoryPolicy, false);
    }
}
