/*
 * Mutable record of one image upload: its file, owner, item and fulfillment links, resulting URL,
 * job id and a numeric status. Status starts at PENDING and changes only through setStatus, so
 * callers decide how it moves through the constants. getKey derives an identifier from the user id
 * and name alone.
 */
package com.dornemex.core.image;

import java.io.File;

public class HBImageUpload {
    /**
     * Status codes: FAIL is negative, and the others run from 0 to 3.
     */
    public static final int PENDING                 = 0;
    public static final int RUNNING                 = 1;
    public static final int IMAGE_UPLOAD_SUCCESS    = 2;
    public static final int FIREBASE_WRITE_SUCCESS  = 3;
    public static final int FAIL                    = -1;
    private int status = PENDING;

    private String name;
    private String itemId;
    private String fulfillmentId;
    private String userId;
    private File source;
    private String url;
    private long uploadJobId;

    /**
     * Only the name, user id and source are set here. The other fields stay null or zero until
     * their setters are called.
     */
    public HBImageUpload(String name, String userId, File source) {
        this.name = name;
        this.source = source;
        this.userId = userId;
    }

    /**
     * Same as the constructor, but takes the file before the user id.
     */
    public static HBImageUpload createImageUpload(String name, File source, String userId) {
        return new HBImageUpload(name, userId, source);
    }

    /*
     * Getters and Setters
     */
    public String getFulfillmentId() {
        return fulfillmentId;
    }

    public void setFulfillmentId(String fulfillmentId) {
        this.fulfillmentId = fulfillmentId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getKey() {
        return getKey(userId, name);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public File getSource() {
        return source;
    }

    public void setSource(File source) {
        this.source = source;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUploadJobId() {
        return uploadJobId;
    }

    public void setUploadJobId(long uploadJobId) {
        this.uploadJobId = uploadJobId;
    }

    public static String getKey(String userId, String name) {
        // Example: userId "u7" and name "front.jpg" give "R-UIDu7-Nfront.jpg". A null argument is
        // formatted as the text null.
        return String.format("R-UID%s-N%s", userId, name);
    }
}
