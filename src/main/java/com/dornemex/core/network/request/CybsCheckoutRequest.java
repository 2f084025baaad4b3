/*
 * Starts a payment authorization for a cart and maps the reply to a CybsCheckoutResponse. The
 * params come from several places. The constructor sets a fixed mobile type, setters add the cart
 * token and payment device ID, and term_url is added while the URL is built.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.network.response.CybsCheckoutResponse;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.json.JsonUtils;

public class CybsCheckoutRequest extends HBRequest<CybsCheckoutResponse> {

    public CybsCheckoutRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.CYBS_PAYMENT_AUTHORIZATION);

        addParam("mobile_type", "android");
    }

    public void setCartToken(String cartToken) {
        addParam("cart_token", cartToken);
    }

    public void setPaymentDeviceId(String preauthPaymentDeviceId) {
        addParam("payment_device_id", preauthPaymentDeviceId);
    }

    /**
     * term_url is derived from the same endpoint: endpoint E gives E followed by the fixed OTP
     * receipt path. It exists only after getFullUrl has run.
     */
    @Override
    public String getFullUrl() {
        addParam("term_url", getEndpoint() + "/payment/cybersource_otp_receipt");
        return getEndpoint() + getApiUrl();
    }

    @Override
    public CybsCheckoutResponse parseResponse(String data) {
        // The raw body is logged before parsing. An empty or null body yields null.
        LogUtils.d(getClass().getSimpleName(), data);
        if (!TextUtils.isEmpty(data)) {
            return JsonUtils.getInstance().fromJson(data, CybsCheckoutResponse.class);
        }

        return null;
    }
}
