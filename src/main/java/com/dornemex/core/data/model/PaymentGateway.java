package com.dornemex.core.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * The card payment processor of a country ("stripe", "cybersource", ...) with the public keys
 * the app needs for it.
 * JSON: {"name": "stripe", "publishable_key": "pk_...", "android_pay_key": "..."}.
 */
public class PaymentGateway {

    private String name;
    /**
     * These two keys come in snake case in the JSON, so the annotations are what let Gson fill the
     * fields.
     */
    @SerializedName("publishable_key")
    private String publishableKey;
    @SerializedName("android_pay_key")
    private String androidPayKey;

    public String getName() {
        return name;
    }

    public String getPublishableKey() {
        return publishableKey;
    }

    public String getAndroidPayKey() {
        return androidPayKey;
    }
}
