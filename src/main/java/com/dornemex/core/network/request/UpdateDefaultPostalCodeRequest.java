/*
 * Sets the user's default postal code and returns the zone the server sends back. The postal code
 * and the access token are added as request parameters, and the query string is left empty. The
 * URL is the endpoint followed by the API path. parseResponse reads the reply as
 * UpdatePostalCodeResponse and keeps only its zone, which ZoneResponseListener passes to callers
 * together with the postal code taken from the args bundle.
 */
package com.dornemex.core.network.request;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Zone;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.HashMap;

public class UpdateDefaultPostalCodeRequest extends HBRequest<Zone> {

   public UpdateDefaultPostalCodeRequest() {
      super(HBRequestType.HTTP, HBRequestAPI.DEFAULT_POSTAL_CODE_UPDATE);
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
      // The token is stored by the base class and is also sent as the "access_token" parameter,
      // since getQueryString adds nothing.
      addParam("access_token", accessToken);
   }

   public void setResponseListener(ZoneResponseListener listener) {
      super.setResponseListener(listener);
   }

   @Override
   public String getFullUrl() {
      return String.format("%s%s", getEndpoint(), getApiUrl());
   }

   @NonNull
   @Override
   public String getQueryString() {
      // Returns an empty string, so this method puts no parameter into the URL.
      return "";
   }

   @Override
   public Zone parseResponse(String response) {
      // A null or empty reply, or one that parses to null, yields null instead of a zone.
      if (!TextUtils.isEmpty(response)) {
         JsonUtils jsonUtils = JsonUtils.getInstance();
         UpdatePostalCodeResponse updatePostalCodeResponse = jsonUtils.fromJson(response, UpdatePostalCodeResponse.class);
         if (updatePostalCodeResponse != null) {
            // The address in the reply is parsed but is not returned.
            return updatePostalCodeResponse.getZone();
         }
      }
      return null;
   }

   public abstract static class ZoneResponseListener extends NetworkResponseListener<Zone> {
      @Override
      public void handleResponse(final HashMap headerMap,
                                 final Zone response,
                                 final Bundle args) {
         onResponse(args.getString("postalCode"), response);
      }

      public abstract void onResponse(String postalCode, Zone response);
   }

   /**
    * Used only as a parsing wrapper; callers receive nothing but its zone.
    */
   public class UpdatePostalCodeResponse {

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
