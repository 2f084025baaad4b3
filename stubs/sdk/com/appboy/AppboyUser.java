// Stand-in for Appboy's AppboyUser (com.appboy:android-sdk-ui, not served by any registry here): the current user's profile attributes, kept in memory as there is no Braze server to send them to.
package com.appboy;

import com.appboy.enums.NotificationSubscriptionType;

import java.util.HashMap;
import java.util.Map;

public class AppboyUser {

    private final Map<String, Object> customAttributes = new HashMap<>();
    private NotificationSubscriptionType pushNotificationSubscriptionType;
    private String country;
    private String email;

    public synchronized boolean setPushNotificationSubscriptionType(NotificationSubscriptionType type) {
        pushNotificationSubscriptionType = type;
        return true;
    }

    public synchronized boolean setCustomUserAttribute(String key, String value) {
        customAttributes.put(key, value);
        return true;
    }

    public synchronized boolean setCustomUserAttribute(String key, boolean value) {
        customAttributes.put(key, value);
        return true;
    }

    public synchronized boolean setCountry(String country) {
        this.country = country;
        return true;
    }

    public synchronized boolean setEmail(String email) {
        this.email = email;
        return true;
    }
}
