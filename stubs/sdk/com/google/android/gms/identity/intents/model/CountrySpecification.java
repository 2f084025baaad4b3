// Stand-in for CountrySpecification (play-services-identity is not served by any registry here): a country code allowed for shipping.
package com.google.android.gms.identity.intents.model;

public class CountrySpecification {

    private final String countryCode;

    public CountrySpecification(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
