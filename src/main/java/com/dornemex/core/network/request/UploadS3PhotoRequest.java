/*
 * Uploads a JPEG file to Amazon S3 with a form POST signed by the given S3AccessToken, and returns
 * the uploaded object's URL. The constructor works out the object key and builds the whole
 * multipart body at once, so the token and the file must be ready by then. createRequest posts to
 * the token's S3 URL, writes the prebuilt body as bytes and sends OkHttp's multipart content type.
 * parseResponse ignores the reply and joins the post URL and the object key.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.StringRequest;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.S3AccessToken;
import com.dornemex.core.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.Buffer;

/**
 * Upload photo to Amazon S3
 **/

public class UploadS3PhotoRequest extends HBRequest<String> {
   private MultipartBody.Builder formBuilder = new MultipartBody.Builder();
   private RequestBody requestBody;
   /**
    * Supplies the HTTP method and the API settings that createRequest passes to HBStringRequest.
    */
   private HBRequestAPI uploadApi = HBRequestAPI.UPLOAD_PHOTO_S3;
   private String fileName;
   private String objectKey;
   private S3AccessToken s3AccessToken;
   private File file;

   public UploadS3PhotoRequest(@NonNull String fileName, @NonNull String userId,
                               S3AccessToken s3AccessToken, File file) {
      super(HBRequestType.HTTP, HBRequestAPI.UPLOAD_PHOTO_S3);
      this.fileName = fileName;
      // The key is the UPLOAD_PHOTO_S3 path with "{UserId}" replaced, followed by the file name.
      // For a path ending in "{UserId}/", user "7" and file "a.jpg", the key ends in "7/a.jpg".
      this.objectKey = HBRequestAPI.UPLOAD_PHOTO_S3.getUrl().replace("{UserId}", userId) + fileName;
      this.s3AccessToken = s3AccessToken;
      this.file = file;
      buildFormBody();
   }

   /**
    * Set up the form body
    */
   private void buildFormBody() {
      formBuilder.addFormDataPart("acl", "public-read");
      formBuilder.addFormDataPart("key", objectKey);
      formBuilder.addFormDataPart("Content-Type", "image/jpeg");
      formBuilder.addFormDataPart("Cache-Control", "public-read");
      // The policy, signature and access key come from the token. A null s3AccessToken makes the
      // constructor throw a NullPointerException at this point.
      formBuilder.addFormDataPart("Policy", s3AccessToken.getPolicy());
      formBuilder.addFormDataPart("signature", s3AccessToken.getSignature());
      formBuilder.addFormDataPart("AWSAccessKeyId", s3AccessToken.getAwsAccessKey());
      RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
      // The file part is added after every other field, because S3 POST uploads ignore form fields
      // that come after the file.
      formBuilder.addFormDataPart("file", fileName, requestBody);
      formBuilder.setType(MultipartBody.FORM);
      // The body is built once, and getBody writes this same body out on each call.
      this.requestBody = formBuilder.build();
   }

   @Override
   public StringRequest createRequest() {
      String url = String.format("%s?%s", getFullUrl(), getQueryString());
      return new HBStringRequest(uploadApi.getMethod(), url, this, this,
              getHeaders(), getHbRequestParams(), uploadApi, getCustomPolicy()) {
         @Override
         public byte[] getBody() throws AuthFailureError {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Buffer buffer = new Buffer();
            try {
               UploadS3PhotoRequest.this.requestBody.writeTo(buffer);
               // If writing fails, the error is only logged, and the bytes copied so far (possibly
               // none) are returned as the body.
               buffer.copyTo(byteArrayOutputStream);
            } catch (IOException e) {
               LogUtils.e("UploadS3PhotoRequest", e);
            }
            return byteArrayOutputStream.toByteArray();
         }

         @Override
         public String getBodyContentType() {
            // This header names the same boundary that OkHttp generated for the MultipartBody.
            return UploadS3PhotoRequest.this.requestBody.contentType().toString();
         }
      };
   }

   @Override
   public String getFullUrl() {
      return s3AccessToken.getS3PostUrl();
   }

   @Override
   public String parseResponse(String response) {
      // The reply body is not read; the result is the post URL followed by the object key.
      return s3AccessToken.getS3PostUrl() + objectKey;
   }

   @NonNull
   @Override
   public String getQueryString() {
      // Nothing is added to the URL, so createRequest produces the post URL followed by a bare
      // "?".
      return "";
   }
}
