/*
 * Collects the sign-up details through setters, one per field, with only the email readable back,
 * and implements Serializable so the whole object can be written as a Java serialization stream.
 */
package com.dornemex.core.data.model;

import java.io.Serializable;

/**
 * The details collected over the sign-up steps, sent as the "user" object of the sign-up body:
 * {"name": "...", "givenName": "...", "surname": "...", "email": "...", "password": "...",
 *  "agreement": true, "countryCode": "SG", "defaultPostalCode": "...", "groceriesCartToken": "...",
 *  "defaultAddress": {...}}.
 */
public class SignUpInfo implements Serializable {

    /**
     * A fixed id keeps stored streams readable after compatible changes such as added fields;
     * removing a field or changing its type can still break reading.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String givenName;
    private String surname;
    private String email;
    private String password;
    private boolean agreement;
    private String countryCode;
    private String defaultPostalCode;
    private String groceriesCartToken;
    /**
     * Serializing a SignUpInfo that holds a non-null address throws NotSerializableException
     * unless Address is Serializable too.
     */
    private Address defaultAddress;

    public void setName(String name) {
        this.name = name;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAgreement(boolean agreement) {
        this.agreement = agreement;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDefaultPostalCode(String defaultPostalCode) {
        this.defaultPostalCode = defaultPostalCode;
    }

    public void setGroceriesCartToken(String groceriesCartToken) {
        this.groceriesCartToken = groceriesCartToken;
    }

    public void setDefaultAddress(Address defaultAddress) {
        this.defaultAddress = defaultAddress;
    }
}
