/*
 * Tracks one receipt image through a two-stage pipeline: the image upload, then a Firebase write,
 * each recorded in an int state. The non-negative states advance from PENDING (0) to
 * FIREBASE_WRITE_SUCCESS (4). Each negative state marks a failed stage, and that stage may then be
 * retried. The can* checks decide which stage may run next, and callers move the state forward
 * with setState.
 */
package com.dornemex.core.data.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class ReceiptImage {

    //Indicate ReceiptImage has already been uploaded but firebase write has failed
    public static final int FIREBASE_WRITE_FAIL     = -2;
    //Indicate ReceiptImage upload has failed
    public static final int IMAGE_UPLOAD_FAIL       = -1;

    public static final int PENDING = 0;
    public static final int UPLOADING_IMAGE = 1;
    public static final int IMAGE_UPLOAD_SUCCESS = 2;
    public static final int WRITING_FIREBASE = 3;
    public static final int FIREBASE_WRITE_SUCCESS = 4;

    private int state = PENDING;

    /**
     * The local file path is kept out of the JSON form; only ids, state and the uploaded url are
     * serialized.
     */
    @JsonIgnore
    private String imageFilepath;
    private String fulfillmentId;
    private String userId;
    private String id;

    private String url;

    public ReceiptImage(String fulfillmentId, String userId, String id, String imageFilepath) {
        this.imageFilepath = imageFilepath;
        this.fulfillmentId = fulfillmentId;
        this.userId = userId;
        this.id = id;
    }

    public static ReceiptImage createNewReceipt(String fulfillmentId, String userId, String id, String imageFilepath) {
        return new ReceiptImage(fulfillmentId, userId, id, imageFilepath);
    }

    @JsonIgnore
    public String getImageFilepath() {
        return imageFilepath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getFulfillmentId() {
        return fulfillmentId;
    }

    public void setFulfillmentId(String fulfillmentId) {
        this.fulfillmentId = fulfillmentId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @JsonIgnore
    public boolean canUploadImage() {
        // The upload may start from the initial state or be retried after an upload failure; any
        // other state returns false.
        return state == PENDING || state == IMAGE_UPLOAD_FAIL;
    }

    @JsonIgnore
    public boolean canWriteToFirebase() {
        // The Firebase write becomes possible only after a successful upload, or for a retry after
        // a failed write.
        return state == IMAGE_UPLOAD_SUCCESS || state == FIREBASE_WRITE_FAIL;
    }

    public boolean isUploaded() {
        // The comparison is numeric, so 2, 3 and 4 count as uploaded. Both negative failure
        // states, including FIREBASE_WRITE_FAIL (-2), return false.
        return state >= IMAGE_UPLOAD_SUCCESS;
    }

    public boolean isInFirebase() {
        return state == FIREBASE_WRITE_SUCCESS;
    }

    @Override
    public String toString() {
        return "ReceiptImage{" +
                "state=" + state +
                ", imageFilepath='" + imageFilepath + '\'' +
                ", id='" + id + '\'' +
                ", fulfillmentId='" + fulfillmentId + '\'' +
                ", userId='" + userId + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
