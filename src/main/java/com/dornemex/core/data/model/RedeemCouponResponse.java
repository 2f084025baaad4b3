package com.dornemex.core.data.model;

import java.util.ArrayList;

/**
 * Answer of redeeming a coupon code: the credit accounts the code created, which the app then
 * finds in the user's account list. JSON: {"ok": true, "creditAccounts": [{"id": 5}]}.
 */
public class RedeemCouponResponse extends Response {

    private ArrayList<CreditAccount> creditAccounts;

    public ArrayList<CreditAccount> getCreditAccounts() {
        return creditAccounts;
    }

    public static class CreditAccount {
        /**
         * An Integer, so a missing id stays null instead of becoming 0.
         */
        private Integer id;

        public Integer getId() {
            return id;
        }
    }
}
