/*
 * Changes the status of one order fulfilment and parses the updated fulfilment from the reply. The
 * constructor stores the fulfilment id in the args bundle, and stores the role and the status as
 * parameters by their titles. getFullUrl puts the id into the API path. getQueryString always
 * starts with the access token and adds the other parameters only for GET. When the reply arrives,
 * FulfilmentResponseListener reads the id back from args and passes it to onResponse with the
 * parsed OrderFulfillment.
 */
package com.dornemex.core.network.request;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.enums.Role;
import com.dornemex.core.data.enums.Status;
import com.dornemex.core.data.model.OrderFulfillment;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.HashMap;

/**
 * Request for updating order fulfillment status.
 */
public class UpdateOrderFulfillmentStatusRequest extends HBRequest<OrderFulfillment> {

   /**
    * Bundle key shared by setFulfilmentId, getFulfilmentId and the listener; it is how the id
    * reaches the callback.
    */
   private static final String FULFILMENT_ID_ARG = "FULFILMENT_ID_ARG";

   public UpdateOrderFulfillmentStatusRequest(@NonNull String fulfilmentId,
                                       @NonNull Role role,
                                       @NonNull Status status,
                                       FulfilmentResponseListener responseListener) {
      super(HBRequestType.HTTP, HBRequestAPI.ORDER_FULFILLMENT_STATUS);
      setFulfilmentId(fulfilmentId);
      setRole(role);
      setResponseListener(responseListener);
      setStatus(status);
   }

   public void setResponseListener(FulfilmentResponseListener listener) {
      super.setResponseListener(listener);
   }

   public void setFulfilmentId(String fulfilmentId) {
      args.putString(FULFILMENT_ID_ARG, fulfilmentId);
   }

   public String getFulfilmentId() {
      return args.getString(FULFILMENT_ID_ARG);
   }

   public void setStatus(@NonNull Status status) {
      addParam("statusAction", status.getTitle());
   }

   public Status getStatus() {
      // Maps the stored title back to a Status through Status.fromTitle. This mirrors setStatus,
      // which stores status.getTitle().
      return Status.fromTitle(getParam("statusAction"));
   }

   public void setRole(@NonNull Role role) {
      addParam("role", role.getTitle());
   }

   public Role getRole() {
      return Role.fromTitle(getParam("role"));
   }

   @Override
   public String getFullUrl() {
      // The id replaces every "{fulfilmentId}" in the API path, so for id "42" the path
      // "/x/{fulfilmentId}" becomes "/x/42". getFulfilmentId must not return null, since
      // String.replace rejects a null replacement.
      return new StringBuilder(getEndpoint())
              .append(getApiUrl().replace("{fulfilmentId}", getFulfilmentId()))
              .toString();
   }

   @NonNull
   @Override
   public String getQueryString() {
      StringBuilder finalQueryBuilder = new StringBuilder();
      // The token is always the first pair. For a method other than GET, the role and status
      // parameters are kept out of the URL.
      finalQueryBuilder.append(String.format("%s=%s", "access_token", getAccessToken()));
      if (isGetMethod()) {
         String params = HttpUtils.getParamsAsQueryStr(getParams());
         if (!TextUtils.isEmpty(params)) {
            finalQueryBuilder.append("&").append(params);
         }
      }
      return finalQueryBuilder.toString();
   }

   @Override
   public OrderFulfillment parseResponse(String response) {
      // The raw reply goes straight to JsonUtils, with no check for an empty string.
      return JsonUtils.getInstance().fromJson(response, OrderFulfillment.class);
   }

   public static abstract class FulfilmentResponseListener extends NetworkResponseListener<OrderFulfillment> {
      @Override
      public void handleResponse(final HashMap headerMap,
                                 final OrderFulfillment response,
                                 final Bundle args) {
         onResponse(args.getString(FULFILMENT_ID_ARG), response);
      }

      public abstract void onResponse(String fulfilmentId, OrderFulfillment response);
   }
}
