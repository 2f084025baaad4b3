/*
 * Searches dishes. The constructor fills in the search text, the optional service type and
 * location, and a member-store flag set to true. The public setters add further filters, each
 * writing one param, and some skip null, empty or negative input. The JSON reply is mapped to a
 * DishListResponse, or to null when the body is empty.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.network.response.DishListResponse;
import com.dornemex.core.utils.json.JsonUtils;

public class DishesRequest extends HBRequest<DishListResponse> {

    private static final String PARAM_ADDRESS_LATITUDE = "latitude";
    private static final String PARAM_ADDRESS_LONGITUDE = "longitude";

    public DishesRequest(String storeId, String categeoryId, Address address) {
        super(HBRequestType.HTTP, HBRequestAPI.DISHES);

        // The store ID argument becomes the q search param, not a separate store filter.
        setQuery(storeId);
        setServiceType(categeoryId);
        setAddress(address);
        addParam("with_dornemex_member_store", String.valueOf(true));
    }

    private void setAddress(Address address){
        // Latitude, longitude and country code must all be non-empty, otherwise none of them is
        // added. This way no partial location is sent from here.
        if (address != null && !TextUtils.isEmpty(address.getLatitude()) && !TextUtils.isEmpty(address.getLongitude()) && !TextUtils.isEmpty(address.getCountryCode())) {
            addParam(PARAM_ADDRESS_LATITUDE, address.getLatitude());
            addParam(PARAM_ADDRESS_LONGITUDE, address.getLongitude());
            addParam("countryCode", address.getCountryCode());
        }
    }

    private void setServiceType(String categoryId){
        // Only null is filtered out; an empty category ID is still sent.
        if (categoryId != null) {
            addParam("serviceType", categoryId);
        }
    }

    public void setQuery(String query) {
        addParam("q", query);
    }

    public void setDeliveryType(String deliveryType) {
        if (!TextUtils.isEmpty(deliveryType))
            addParam("delivery_type", deliveryType);
    }

    public void setShippingMode(ShippingMode shippingMode) {
        // The mode is sent as its title text.
        if (shippingMode != null)
            addParam("shippingMode", shippingMode.getModeTitle());
    }

    public void setLimit(int limit){
        // Zero is accepted as a limit; a negative value leaves the param unset.
        if(limit >= 0)
            addParam("limit", limit);
    }

    public void setUUID(String uuid){
        addParam("uuid", uuid);
    }

    public void setPlatform(){
        addParam("platform", "Android");
    }

    public void setUserId(String userId){
        addParam("userId", userId);
    }

    @Override
    public DishListResponse parseResponse(String data) {
        if (!TextUtils.isEmpty(data)) {
            return JsonUtils.getInstance().fromJson(data, DishListResponse.class);
        }

        return null;
    }
}
