package com.dornemex.core.data.model.loyalty;

/**
 * One entry of the bee points history: points earned ("earn") or spent ("burn").
 * JSON: {"id": "h-1", "type": "earn", "description": "...", "date": "2024-05-01T10:00:00+08:00", "coins": 50}.
 */
public class LoyaltyHistory {

    private String id;
    /**
     * Either "earn" or "burn", compared as plain strings.
     */
    private String type;
    private String description;
    /**
     * ISO 8601 text with offset, not parsed here.
     */
    private String date;
    private int coins;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public int getCoins() {
        return coins;
    }
}
