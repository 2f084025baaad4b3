package com.dornemex.core.data.model;

import java.util.List;

/**
 * A perk of the Dornemex membership: "voucher", "commodity_store" or "fee_waive_perk"; the last
 * carries the fee waivers per service.
 * JSON: {"code": "fee_waive_perk", "active": true, "feeWaivePerks": [{...}]}.
 */
public class MembershipPerks {

    private String code;
    private boolean active;
    /**
     * Gson leaves this null when the JSON has no feeWaivePerks key.
     */
    private List<FeeWaivePerk> feeWaivePerks;

    public String getCode() {
        return code;
    }

    public boolean isActive() {
        return active;
    }

    public List<FeeWaivePerk> getFeeWaivePerks() {
        return feeWaivePerks;
    }
}
