/*
 * Holds a user's profile and works out several answers from its raw fields instead of storing
 * them. Verification state is a string compared case-insensitively against VERIFIED and
 * UNVERIFIED. The primary phone string comes from the first PhoneNumber entry and falls back to
 * mobileNumber. The Dornemex membership is the first Membership whose parsed mode and type both
 * match, external identities are looked up by exact provider name, and hasOrders parses the string
 * ordersCount.
 */
package com.dornemex.core.data.model;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.dornemex.core.utils.Utils;

import java.util.List;

/**
 * User details model.
 */
public class UserDetails {

    public static final String EXEMPT = "exempt";
    /**
     * Not final, so it can be reassigned at runtime, and isDornemexMembership compares against
     * whatever value it holds then.
     */
    public static String MEMBERSHIP_TYPE_DORNEMEX = "Dornemex";
    public static final String VERIFIED = "verified";
    public static final String UNVERIFIED = "unverified";
    private String id;
    private String email;
    private String name;
    private String surname;
    private String givenName;
    /**
     * getPrimaryPhoneNumber uses only the first entry, as the primary number.
     */
    private List<PhoneNumber> phoneNumbers;
    private String defaultPostalCode;

    /**
     * Stored as a string; hasOrders parses it to an int on each call.
     */
    private String ordersCount;

    private String loyaltyUserId;

    /**
     * Fallback for getPrimaryPhoneNumberString when phoneNumbers is null or empty.
     */
    private String mobileNumber;

    private String currentCartToken;

    private String assetHost;

    private String assetImagePath;

    private String firebaseEndpoint;

    private Brand defaultBrand;

    private Zone defaultZone;

    private boolean hasFirstPurchaseCoupon;

    private List<ExternalIdentity> externalIdentities;

    private Address defaultAddress;

    /**
     * Starts as UNVERIFIED, so isUnverified is true by default. A value matching neither constant,
     * such as "exempt", makes both isVerified and isUnverified false.
     */
    private String verificationStatus = UNVERIFIED;

    private List<Membership> memberships;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(final String surname) {
        this.surname = surname;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getDefaultPostalCode() {
        return defaultPostalCode;
    }

    public void setDefaultPostalCode(String defaultPostalCode) {
        this.defaultPostalCode = defaultPostalCode;
    }

    public String getCurrentCartToken() {
        return currentCartToken;
    }

    public void setCurrentCartToken(String currentCartToken) {
        this.currentCartToken = currentCartToken;
    }

    public String getFirebaseEndpoint() {
        return firebaseEndpoint;
    }

    public void setFirebaseEndpoint(String firebaseEndpoint) {
        this.firebaseEndpoint = firebaseEndpoint;
    }

    public Brand getDefaultBrand() {
        return defaultBrand;
    }

    public void setDefaultBrand(Brand defaultBrand) {
        this.defaultBrand = defaultBrand;
    }

    public Zone getDefaultZone() {
        return defaultZone;
    }

    public void setDefaultZone(Zone defaultZone) {
        this.defaultZone = defaultZone;
    }

    public boolean hasFirstPurchaseCoupon() {
        return hasFirstPurchaseCoupon;
    }

    public void setHasFirstPurchaseCoupon(boolean hasFirstPurchaseCoupon) {
        this.hasFirstPurchaseCoupon = hasFirstPurchaseCoupon;
    }

    public String getAssetImagePath() {
        return assetImagePath;
    }

    public void setAssetImagePath(String assetImagePath) {
        this.assetImagePath = assetImagePath;
    }

    public String getAssetHost() {
        return assetHost;
    }

    public void setAssetHost(String assetHost) {
        this.assetHost = assetHost;
    }

    public Address getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(Address defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    @VisibleForTesting
    public void setVerificationStatus(final String verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    public boolean isVerified() {
        // equalsIgnoreCase accepts "Verified" or "VERIFIED", and a null status gives false rather
        // than an exception.
        return VERIFIED.equalsIgnoreCase(verificationStatus);
    }

    public boolean isUnverified() {
        return UNVERIFIED.equalsIgnoreCase(verificationStatus);
    }

    public String getLoyaltyUserId() {
        return loyaltyUserId;
    }

    public void setLoyaltyUserId(String loyaltyUserId) {
        this.loyaltyUserId = loyaltyUserId;
    }

    /**
     * Returns the first element, or null for a null or empty list, so callers must handle null.
     */
    private PhoneNumber getPrimaryPhoneNumber() {
        if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
            return phoneNumbers.get(0);
        } else {
            return null;
        }
    }

    public String getSHA1OfEmail() {
        return Utils.getSHA1(email);
    }

    public String getPrimaryPhoneNumberString() {
        PhoneNumber phoneNumber = getPrimaryPhoneNumber();
        if (phoneNumber != null) {
            // Joins code and number with one space: "+34" and "600123456" give "+34 600123456". A
            // null part is concatenated as the text "null".
            return phoneNumber.getCountryCode() + " " + phoneNumber.getNumber();
        }
        // Reached only when there is no primary entry; the result may itself be null.
        return mobileNumber;
    }

    public List<Membership> getMemberships() {
        return memberships;
    }

    public void setMemberships(final List<Membership> memberships) {
        this.memberships = memberships;
    }

    /**
     * Returns the first membership that passes isDornemexMembership, or null when there is none
     * or the list is null or empty.
     */
    public Membership getDornemexMembership() {
        if (memberships == null || memberships.isEmpty()) {
            return null;
        } else {
            // List order decides the result: the first qualifying membership wins, even if later
            // ones also qualify.
            for (final Membership membership : memberships) {
                if (membership.isDornemexMembership()) {
                    return membership;
                }
            }
            return null;
        }
    }

    /**
     * Scans memberships again on each call.
     */
    public boolean isDornemexMember() {
        return getDornemexMembership() != null;
    }

    public List<ExternalIdentity> getExternalIdentities() {
        return externalIdentities;
    }

    /**
     * Replaces the whole list, despite the singular name.
     */
    public void setExternalIdentity(List<ExternalIdentity> externalIdentity) {
        this.externalIdentities = externalIdentity;
    }

    public ExternalIdentity getExternalIdentityByProvider(String provider) {
        // A null list, or a null or empty provider, returns null before the loop runs.
        if (externalIdentities == null || TextUtils.isEmpty(provider)) {
            return null;
        }

        for (ExternalIdentity identity : externalIdentities) {
            // Calling equals on the argument means identities with a null provider don't throw;
            // they just never match. Matching is case-sensitive, and the first match wins.
            if (provider.equals(identity.getProvider())) {
                return identity;
            }
        }

        return null;
    }

    public void setOrdersCount(final String ordersCount) {
        this.ordersCount = ordersCount;
    }

    public String getOrdersCount() {
        return ordersCount;
    }

    public boolean hasOrders() {
        // Null or empty gives false and "0" gives false, while "3" or "-1" give true. A
        // non-numeric value such as "abc" makes Integer.parseInt throw NumberFormatException.
        return !TextUtils.isEmpty(ordersCount) && Integer.parseInt(ordersCount) != 0;
    }

    @Override
    public String toString() {
        return "UserDetails{" +
                "id='" + id + '\'' +
                ", email='" + email + '\'' +
                ", ordersCount='" + ordersCount + '\'' +
                ", loyaltyUserId='" + loyaltyUserId + '\'' +
                ", defaultPostalCode='" + defaultPostalCode + '\'' +
                ", hasFirstPurchaseCoupon=" + hasFirstPurchaseCoupon +
                ", verificationStatus='" + verificationStatus + '\'' +
                ", defaultZone=" + defaultZone +
                ", defaultAddress=" + defaultAddress +
                ", memberships=" + memberships +
                '}';
    }

    /**
     * PhoneNumber model.
     */
    static public class PhoneNumber {

        private String countryCode;

        private String number;

        private boolean verified;

        public String getCountryCode() {
            return countryCode;
        }

        public String getNumber() {
            return number;
        }

        public boolean isVerified() {
            return verified;
        }
    }

    /**
     * provider is the key that getExternalIdentityByProvider matches on, and isExternalSignUp
     * reads the signUp field.
     */
    static public class ExternalIdentity {
        private String provider;
        private String name;
        private boolean signUp;

        public String getProvider() {
            return provider;
        }

        public String getName() {
            return name;
        }

        public boolean isExternalSignUp() {
            return signUp;
        }
    }

    /**
     * Keeps mode as a raw string and converts it through MembershipProgram.ProgramMode.fromString
     * on every getMode call.
     */
    static public class Membership {

        private int id;

        private String type;

        private String mode;

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public MembershipProgram.ProgramMode getMode() {
            return MembershipProgram.ProgramMode.fromString(mode);
        }

        public boolean isDornemexMembership() {
            // Both conditions are required: mode must be DORNEMEX_MEMBER_ONLY, and type must equal
            // MEMBERSHIP_TYPE_DORNEMEX exactly, case included, so type "dornemex" fails against
            // the default "Dornemex".
            return getMode() == MembershipProgram.ProgramMode.DORNEMEX_MEMBER_ONLY
                    && UserDetails.MEMBERSHIP_TYPE_DORNEMEX.equals(getType());
        }
    }
}
