package com.dornemex.core.data.model;

/**
 * An address looked up by postal code (area1/area2 are the street lines, region1..3 the parts of
 * the region), also kept in the session as the current delivery location.
 * JSON: {"id": 5, "postalCode": "238801", "area1": "...", "area2": "...", "region1": "...",
 *        "region2": "...", "region3": "...", "latitude": "1.30", "longitude": "103.83",
 *        "countryCode": "SG", "countryName": "Singapore", "city": "...", "addressType": "home",
 *        "buildingType": "highrise", "companyName": "..."}.
 */
public class AddressFromPostalCode {

    /**
     * id is an Integer, so an address without one keeps null rather than 0.
     */
    private Integer id;
    private String postalCode;
    private String area1;
    private String area2;
    private String region1;
    private String region2;
    private String region3;
    /**
     * Latitude and longitude are kept as text, as the JSON sends them (e.g. "1.30"). Parse them
     * before doing any arithmetic.
     */
    private String latitude;
    private String longitude;
    private String countryCode;
    private String countryName;
    private String city;
    private String addressType;
    private String buildingType;
    private String companyName;

    /**
     * The reverse of Address.toAddress: address1/address2 become area1/area2 and the whole region
     * goes into region1.
     */
    public static AddressFromPostalCode toAddressFromPostalCode(Address address) {
        // The whole region goes into region1, so region2 and region3 always stay null here. A null
        // address throws NullPointerException on the first getter.
        AddressFromPostalCode result = new AddressFromPostalCode();
        result.id = address.getId();
        result.postalCode = address.getPostalCode();
        result.area1 = address.getAddress1();
        result.area2 = address.getAddress2();
        result.region1 = address.getRegion();
        result.latitude = address.getLatitude();
        result.longitude = address.getLongitude();
        result.countryCode = address.getCountryCode();
        result.countryName = address.getCountry();
        result.city = address.getCity();
        result.addressType = address.getAddressType();
        result.buildingType = address.getBuildingType();
        result.companyName = address.getCompany();
        return result;
    }

    public Integer getId() {
        return id;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getArea1() {
        return area1;
    }

    public String getArea2() {
        return area2;
    }

    public String getRegion1() {
        return region1;
    }

    public String getRegion2() {
        return region2;
    }

    public String getRegion3() {
        return region3;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * countryCode is the only field with a setter. Every other field comes from JSON or from
     * toAddressFromPostalCode.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCity() {
        return city;
    }

    public String getAddressType() {
        return addressType;
    }

    public String getBuildingType() {
        return buildingType;
    }

    public String getCompanyName() {
        return companyName;
    }
}
