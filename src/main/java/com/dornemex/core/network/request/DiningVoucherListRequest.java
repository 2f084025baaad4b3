/*
 * Lists dining vouchers, narrowed by optional service type, membership ID and location params. The
 * membership program mode param is added in the constructor, so every instance carries it. The
 * reply is a JSON array parsed into DiningVoucher items.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.DiningVoucher;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.List;

/**
 * Lists dining vouchers, always limited to dornemex member-only programs.
 */
public class DiningVoucherListRequest extends HBRequest<List<DiningVoucher>> {

    public DiningVoucherListRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.DINING_VOUCHERS);
        addMembershipProgramModes();
    }

    public void setServiceType(String serviceType) {
        addParam("serviceType", serviceType);
    }

    public void setMemberShipId(String memberShipId) {
        // A null or empty ID leaves the param out entirely instead of sending a blank value.
        if (TextUtils.isEmpty(memberShipId)) {
            return;
        }
        addParam("membership_id", memberShipId);
    }

    public void setAddress(Address currentAddress) {
        // The coordinates are added as a pair or not at all. A null address, or either coordinate
        // empty, adds neither.
        if (currentAddress != null && !TextUtils.isEmpty(currentAddress.getLatitude()) && !TextUtils.isEmpty(currentAddress.getLongitude())) {
            addParam("latitude", currentAddress.getLatitude());
            addParam("longitude", currentAddress.getLongitude());
        }
    }

    private void addMembershipProgramModes() {
        addParam("membership_program_modes", "dornemex_member_only");
    }

    @Override
    public List<DiningVoucher> parseResponse(String data) {
        return JsonUtils.getInstance().fromJson(data, new TypeToken<List<DiningVoucher>>() {
        }.getType());
    }
}
