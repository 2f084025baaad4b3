/*
 * Sends the user's chosen address as the new default address and parses the reply into a zone and
 * an address. The caller sets the address, postal code and access token before the request is
 * built. createRequest puts the full URL together with the localized query string. When the API's
 * content type is JSON, it also replaces the request body with a JSON-serialized DefaultAddress
 * that carries the address and the token. parseResponse turns the reply into
 * UpdateDefaultAddressResponse, and UpdateDefaultAddressResponseListener hands it to callers
 * together with the postal code read from the request's args bundle.
 */
package com.dornemex.core.network.request;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.DefaultAddress;
import com.dornemex.core.data.model.Zone;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Request for updating default address.
 */
public class UpdateDefaultAddressRequest extends HBRequest<UpdateDefaultAddressRequest.UpdateDefaultAddressResponse> {

   private static final String LOG_TAG = "UpdateDefaultAddressRequest";

   /**
    * Source of the JSON body. getBody reads it only when the request is sent, so it has to be set
    * before then.
    */
   Address address;

   public UpdateDefaultAddressRequest() {
      super(HBRequestType.HTTP, HBRequestAPI.DEFAULT_ADDRESS_UPDATE);
   }

   public Address getAddress() {
      return address;
   }

   public void setAddress(Address address) {
      this.address = address;
   }

   public String getPostalCode() {
      return getParam("postalCode");
   }

   public void setPostalCode(@NonNull String postalCode) {
      addParam("postalCode", postalCode);
   }

   @Override
   public void setAccessToken(String accessToken) {
      super.setAccessToken(accessToken);
      // The token is kept by the base class and is also stored as a request parameter under
      // "access_token".
      addParam("access_token", accessToken);
   }

   public void setResponseListener(UpdateDefaultAddressResponseListener listener) {
      super.setResponseListener(listener);
   }

   @Override
   public String getFullUrl() {
      return String.format("%s%s", getEndpoint(), getApiUrl());
   }

   @NonNull
   @Override
   public String getQueryString() {
      // Only the access token goes into this query string; the postal code and the address are
      // left out of it.
      HashMap<String, String> params = new HashMap<>();
      params.put("access_token", getAccessToken());
      return HttpUtils.getParamsAsQueryStr(params);
   }

   @Override
   public UpdateDefaultAddressResponse parseResponse(String response) {
      UpdateDefaultAddressResponse updateDefaultAddressResponse = null;
      // A null or empty reply skips parsing, and the method then returns null.
      if (!TextUtils.isEmpty(response)) {
         LogUtils.d(LOG_TAG, "update address response=" + response);

         JsonUtils jsonUtils = JsonUtils.getInstance();
         updateDefaultAddressResponse = jsonUtils.fromJson(response, UpdateDefaultAddressResponse.class);
      }
      return updateDefaultAddressResponse;
   }

   @Override
   public StringRequest createRequest() {

      String url = String.format("%s?%s", getFullUrl(), getLocalizedQueryString());

      return new HBStringRequest(api.getMethod(), url, this, this,
              getHeaders(), getHbRequestParams(), api, getCustomPolicy()) {
         @Override
         public byte[] getBody() throws AuthFailureError {
            // When the API declares no content type, or a type other than JSON, the body falls
            // through to the base request's getBody.
            if (UpdateDefaultAddressRequest.this.api.getContentType() != null) {
               if (UpdateDefaultAddressRequest.this.api.getContentType() == ContentType.JSON) {
                  try {
                     // A new DefaultAddress is built from the current address on every getBody
                     // call, so the body reflects the address as it stands when the request is
                     // sent.
                     DefaultAddress defaultAddress = new DefaultAddress(UpdateDefaultAddressRequest.this.getAddress());
                     defaultAddress.setAccessToken(UpdateDefaultAddressRequest.this.getAccessToken());
                     String data = JsonUtils.getInstance().toJson(defaultAddress);
                     LogUtils.d(LOG_TAG, "body content =" + data);
                     // The bytes use the encoding the request reports for its parameters. An
                     // unsupported encoding is rethrown as an unchecked exception, because getBody
                     // may only throw AuthFailureError.
                     return data.getBytes(getParamsEncoding());
                  } catch (UnsupportedEncodingException uee) {
                     throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), uee);
                  }
               }
            }
            return super.getBody();
         }
      };

   }

   public abstract static class UpdateDefaultAddressResponseListener extends
           NetworkResponseListener<UpdateDefaultAddressResponse> {
      @Override
      public void handleResponse(final HashMap headerMap,
                                 final UpdateDefaultAddressResponse response,
                                 final Bundle args) {
         // The postal code is read from the args bundle under "postalCode". Bundle.getString gives
         // null when that key is absent, and onResponse then receives null.
         onResponse(args.getString("postalCode"), response);
      }

      public abstract void onResponse(String postalCode, UpdateDefaultAddressResponse response);
   }

   /**
    * Holds the parsed reply, with the zone and the address mapped from the JSON keys "zone" and
    * "address".
    */
   public class UpdateDefaultAddressResponse {

      @SerializedName("zone")
      @Expose
      private Zone zone;
      @SerializedName("address")
      @Expose
      private Address address;

      /**
       * @return The zone
       */
      public Zone getZone() {
         return zone;
      }

      /**
       * @param zone The zone
       */
      public void setZone(Zone zone) {
         this.zone = zone;
      }

      /**
       * @return The address
       */
      public Address getAddress() {
         return address;
      }

      /**
       * @param address The address
       */
      public void setAddress(Address address) {
         this.address = address;
      }

   }
}
