package com.dornemex.core.data.model.loyalty;

/**
 * The user's bee points: confirmed points can be spent, pending points are still being
 * confirmed; hasTransaction tells whether the user ever earned or spent any.
 * JSON: {"confirmedCoins": 120, "pendingCoins": 30, "hasTransaction": true}.
 * A new instance (no points, no transaction) stands for a user whose points are unknown.
 */
public class BeeCoins {

    /**
     * Primitives: keys missing from the JSON read as 0 and false, the same as the unknown-points
     * instance.
     */
    private int confirmedCoins;
    private int pendingCoins;
    private boolean hasTransaction;

    public int getConfirmedCoins() {
        return confirmedCoins;
    }

    public int getPendingCoins() {
        return pendingCoins;
    }

    public boolean hasTransaction() {
        return hasTransaction;
    }
}
