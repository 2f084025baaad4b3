// Stand-in for Appboy's AppboyUser (com.appboy:android-sdk-ui, not served by any registry here): the current user's profile attributes, which only a Braze server would read; there is none here, so each is taken (true) and kept nowhere.
package com.appboy;

import com.appboy.enums.NotificationSubscriptionType;

public class AppboyUser {

    public boolean setPushNotificationSubscriptionType(NotificationSubscriptionType type) {
        return true;
    }

    public boolean setCustomUserAttribute(String key, String value) {
        return true;
    }

    public boolean setCustomUserAttribute(String key, boolean value) {
        return true;
    }

    public boolean setCountry(String country) {
        return true;
    }

    public boolean setEmail(String email) {
        return true;
    }
}
