/*
 * Describes one place-search result that Gson reads from JSON and that is passed between Android
 * components as a Parcelable. When Gson is set to require @Expose, only annotated fields take
 * part, and all fields here carry it; @SerializedName maps snake_case keys, and the reserved word
 * "long", onto the Java names. Each result carries type strings and a list of nested
 * AddressComponent entries, each with a long and short name and its own types. writeToParcel and
 * each Parcel constructor must handle fields in the same order.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.VisibleForTesting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressFromSearchText implements Parcelable {
    /**
     * Possible entries of the types lists. ADMINISTRATIVE_AREA_ ends in an underscore, so it holds
     * only the shared start of longer type names rather than a whole value.
     */
    public static final String ROUTE = "route";
    public static final String NEIGHBORHOOD = "neighborhood";
    public static final String ESTABLISHMENT = "establishment";
    public static final String SUBLOCALITY = "sublocality";
    public static final String LODGING = "lodging";
    public static final String RESTAURANT = "restaurant";
    public static final String STREET_ADDRESS = "street_address";
    public static final String POINT_OF_INTEREST = "point_of_interest";
    public static final String POSTAL_CODE = "postal_code";
    public static final String LOCALITY = "locality";
    public static final String ADMINISTRATIVE_AREA_ = "administrative_area_";
    public static final String POLITICAL = "political";
    public static final String ADDRESS = "address";

    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private String description;
    @Expose
    @SerializedName("city_value")
    private String cityValue;
    @Expose
    @SerializedName("secondary_name")
    private String secondaryName;
    @Expose
    @SerializedName("city_label")
    private String cityLabel;
    @Expose
    @SerializedName("country_code")
    private String countryCode;
    @Expose
    @SerializedName("is_big_area")
    private boolean isBigArea;
    @Expose
    private List<String> types;
    @Expose
    private double lat;
    /**
     * "long" is a Java keyword, so the longitude key is mapped onto lng.
     */
    @Expose
    @SerializedName("long")
    private double lng;
    @Expose
    @SerializedName("address_components")
    private List<AddressComponent> addressComponents;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCityValue() {
        return cityValue;
    }

    public String getSecondaryName() {
        return secondaryName;
    }

    public String getCityLabel() {
        return cityLabel;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public boolean isBigArea() {
        return isBigArea;
    }

    public List<String> getTypes() {
        return types;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public List<AddressComponent> getAddressComponents() {
        return addressComponents;
    }

    /**
     * Builds a result directly without JSON; the lists are stored as given, not copied.
     */
    @VisibleForTesting
    public AddressFromSearchText(String id, String name, String description, String cityValue, String secondaryName, String cityLabel, String countryCode, boolean isBigArea, List<String> types, double lat, double lng, List<AddressComponent> addressComponents) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.cityValue = cityValue;
        this.secondaryName = secondaryName;
        this.cityLabel = cityLabel;
        this.countryCode = countryCode;
        this.isBigArea = isBigArea;
        this.types = types;
        this.lat = lat;
        this.lng = lng;
        this.addressComponents = addressComponents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.cityValue);
        dest.writeString(this.secondaryName);
        dest.writeString(this.cityLabel);
        dest.writeString(this.countryCode);
        // Stored as one byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.isBigArea ? (byte) 1 : (byte) 0);
        // writeStringList and writeTypedList record a null list separately, so
        // createStringArrayList and createTypedArrayList restore null rather than an empty list.
        dest.writeStringList(this.types);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeTypedList(this.addressComponents);
    }

    /**
     * Reads in exactly the order writeToParcel writes; any change to one side needs the same
     * change on the other.
     */
    protected AddressFromSearchText(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.cityValue = in.readString();
        this.secondaryName = in.readString();
        this.cityLabel = in.readString();
        this.countryCode = in.readString();
        this.isBigArea = in.readByte() != 0;
        this.types = in.createStringArrayList();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        // Components are rebuilt through AddressComponent.CREATOR, the reader that matches
        // writeTypedList.
        this.addressComponents = in.createTypedArrayList(AddressComponent.CREATOR);
    }

    public static final Parcelable.Creator<AddressFromSearchText> CREATOR = new Parcelable.Creator<AddressFromSearchText>() {
        @Override
        public AddressFromSearchText createFromParcel(Parcel source) {
            return new AddressFromSearchText(source);
        }

        @Override
        public AddressFromSearchText[] newArray(int size) {
            return new AddressFromSearchText[size];
        }
    };

    /**
     * One named part of a result, with its long and short spellings and the type strings that
     * classify it; it is parcelled as an element of the enclosing result's list.
     */
    public static class AddressComponent implements Parcelable {

        @Expose
        @SerializedName("long_name")
        private String longName;
        @Expose
        @SerializedName("short_name")
        private String shortName;
        @Expose
        private List<String> types;

        public String getLongName() {
            return longName;
        }

        public String getShortName() {
            return shortName;
        }

        public List<String> getTypes() {
            return types;
        }

        @VisibleForTesting
        public AddressComponent(String longName, String shortName, List<String> types) {
            this.longName = longName;
            this.shortName = shortName;
            this.types = types;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.longName);
            dest.writeString(this.shortName);
            dest.writeStringList(this.types);
        }

        /**
         * Mirrors writeToParcel: long name, then short name, then the types list.
         */
        protected AddressComponent(Parcel in) {
            this.longName = in.readString();
            this.shortName = in.readString();
            this.types = in.createStringArrayList();
        }

        public static final Parcelable.Creator<AddressComponent> CREATOR = new Parcelable.Creator<AddressComponent>() {
            @Override
            public AddressComponent createFromParcel(Parcel source) {
                return new AddressComponent(source);
            }

            @Override
            public AddressComponent[] newArray(int size) {
                return new AddressComponent[size];
            }
        };
    }
}
