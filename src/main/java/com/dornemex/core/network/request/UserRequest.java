/*
 * Fetches the current user's information with fields=context and parses the reply as a
 * UserResponse.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.UserResponse;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.json.JsonUtils;

/**
 * Request for retrieving the current user information.
 */
public class UserRequest extends HBRequest<UserResponse> {

   public UserRequest() {
      super(HBRequestType.HTTP, HBRequestAPI.USER);
      addParam("fields", "context");
   }

   @Override
   public void setAccessToken(String accessToken) {
      super.setAccessToken(accessToken);
      // The token is also stored as a parameter, so getQueryString sends it together with
      // "fields". With token "t", the query holds both fields=context and access_token=t.
      addParam("access_token", accessToken);
   }

   @Override
   public String getFullUrl() {
      return getEndpoint() + getApiUrl();
   }

   @NonNull
   @Override
   public String getQueryString() {
      return HttpUtils.getParamsAsQueryStr(getParams());
   }

   @Override
   public UserResponse parseResponse(String response) {
      LogUtils.d("UserRequest", "response: " + response);
      return JsonUtils.getInstance().fromJson(response, UserResponse.class);
   }
}
