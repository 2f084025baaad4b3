package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.data.model.UserBasicInfo;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.HashMap;

/**
 * Implementation of updating user's basic information, which are given in {@code UserBasicInfo}.
 */
public class UpdateUserBasicInfoRequest extends HBRequest<Response> {

   /**
    * Param key under which the UserBasicInfo object is sent.
    */
   public static final String USER_PARAM = "user";
   private UserBasicInfo userBasicInfo;

   public UpdateUserBasicInfoRequest() {
      super(HBRequestType.HTTP, HBRequestAPI.UPDATE_BASIC_INFO);
   }

   /**
    * Get basic information of current user.
    *
    * @return basic information of current user
    */
   public UserBasicInfo getUserBasicInfo() {
      return userBasicInfo;
   }

   /**
    * Set basic information of current user.
    *
    * @param userBasicInfo basic information of current user
    */
   public void setUserBasicInfo(UserBasicInfo userBasicInfo) {
      this.userBasicInfo = userBasicInfo;
      // The info is kept on the field for the getter and also added as the "user" param, which is
      // what gets sent.
      addParam(USER_PARAM, userBasicInfo);
   }

   @Override
   public String getFullUrl() {
      return String.format("%s%s", getEndpoint(), getApiUrl());
   }

   @NonNull
   @Override
   public String getQueryString() {
      HashMap<String, String> params = new HashMap<>();
      // Only the access token goes into the query string; the user info is not part of the URL.
      String accessTokenKey = "access_token";
      String accessToken = getAccessToken();
      params.put(accessTokenKey, accessToken);
      return HttpUtils.getParamsAsQueryStr(params);
   }

   @Override
   public Response parseResponse(String response) {
      JsonUtils jsonUtils = JsonUtils.getInstance();
      // The response body is parsed straight into Response, with no check for an empty body.
      return jsonUtils.fromJson(response, Response.class);
   }
}
