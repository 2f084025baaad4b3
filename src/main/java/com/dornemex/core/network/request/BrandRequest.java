/*
 * Fetches one brand by id. The id is kept in args under "BRAND_ID_ARG" and substituted into the
 * "{BrandId}" path placeholder. The constructor always asks for the address field. Service type,
 * country code and coordinates are optional parameters, and the response is mapped to Brand.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.utils.json.JsonUtils;

public class BrandRequest extends HBRequest<Brand> {

    public BrandRequest(String brandId) {
        super(HBRequestType.HTTP, HBRequestAPI.BRAND);

        args.putString("BRAND_ID_ARG", brandId);

        // Every brand request asks for the address field, whatever setters are called later.
        addAddressFields();
    }

    public void setServiceType(String serviceType) {
        addParam("serviceType",serviceType);
    }

    public String getBrandId() {
        String id = args.getString("BRAND_ID_ARG");
        return id;
    }

    public void setCountryCode(String countryCode) {
        addParam("country_code", countryCode);
    }

    public void setAddress(Address address) {
        // Coordinates are sent only when both are non-empty, and a null address adds nothing.
        if(address != null
            && !TextUtils.isEmpty(address.getLatitude())
            && !TextUtils.isEmpty(address.getLongitude())) {
            addParam("latitude", address.getLatitude());
            addParam("longitude", address.getLongitude());
        }
    }

    private void addAddressFields() {
        addParam("fields", "address");
    }

    @Override
    public String getFullUrl() {
        // Joins the endpoint and the API path after replacing the brand id placeholder.
        return new StringBuilder(getEndpoint())
                .append(getApiUrl().replace("{BrandId}", getBrandId())).toString();
    }

    @Override
    public Brand parseResponse(String response) {
        Brand brand = JsonUtils.getInstance().fromJson(response, Brand.class);
        return brand;
    }
}
