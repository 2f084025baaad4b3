// Stand-in for Store's Fetcher (com.nytimes.android:store 2.0.1 is served but lacks MemoryPolicy, so the used part of Store is a stand-in and the jar leaves the class path): loads the value for a key from the network.
package com.nytimes.android.external.store.base;

import rx.Observable;

public interface Fetcher<Raw, Key> {
    Observable<Raw> fetch(Key key);
}
