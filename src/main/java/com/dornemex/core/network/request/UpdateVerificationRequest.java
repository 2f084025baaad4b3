/*
 * Sends a verification token and an email for the resource numbered resourceId, and parses the
 * reply as a LoginResponse. The result is null when the reply is empty.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.LoginResponse;
import com.dornemex.core.utils.json.JsonUtils;

public class UpdateVerificationRequest extends HBRequest<LoginResponse> {

   /**
    * getFullUrl substitutes this for "{id}" in the API path; for a resourceId of 15, "{id}"
    * becomes "15".
    */
   private int resourceId;

   public UpdateVerificationRequest(int resourceId, String token, String email) {
      super(HBRequestType.HTTP, HBRequestAPI.UPDATE_VERIFICATION);
      this.resourceId = resourceId;
      addParam("verification_token", token);
      addParam("email", email);
   }

   /**
    * Optional. It adds "client_id" next to the token and email given to the constructor.
    */
   public void setClientId(String clientId) {
      addParam("client_id", clientId);
   }

   @Override
   public String getFullUrl() {
      return getEndpoint() + getApiUrl().replace("{id}", String.valueOf(resourceId));
   }

   @Override
   public LoginResponse parseResponse(String response) {
      if (!TextUtils.isEmpty(response)) {
         JsonUtils jsonUtils = JsonUtils.getInstance();
         return jsonUtils.fromJson(response, LoginResponse.class);
      }
      return null;
   }
}
