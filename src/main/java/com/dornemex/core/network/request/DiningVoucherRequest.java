/*
 * Fetches one dining voucher by ID for a given store. The member-only program mode is always set,
 * and the membership ID is sent only when it is non-empty.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.DiningVoucher;
import com.dornemex.core.utils.json.JsonUtils;

public class DiningVoucherRequest extends HBRequest<DiningVoucher> {

    private String voucherId;

    public DiningVoucherRequest(@NonNull String voucherId, @NonNull String code, String memberShipId) {
        super(HBRequestType.HTTP, HBRequestAPI.DINING_VOUCHER);
        this.voucherId = voucherId;
        // The code argument is sent under the storeId key.
        addParam("storeId", code);
        addParam("membership_program_modes", "dornemex_member_only");
        setMembershipId(memberShipId);
    }

    private void setMembershipId(String memberShipId) {
        if (TextUtils.isEmpty(memberShipId)) {
            return;
        }
        addParam("membership_id", memberShipId);
    }

    @Override
    public String getFullUrl() {
        // Only the API path is used as the format string. The voucher ID fills its placeholder,
        // and the endpoint is prepended unchanged.
        return getEndpoint() + String.format(getApiUrl(), voucherId);
    }


    @Override
    public DiningVoucher parseResponse(String data) {
        return JsonUtils.getInstance().fromJson(data, DiningVoucher.class);
    }
}
