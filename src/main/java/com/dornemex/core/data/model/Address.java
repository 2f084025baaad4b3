/*
 * Holds one postal address with its coordinates, country data and delivery details, and turns
 * those fields into display, delivery and geocoding strings. Values arrive through setters,
 * through the conversion from AddressFromPostalCode, or from a Parcel, and writeToParcel and the
 * Parcel constructor must list the fields in the same order. Some getters change state.
 * getAddress2 moves the deprecated floor, unit and building into address2 and clears them, and the
 * country code and name getters cache values derived from country. A postal code of null, empty or
 * "0" counts as absent in the formatting methods that test it, and missing or unparsable
 * coordinates read as 999.0.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.android.gms.maps.model.LatLng;
import com.dornemex.core.google.guava.compact.base.MoreObjects;
import com.dornemex.core.google.guava.compact.base.Strings;
import com.dornemex.core.utils.CountryUtils;
import com.dornemex.core.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;

public class Address implements Parcelable, Serializable {

    /**
     * Null until the address has been saved; isSavedAddress tests it and resetToNewAddress clears
     * it.
     */
    private Integer id;
    private String name;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String postalCode;
    private String company;
    /**
     * Coordinates are kept as text; getLatitudeDouble and getLongitudeDouble parse them and fall
     * back to INVALID_LAT_LONG_VALUE.
     */
    private String latitude;
    private String longitude;
    private String country;
    /**
     * Cached lookups derived from country; the getters fill them lazily when they are null and
     * country is set, or the setters assign them directly.
     */
    private String countryCode;
    private String countryName;
    private String region;
    private boolean verified;

    /**
     * Sentinel outside the valid latitude range (-90..90) and longitude range (-180..180),
     * returned when a coordinate is missing or not a number.
     */
    public static final double INVALID_LAT_LONG_VALUE = 999.0;

    /**
     * Deprecated parts of address2. When address2 is empty, getAddress2 joins them into it and
     * clears them; until then they still travel through the Parcel.
     */
    @Deprecated
    private String unit;
    @Deprecated
    private String building;
    @Deprecated
    private String floor;
    /**
     * Both postal-code constants are "0". getPostalCode substitutes it for null or empty, and
     * isPostalCodeEmpty treats it as no postal code, so the two agree only while the values stay
     * equal.
     */
    public static final String DEFAULT_POSTAL_CODE = "0";
    private static final String EMPTY_POSTAL_CODE = "0";

    public static final String ADDRESS_TYPE_HOME = "home";
    public static final String ADDRESS_TYPE_BUSINESS = "business";
    public static final String ADDRESS_TYPE_OTHER = "other";
    /**
     * Defaults to ADDRESS_TYPE_OTHER; setAddressType and toAddress can overwrite it with any
     * string, including null.
     */
    private String addressType = ADDRESS_TYPE_OTHER;

    public static final String BUILDING_TYPE_LANDED = "landed";
    public static final String BUILDING_TYPE_HIGHRISE = "highrise";
    private String buildingType;

    private String notes;

    private String phone;
    private String currentCartToken;
    private String placeId;
    private String deliveryAddress;
    private String streetAddress;

    public Address() {
        // empty
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    /**
     * Migrates lazily. When address2 is null or empty and the deprecated fields yield text, that
     * text becomes address2 and those fields are cleared, so a second call returns the stored
     * value without rebuilding it. Example: floor "20", unit "66" and building "The Woodwill" give
     * "#20-66 The Woodwill". Other methods read the address2 field directly and do not see this
     * text until this getter has run.
     */
    public String getAddress2() {
        if (TextUtils.isEmpty(address2)) {
            String formattedFloorUnitAndBuilding = getFormattedFloorUnitAndBuilding();
            if (!TextUtils.isEmpty(formattedFloorUnitAndBuilding)) {
                address2 = formattedFloorUnitAndBuilding;
                this.clearFloorUnitAndBuilding();
            }
        }
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @JsonIgnore
    public String getCountryCode() {
        // The lookup runs only while no code is cached. A failed lookup leaves null, so it is
        // tried again on the next call.
        if (countryCode == null && country != null) {
            CountryUtils.CountryData countryData = CountryUtils.fromUnknownCountry(country);
            if (countryData != null) {
                countryCode = countryData.getCountryCode();
            }
        }
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @JsonIgnore
    public String getCountryName() {
        // Same lazy lookup as getCountryCode, caching the country name instead.
        if (countryName == null && country != null) {
            CountryUtils.CountryData countryData = CountryUtils.fromUnknownCountry(country);
            if (countryData != null) {
                countryName = countryData.getCountryName();
            }
        }
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getPostalCode() {
        // Never returns null or empty: null or "" becomes "0". Use isPostalCodeEmpty to test
        // whether a postal code is present.
        return MoreObjects.firstNonNull(Strings.emptyToNull(postalCode), EMPTY_POSTAL_CODE);
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompany() {
        return company;
    }

    @JsonIgnore
    public double getLatitudeDouble() {
        // Null, empty and unparsable text all give INVALID_LAT_LONG_VALUE; for example, "1.35"
        // gives 1.35 and "abc" gives 999.0. Callers compare with that sentinel instead of catching
        // an exception.
        if (!TextUtils.isEmpty(latitude)) {
            try {
                return Double.parseDouble(latitude);
            } catch (NumberFormatException e) {
                return INVALID_LAT_LONG_VALUE;
            }
        } else {
            return INVALID_LAT_LONG_VALUE;
        }
    }

    @JsonIgnore
    public double getLongitudeDouble() {
        // Same parsing and fallback as getLatitudeDouble.
        if (!TextUtils.isEmpty(longitude)) {
            try {
                return Double.parseDouble(longitude);
            } catch (NumberFormatException e) {
                return INVALID_LAT_LONG_VALUE;
            }
        } else {
            return INVALID_LAT_LONG_VALUE;
        }
    }

    @JsonIgnore
    public LatLng getLatLng() {
        // Built from the parsed values, so a missing coordinate reaches the LatLng constructor as
        // the 999.0 sentinel.
        return new LatLng(getLatitudeDouble(), getLongitudeDouble());
    }

    @JsonIgnore
    public String getAddressForDelivery() {
        // Joins address1, address2, region and postalCode with ", ", reading the raw fields. A
        // postal code of "0" is included, and without a postal code the result ends in ", ".
        // Example: "1 Main St", null, "North", null gives "1 Main St, North, ". Because address2
        // is read from the field, the deprecated floor, unit and building appear only if
        // getAddress2 has already run.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(address1)) {
            sb.append(address1);
            sb.append(", ");
        }
        if (!TextUtils.isEmpty(address2)) {
            sb.append(address2);
            sb.append(", ");
        }
        if (!TextUtils.isEmpty(region)) {
            sb.append(region);
            sb.append(", ");
        }
        if (!TextUtils.isEmpty(postalCode)) {
            sb.append(postalCode);
        }
        return sb.toString();
    }

    /**
     * Combine company, address1, address2, state, city, country, region and postal code
     *
     * @return String Address String
     */
    @JsonIgnore
    public String getAddressString() {
        // Each present part is followed by ", " except the postal code, so the output ends with
        // the separator when postalCode is null or empty; like getAddressForDelivery it reads
        // postalCode raw, so "0" appears.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(company)) {
            sb.append(company);
            sb.append(", ");
        }
        if (!TextUtils.isEmpty(address1)) {
            sb.append(address1);
            sb.append(", ");
        }
        if (!TextUtils.isEmpty(address2)) {
            sb.append(address2);
            sb.append(", ");
        }
        if (!TextUtils.isEmpty(state)) {
            sb.append(state);
            sb.append(", ");
        }
        if (!TextUtils.isEmpty(city)) {
            sb.append(city);
            sb.append(", ");
        }
        if (!TextUtils.isEmpty(country)) {
            sb.append(country);
            sb.append(", ");
        }
        if (!TextUtils.isEmpty(region)) {
            sb.append(region);
            sb.append(", ");
        }
        if (postalCode != null && !postalCode.isEmpty()) {
            sb.append(postalCode);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "Address{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", address1='" + address1 + '\'' +
                ", address2='" + address2 + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", postalCode='" + postalCode + '\'' +
                ", company='" + company + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", country='" + country + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", countryName='" + countryName + '\'' +
                ", region='" + region + '\'' +
                ", verified=" + verified +
                ", addressType='" + addressType + '\'' +
                ", notes='" + notes + '\'' +
                ", phone='" + phone + '\'' +
                ", currentCartToken='" + currentCartToken + '\'' +
                ", placeId='" + placeId + '\'' +
                ", deliveryAddress='" + deliveryAddress + '\'' +
                ", streetAddress='" + streetAddress + '\'' +
                '}';
    }

    public String getBuildingType() {
        return buildingType;
    }

    public void setBuildingType(String buildingType) {
        this.buildingType = buildingType;
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCurrentCartToken() {
        return currentCartToken;
    }

    public void setCurrentCartToken(String currentCartToken) {
        this.currentCartToken = currentCartToken;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    @JsonIgnore
    public String getFormattedAddressMultiLines() {
        return getFormattedAddress("\n");
    }

    @JsonIgnore
    public String getFormattedAddressSingleLine() {
        return getFormattedAddress(", ");
    }

    @JsonIgnore
    public String getFormattedAddress(String separator) {
        // Order is street, then city and state, then country with postal code, then region; an
        // empty part is skipped together with its separator.
        StringBuilder sb = new StringBuilder();
        String street = getFormattedStreetAddress();
        if (!TextUtils.isEmpty(street)) {
            sb.append(street);
            sb.append(separator);
        }
        String stateAndCity = getFormattedStateAndCity();
        if (!TextUtils.isEmpty(stateAndCity)) {
            sb.append(stateAndCity);
            sb.append(separator);
        }
        String country = getFormattedCountry();
        if (!TextUtils.isEmpty(country)) {
            sb.append(country);
            sb.append(separator);
        }
        String region = getRegion();
        if (!TextUtils.isEmpty(region)) {
            sb.append(region);
            sb.append(separator);
        }
        // deleteCharAt removes one character, at the position where the last separator starts;
        // with "\n" that drops the final newline. The check skips deletion when nothing was
        // appended, since an index of -1 would throw.
        int index = sb.lastIndexOf(separator);
        if (index != -1) {
            sb.deleteCharAt(index);
        }
        return sb.toString();
    }

    @JsonIgnore
    public String getFormattedStateAndCity() {
        // This early return is required. With both fields empty nothing is appended, lastIndexOf
        // gives -1, and deleteCharAt would throw StringIndexOutOfBoundsException.
        if ((TextUtils.isEmpty(state) && TextUtils.isEmpty(city))) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String separator = ", ";
        // City is placed before state despite the method name.
        if (!TextUtils.isEmpty(city)) {
            sb.append(city);
            sb.append(separator);
        }
        if (!TextUtils.isEmpty(state)) {
            sb.append(state);
            sb.append(separator);
        }
        sb.deleteCharAt(sb.lastIndexOf(separator));
        return sb.toString();
    }

    @JsonIgnore
    public String getFormattedCountry() {
        // Uses the raw country field, not getCountryName. An absent postal code (null, empty or
        // "0") becomes empty, and trim removes the spare space. Country "Singapore" with
        // postalCode "0" gives "Singapore", and with both absent the result is "".
        String empty = "";
        String postal = this.postalCode;
        if (isPostalCodeEmpty()) {
            postal = empty;
        }
        String countryName = this.country;
        if (countryName == null) {
            countryName = empty;
        }

        String formatted = countryName + " " + postal;
        return formatted.trim();
    }

    @JsonIgnore
    public String getFormattedStreetAddress() {
        // Falls back to streetAddress only when both address lines are empty; otherwise
        // streetAddress is ignored. The early return also keeps deleteCharAt from receiving -1.
        if (TextUtils.isEmpty(address1) && TextUtils.isEmpty(address2)) {
            return TextUtils.isEmpty(streetAddress) ? "" : streetAddress;
        }

        StringBuilder sb = new StringBuilder();
        String separator = ", ";
        if (!TextUtils.isEmpty(address1)) {
            sb.append(address1);
            sb.append(separator);
        }
        if (!TextUtils.isEmpty(address2)) {
            sb.append(address2);
            sb.append(separator);
        }
        sb.deleteCharAt(sb.lastIndexOf(separator));
        return sb.toString();
    }

    /**
     * A null source yields a blank Address rather than null. The three region parts are
     * concatenated with no separator, so "North", null, "East" gives "NorthEast", and region stays
     * null when all three are empty. Country comes from the source's country name, and the
     * source's address type replaces the ADDRESS_TYPE_OTHER default even when it is null.
     */
    public static Address toAddress(AddressFromPostalCode addressFromPostalCode) {
        Address address = new Address();
        if (addressFromPostalCode != null) {
            address.setId(addressFromPostalCode.getId());
            address.setPostalCode(addressFromPostalCode.getPostalCode());
            address.setAddress1(addressFromPostalCode.getArea1());
            address.setAddress2(addressFromPostalCode.getArea2());

            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(addressFromPostalCode.getRegion1())) {
                sb.append(addressFromPostalCode.getRegion1());
            }
            if (!TextUtils.isEmpty(addressFromPostalCode.getRegion2())) {
                sb.append(addressFromPostalCode.getRegion2());
            }
            if (!TextUtils.isEmpty(addressFromPostalCode.getRegion3())) {
                sb.append(addressFromPostalCode.getRegion3());
            }
            if (!TextUtils.isEmpty(sb)) {
                address.setRegion(sb.toString());
            }

            address.setLatitude(addressFromPostalCode.getLatitude());
            address.setLongitude(addressFromPostalCode.getLongitude());
            address.setCountry(addressFromPostalCode.getCountryName());
            address.setCity(addressFromPostalCode.getCity());
            address.setAddressType(addressFromPostalCode.getAddressType());
            address.setBuildingType(addressFromPostalCode.getBuildingType());
            address.setCompany(addressFromPostalCode.getCompanyName());
        }

        return address;
    }

    public boolean isPostalCodeEmpty() {
        // Comparing against "0" treats the placeholder as no postal code, matching the value
        // getPostalCode substitutes.
        return postalCode == null || postalCode.isEmpty()
                || postalCode.equalsIgnoreCase(DEFAULT_POSTAL_CODE);
    }

    /**
     * Joins address1, address2 and country, inserting ", " only before a part that follows
     * non-empty text, so there is no leading or trailing separator; postal code, city and region
     * are left out.
     */
    public String getAddressForGeocoding() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(address1)) {
            sb.append(address1);
        }
        if (!TextUtils.isEmpty(address2)) {
            if (!TextUtils.isEmpty(sb)) {
                sb.append(", ");
            }
            sb.append(address2);
        }
        if (!TextUtils.isEmpty(country)) {
            if (!TextUtils.isEmpty(sb)) {
                sb.append(", ");
            }
            sb.append(country);
        }
        return sb.toString();
    }

    /**
     * Starts with country and postal code joined by a space, then adds address1 and address2 after
     * ", ". Example: "Singapore", "123456" and "1 Main St" give "Singapore 123456, 1 Main St".
     */
    public String getFormattedFullAddress() {
        StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(country)) {
            sb.append(country);
        }

        // isZeroString also returns true for blank or non-numeric text, so such postal codes are
        // omitted along with "0" and "000".
        if (!Address.isZeroString(postalCode)) {
            if (!TextUtils.isEmpty(sb)) {
                sb.append(" ");
            }
            sb.append(postalCode);
        }

        if (!TextUtils.isEmpty(address1)) {
            if (!TextUtils.isEmpty(sb)) {
                sb.append(", ");
            }
            sb.append(address1);
        }

        if (!TextUtils.isEmpty(address2)) {
            if (!TextUtils.isEmpty(sb)) {
                sb.append(", ");
            }
            sb.append(address2);
        }

        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the Integer id so that null survives. The order of the fields
        // here, including the deprecated unit, building and floor, must match the Parcel
        // constructor exactly, because a Parcel is read by position.
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.address1);
        dest.writeString(this.address2);
        dest.writeString(this.unit);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.postalCode);
        dest.writeString(this.building);
        dest.writeString(this.floor);
        dest.writeString(this.company);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.country);
        dest.writeString(this.countryCode);
        dest.writeString(this.countryName);
        dest.writeString(this.region);
        // Stored as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.verified ? (byte) 1 : (byte) 0);
        dest.writeString(addressType);
        dest.writeString(buildingType);
        dest.writeString(notes);
        dest.writeString(phone);
        dest.writeString(currentCartToken);
        dest.writeString(placeId);
        dest.writeString(deliveryAddress);
        dest.writeString(streetAddress);
    }

    protected Address(Parcel in) {
        // Reads in the same order that writeToParcel writes; adding or moving a field on one side
        // requires the same change on the other.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.unit = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.postalCode = in.readString();
        this.building = in.readString();
        this.floor = in.readString();
        this.company = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.country = in.readString();
        this.countryCode = in.readString();
        this.countryName = in.readString();
        this.region = in.readString();
        this.verified = in.readByte() != 0;
        addressType = in.readString();
        buildingType = in.readString();
        notes = in.readString();
        phone = in.readString();
        currentCartToken = in.readString();
        placeId = in.readString();
        deliveryAddress = in.readString();
        streetAddress = in.readString();
    }

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
    /**
     * Maps two-letter codes to country names; an instance initializer of an anonymous HashMap
     * subclass fills it.
     */
    public static HashMap<String, String> countries = new HashMap<String, String>() {
        {
            put("SG", "Singapore");
            put("HK", "Hong Kong");
        }
    };

    /**
     * Trims each part, joins floor and unit with "-", and prefixes "#" when either is present,
     * then appends the building after a space. Examples: floor "20" and unit "66" give "#20-66",
     * and unit "15" alone gives "#15". When all parts are empty it returns "", which leaves
     * getAddress2 unchanged.
     */
    private String getFormattedFloorUnitAndBuilding() {
        String unit = this.unit;
        if (unit != null) {
            unit = unit.trim();
        }
        String floor = this.floor;
        if (floor != null) {
            floor = floor.trim();
        }
        String building = this.building;
        if (building != null) {
            building = building.trim();
        }
        /* example: #20-66 The Woodwill
         * (Floor)20-(Unit)66 (BuildingName) The Woodwill
         */
        StringBuilder formattedFloorUnitBuilding = new StringBuilder();
        if (!TextUtils.isEmpty(floor)) {
            formattedFloorUnitBuilding.append(floor);
        }
        if (!TextUtils.isEmpty(unit)) {
            if (formattedFloorUnitBuilding.length() > 0) {
                // #2018 or 2018-15
                formattedFloorUnitBuilding.append("-");
            }
            formattedFloorUnitBuilding.append(unit);
        }
        if (formattedFloorUnitBuilding.length() > 0) {
            // #2018-15
            formattedFloorUnitBuilding.insert(0, "#");
        }
        if (!TextUtils.isEmpty(building)) {
            formattedFloorUnitBuilding.append(" " + this.building);
        }

        return formattedFloorUnitBuilding.toString();
    }

    /**
     * Runs after the migration in getAddress2 so that the deprecated parts are not kept alongside
     * the address2 built from them.
     */
    private void clearFloorUnitAndBuilding() {
        this.floor = null;
        this.unit = null;
        this.building = null;
    }

    @Deprecated
    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Deprecated
    public void setBuilding(String building) {
        this.building = building;
    }

    @Deprecated
    public void setFloor(String floor) {
        this.floor = floor;
    }

    /**
     * Clears the id, so isSavedAddress becomes false, along with the unit-level details, company
     * and building type, and resets the address type. Address1, city, postal code, coordinates and
     * country are kept.
     */
    public void resetToNewAddress() {
        setId(null);
        setUnit(null);
        setBuilding(null);
        setFloor(null);
        setAddress2(null);
        setCompany(null);

        setBuildingType(null);
        setAddressType(ADDRESS_TYPE_OTHER);
    }

    public boolean isSavedAddress() {
        return this.id != null;
    }

    /**
     * Empty and whitespace-only strings count as zero, and so does anything Double.parseDouble
     * rejects. A numeric string counts only when its value equals 0.0 through Utils.equals.
     * Examples: "0" and "0.0" are zero, "123456" is not, and "AB1" counts as zero.
     */
    private static boolean isZeroString(String string) {
        if (TextUtils.isEmpty(string) || TextUtils.getTrimmedLength(string) == 0) {
            return true;
        }

        try {
            double d = Double.parseDouble(string);
            return Utils.equals(d, 0.0);
        } catch (NumberFormatException ex) {
            return true;
        }
    }
}
