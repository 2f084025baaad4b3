// Stand-in for Store's Store (com.nytimes.android:store 2.0.1 is served but lacks MemoryPolicy, so the used part of Store is a stand-in and the jar leaves the class path): get serves a fresh memory copy or fetches, fetch always goes to the fetcher.
package com.nytimes.android.external.store.base.impl;

import rx.Observable;

public interface Store<T, V> {
    Observable<T> get(V key);

    Observable<T> fetch(V key);

    void clear();
}
