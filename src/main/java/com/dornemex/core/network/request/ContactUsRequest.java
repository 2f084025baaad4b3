/*
 * Sends a contact-form message. Each setter adds one form field, getQueryString is forced to empty
 * so none of them appear in the URL, and the reply is decoded into ContactUsResponse.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.ContactUsResponse;
import com.dornemex.core.utils.json.JsonUtils;

public class ContactUsRequest extends HBRequest<ContactUsResponse> {

    public ContactUsRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.CONTACT_US_V2);
    }

    public void setMessage(String message) {
        addParam("message", message);
    }

    public void setEmail(String email) {
        addParam("email", email);
    }

    public void setName(String name) {
        addParam("name", name);
    }

    public void setSubject(String subject) {
        addParam("subject", subject);
    }

    public void setCountryCode(String countryCode) {
        addParam("countryCode", countryCode);
    }

    /**
     * The service type is sent as its enum value string, not its constant name.
     */
    public void setServiceType(ServiceType type) {
        addParam("serviceType", type.getValue());
    }

    @Override
    public String getFullUrl() {
        return this.getEndpoint() + getApiUrl();
    }

    /**
     * The reply goes straight to the JSON decoder with no check for empty input.
     */
    @Override
    public ContactUsResponse parseResponse(String response) {
        return JsonUtils.getInstance().fromJson(response, ContactUsResponse.class);
    }

    /**
     * An empty query string keeps the message, email and name out of the URL.
     */
    @NonNull
    @Override
    public String getQueryString() {
        return "";
    }

}
