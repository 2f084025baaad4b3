package com.dornemex.core.data.model;

/**
 * Billing address of a wallet payment, sent as JSON in the billing_address param:
 * {"address1": "...", "address2": "...", "city": "...", "state": "...", "country": "SG", "zip": "238801"}.
 */
public class BillingAddress {

    /**
     * The class has only setters; the fields are read by JSON serialization. Any field not set
     * stays null. zip is text, so leading zeros survive, e.g. "018956".
     */
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String country;
    private String zip;

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
