// Stand-in for Appboy's NotificationSubscriptionType (com.appboy:android-sdk-ui, not served by any registry here): the push subscription states the app sets.
package com.appboy.enums;

/**
 * The real enum also has SUBSCRIBED.
 */
public enum NotificationSubscriptionType {
    OPTED_IN,
    UNSUBSCRIBED
}
