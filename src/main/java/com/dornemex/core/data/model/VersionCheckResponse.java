/*
 * Carries the result of a version check as four raw strings. Two are bound to snake_case JSON
 * names through Gson's @SerializedName, while os and version bind by field name. getAppTypeEnum
 * and getOsEnum turn the stored strings into enums on every call and return null for empty or
 * unrecognized values, so callers must check for null.
 */
package com.dornemex.core.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Response of the app version check, with the fields
 * {@code latest_version}, {@code app_type}, {@code os} and {@code version}.
 */

public class VersionCheckResponse {

    /**
     * Without this annotation Gson would look for a key named latestVersion.
     */
    @SerializedName("latest_version")
    private String latestVersion;

    @SerializedName("app_type")
    private String appType;

    private String os;

    private String version;

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getAppType() {
        return appType;
    }

    public AppTypeEnum getAppTypeEnum() {
        return AppTypeEnum.fromTitle(appType);
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getOs() {
        return os;
    }

    public OsEnum getOsEnum() {
        return OsEnum.fromTitle(os);
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public enum AppTypeEnum {
        CONSUMER("consumer"),
        BEE("bee");

        private String title;

        AppTypeEnum(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        /**
         * The match is case-sensitive: "consumer" gives CONSUMER, but "Consumer" gives null, as do
         * null and empty input.
         */
        public static AppTypeEnum fromTitle(String title) {
            if (!TextUtils.isEmpty(title)) {
                for (AppTypeEnum appTypeEnum : AppTypeEnum.values()) {
                    if (appTypeEnum.getTitle().equals(title)) {
                        return appTypeEnum;
                    }
                }
            }
            return null;
        }
    }

    public enum OsEnum {
        ANDROID("android"),
        IOS("ios");

        private String title;

        OsEnum(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Unlike AppTypeEnum.fromTitle, this ignores case, so "Android" and "IOS" both resolve.
         * Null, empty or unknown text gives null.
         */
        public static OsEnum fromTitle(String title) {
            if (!TextUtils.isEmpty(title)) {
                for (OsEnum osEnum : OsEnum.values()) {
                    if (osEnum.getTitle().equalsIgnoreCase(title)) {
                        return osEnum;
                    }
                }
            }
            return null;
        }
    }

}
