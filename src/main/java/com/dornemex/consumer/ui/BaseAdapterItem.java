package com.dornemex.consumer.ui;

/**
 *
 * Wrapper class for different type of adapter
 *
 */

public abstract class BaseAdapterItem {

    /**
     * Lets one adapter tell item kinds apart.
     */
    public abstract int getType();
}
