package com.dornemex.core.data.model;

/**
 * Signed S3 upload policy for a photo upload. JSON: {"s3PostUrl": "https://bucket.s3.amazonaws.com/", "policy": "...",
 * "signature": "...", "awsAccessKey": "..."}; the upload goes to s3PostUrl and the photo
 * ends up at s3PostUrl followed by the object key.
 */
public class S3AccessToken {

    private String s3PostUrl;
    /**
     * policy, signature and awsAccessKey travel together as form fields of the S3 POST; the
     * signature holds only for this exact policy.
     */
    private String policy;
    private String signature;
    private String awsAccessKey;

    public String getS3PostUrl() {
        return s3PostUrl;
    }

    public String getPolicy() {
        return policy;
    }

    public String getSignature() {
        return signature;
    }

    public String getAwsAccessKey() {
        return awsAccessKey;
    }
}
