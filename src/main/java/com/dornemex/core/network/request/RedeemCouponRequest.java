/*
 * Redeems a coupon code, optionally for a service type, sending all params, including the access
 * token, on the query string. The reply is parsed into a RedeemCouponResponse.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.RedeemCouponResponse;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

public class RedeemCouponRequest extends HBRequest<RedeemCouponResponse> {

    public RedeemCouponRequest(@NonNull String couponCode) {
        super(HBRequestType.HTTP, HBRequestAPI.REDEEM_COUPON);
        addParam("code", couponCode);
    }

    public void setServiceType(ServiceType serviceType) {
        // serviceType must be non-null, since its value is read directly.
        addParam("serviceType", serviceType.getValue());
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
    public RedeemCouponResponse parseResponse(String response) {
        return JsonUtils.getInstance().fromJson(response, RedeemCouponResponse.class);
    }

    @Override
    public void setAccessToken(@NonNull String accessToken) {
        // getQueryString here builds solely from params, so this copy is what puts the token into
        // the query string.
        super.setAccessToken(accessToken);
        addParam("access_token", accessToken);
    }

}
