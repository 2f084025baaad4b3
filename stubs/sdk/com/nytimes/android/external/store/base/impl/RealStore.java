// Stand-in for Store's RealStore (com.nytimes.android:store 2.0.1 is served but lacks MemoryPolicy, so the used part of Store is a stand-in and the jar leaves the class path): keeps up to 100 values in memory per key, each until its policy's time has passed.
package com.nytimes.android.external.store.base.impl;

import com.nytimes.android.external.store.base.Fetcher;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;

class RealStore<Parsed, Key> implements Store<Parsed, Key> {

    private static final int CACHE_SIZE = 100;

    private final Fetcher<Parsed, Key> fetcher;
    private final long expireAfterMillis;
    /** With a policy a value expires a fixed time after it was fetched; without one, after its last use. */
    private final boolean expireAfterAccess;
    private final Map<Key, Entry<Parsed>> memory = new LinkedHashMap<Key, Entry<Parsed>>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Key, Entry<Parsed>> eldest) {
            return size() > CACHE_SIZE;
        }
    };

    RealStore(Fetcher<Parsed, Key> fetcher, MemoryPolicy memoryPolicy, boolean expireAfterAccess) {
        this.fetcher = fetcher;
        this.expireAfterMillis = memoryPolicy.getExpireAfterMillis();
        this.expireAfterAccess = expireAfterAccess;
    }

    /** The memory copy while it is fresh, else the fetcher's first value. */
    @Override
    public Observable<Parsed> get(Key key) {
        return Observable.defer(() -> {
            Parsed cached = fromMemory(key);
            // Concurrent misses each call the fetcher; Store shares one request per key.
            return cached != null ? Observable.just(cached) : fetch(key);
        }).take(1);
    }

    /** Skips memory; each value fetched replaces the memory copy. */
    @Override
    public Observable<Parsed> fetch(Key key) {
        return Observable.defer(() -> fetcher.fetch(key)).doOnNext(value -> toMemory(key, value));
    }

    @Override
    public void clear() {
        synchronized (memory) {
            memory.clear();
        }
    }

    private Parsed fromMemory(Key key) {
        synchronized (memory) {
            Entry<Parsed> entry = memory.get(key);
            if (entry == null) {
                return null;
            }
            long now = System.currentTimeMillis();
            if (now - entry.time >= expireAfterMillis) {
                memory.remove(key);
                return null;
            }
            if (expireAfterAccess) {
                entry.time = now;
            }
            return entry.value;
        }
    }

    private void toMemory(Key key, Parsed value) {
        if (value == null) {
            return;
        }
        synchronized (memory) {
            memory.put(key, new Entry<>(value, System.currentTimeMillis()));
        }
    }

    private static class Entry<V> {
        final V value;
        long time;

        Entry(V value, long time) {
            this.value = value;
            this.time = time;
        }
    }
}
