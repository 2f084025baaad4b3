/*
 * Holds three values that Gson maps from the JSON keys AwsAccessKeyId, Policy and Signature; it
 * has only getters, so values arrive through Gson's reflective field assignment.
 */
package com.dornemex.core.data.model;

import com.google.gson.annotations.SerializedName;

public class PostFormTemplate {
    @SerializedName("AwsAccessKeyId")
    private String awsAccessKeyId;
    @SerializedName("Policy")
    private String policy;
    @SerializedName("Signature")
    private String signature;

    public String getPolicy() {
        return policy;
    }

    public String getSignature() {
        return signature;
    }

    public String getAwsAccessKeyId() {
        return awsAccessKeyId;
    }
}
