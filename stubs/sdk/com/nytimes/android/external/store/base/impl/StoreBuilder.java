// Stand-in for Store's StoreBuilder (com.nytimes.android:store 2.0.1 is served but lacks MemoryPolicy, so the used part of Store is a stand-in and the jar leaves the class path): starts building a store keyed by Key.
package com.nytimes.android.external.store.base.impl;

public final class StoreBuilder {

    private StoreBuilder() {
    }

    public static <Key, Parsed> RealStoreBuilder<Parsed, Parsed, Key> key() {
        return new RealStoreBuilder<>();
    }
}
