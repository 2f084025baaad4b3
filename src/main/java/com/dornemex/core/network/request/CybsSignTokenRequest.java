/*
 * Requests a signing token for a country and card type with a fixed Android mobile type, and
 * returns the reply body as is, without parsing.
 */
package com.dornemex.core.network.request;

import com.dornemex.core.data.enums.HBRequestType;

public class CybsSignTokenRequest extends HBRequest<String> {

    public CybsSignTokenRequest(String countryCode, String cardType) {
        super(HBRequestType.HTTP, HBRequestAPI.CYBS_SIGN_TOKEN);

        addParam("countryCode", countryCode);
        addParam("cardType", cardType);
        addParam("mobileType", "android");
    }

    @Override
    public String parseResponse(String data) {
        return data;
    }
}
