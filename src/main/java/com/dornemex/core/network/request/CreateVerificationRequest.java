/*
 * The country code, number and email are all fixed as params at construction, and the reply is
 * mapped to a CreateVerificationResponse.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.network.response.CreateVerificationResponse;
import com.dornemex.core.utils.json.JsonUtils;

/**
 * Phone verification request
 */

public class CreateVerificationRequest extends HBRequest<CreateVerificationResponse> {

    public CreateVerificationRequest(String countryCode, String phoneNumber, String email) {
        super(HBRequestType.HTTP, HBRequestAPI.CREATE_VERIFICATION);

        addParam("country_code", countryCode);
        addParam("number", phoneNumber);
        addParam("email", email);
    }

    /**
     * A null or empty body yields null instead of a parse attempt.
     */
    @Override
    public CreateVerificationResponse parseResponse(String data) {
        if (!TextUtils.isEmpty(data)) {
            return JsonUtils.getInstance().fromJson(data, CreateVerificationResponse.class);
        }

        return null;
    }
}
