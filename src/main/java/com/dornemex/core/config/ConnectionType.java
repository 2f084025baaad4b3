package com.dornemex.core.config;

import androidx.annotation.NonNull;

/**
 * The server set a build talks to, named by its title ("production").
 */
public enum ConnectionType {
    /**
     * The title is the text fromTitle matches, e.g. "PRODUCTION" also gives this constant.
     */
    PRODUCTION("production");

    private final String title;

    ConnectionType(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The title is matched ignoring case; an unknown title is an error.
     */
    @NonNull
    public static ConnectionType fromTitle(String title) {
        for (ConnectionType type : values()) {
            // equalsIgnoreCase returns false for null, so a null title also ends in the exception.
            if (type.title.equalsIgnoreCase(title)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown connection type: " + title);
    }
}
