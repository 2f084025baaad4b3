/*
 * Looks up the zone for a postal code by putting the code into the API path and parsing the reply
 * as a Zone. The postal code is kept in the args bundle, not among the parameters, so the query
 * string stays empty. ZoneResponseListener reads the code back from args and gives callers the
 * code along with the zone.
 */
package com.dornemex.core.network.request;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Zone;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.HashMap;

/**
 * Request for retrieving a specific zone.
 */
public class ZoneRequest extends HBRequest<Zone> {

   /**
    * Bundle key shared by the setter, the getter, getFullUrl and the listener.
    */
   private static final String POSTAL_CODE_ARG = "POSTAL_CODE_ARG";

   public ZoneRequest() {
      super(HBRequestType.HTTP, HBRequestAPI.ZONE);
   }

   public String getPostalCode() {
      return args.getString(POSTAL_CODE_ARG);
   }

   public void setPostalCode(@NonNull String postalCode) {
      args.putString(POSTAL_CODE_ARG, postalCode);
   }

   public void setResponseListener(ZoneResponseListener listener) {
      super.setResponseListener(listener);
   }

   @Override
   public String getFullUrl() {
      // setPostalCode must be called first. With no code stored, getPostalCode returns null and
      // String.replace throws. The code "H2X" turns "{PostalCode}" into "H2X".
      return getEndpoint() + getApiUrl().replace("{PostalCode}", getPostalCode());
   }

   @NonNull
   @Override
   public String getQueryString() {
      return "";
   }

   @Override
   public Zone parseResponse(String response) {
      // A null or empty reply gives null instead of a Zone.
      if (!TextUtils.isEmpty(response)) {
         JsonUtils jsonUtils = JsonUtils.getInstance();
         return jsonUtils.fromJson(response, Zone.class);
      }
      return null;
   }

   public static abstract class ZoneResponseListener extends NetworkResponseListener<Zone> {
      @Override
      public void handleResponse(final HashMap headerMap,
                                 final Zone response,
                                 final Bundle args) {
         onResponse(args.getString(POSTAL_CODE_ARG), response);
      }

      public abstract void onResponse(String postalCode, Zone response);
   }
}
