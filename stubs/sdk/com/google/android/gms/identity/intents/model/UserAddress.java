// Stand-in for UserAddress (play-services-identity is not served by any registry here): the billing address of a card in the stand-in Google Pay wallet.
package com.google.android.gms.identity.intents.model;

public class UserAddress {

    private final String address1;
    private final String address2;
    private final String administrativeArea;
    private final String countryCode;
    private final String postalCode;

    public UserAddress(String address1, String address2, String administrativeArea, String countryCode, String postalCode) {
        this.address1 = address1;
        this.address2 = address2;
        this.administrativeArea = administrativeArea;
        this.countryCode = countryCode;
        this.postalCode = postalCode;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAdministrativeArea() {
        return administrativeArea;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPostalCode() {
        return postalCode;
    }
}
