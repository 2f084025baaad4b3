/*
 * Lists voucher redemptions for one membership, which is given at construction and placed into the
 * URL path. The ID is kept in the inherited args store under MEMBERSHIP_ID_ARG, not in a field.
 * The reply is parsed as a list of DiningVoucherRedemption.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.DiningVoucherRedemption;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.List;

public class DiningVoucherRedemptionListRequest extends HBRequest<List<DiningVoucherRedemption>> {

    public DiningVoucherRedemptionListRequest(@NonNull String membershipId) {
        super(HBRequestType.HTTP, HBRequestAPI.DINING_VOUCHER_REDEMPTIONS);
        setMembershipId(membershipId);
    }

    private void setMembershipId(String membershipId) {
        args.putString("MEMBERSHIP_ID_ARG", membershipId);
    }

    private String getMembershipId() {
        return args.getString("MEMBERSHIP_ID_ARG");
    }


    @Override
    public String getFullUrl() {
        // getMembershipId must not return null here, because String.replace rejects a null
        // replacement.
        return getEndpoint() + getApiUrl().replace("{MembershipId}", getMembershipId());
    }

    @Override
    public List<DiningVoucherRedemption> parseResponse(String data) {
        return JsonUtils.getInstance().fromJson(data, new TypeToken<List<DiningVoucherRedemption>>() {
        }.getType());
    }
}
