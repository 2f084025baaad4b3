// Stand-in for Fabric's Kit (io.fabric.sdk.android:fabric 1.4.8, not served by any registry here): the type of what Fabric.with registers.
package io.fabric.sdk.android;

public abstract class Kit {
}
