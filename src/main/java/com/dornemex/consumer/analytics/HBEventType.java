/*
 * Adds an app-defined cart view event name to the AppsFlyer event types.
 */
package com.dornemex.consumer.analytics;

import com.appsflyer.AFInAppEventType;

public interface HBEventType extends AFInAppEventType {
    String CART_VIEW = "af_view_cart";
}
