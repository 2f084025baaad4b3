package com.dornemex.core.data.model;

/**
 * Basic details of the user to update, sent as the "user" object: {"locale": "zh-TW"}.
 */
public class UserBasicInfo {

    /**
     * A language tag with region, e.g. "zh-TW".
     */
    private String locale;

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
