/*
 * Static helpers for address records: merging one address into another, mapping between the stored
 * type and building-type strings and the app's AddressType, sorting search results by distance,
 * checking validity and opening a map search. getAddressType and updateAddressBuildingType act as
 * a rough pair: the first reads the "home"/"business" and "highrise"/"landed" strings, and the
 * second writes them back. Distances come from the Android Location API in metres. No state is
 * kept between calls.
 */
package com.dornemex.consumer.util;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.dornemex.consumer.model.AddressType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.AddressFromSearchText;
import com.dornemex.core.utils.CountryUtils;
import com.dornemex.core.utils.LogUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddressUtils {
    private static final String TAG = AddressUtils.class.getSimpleName();

    /**
     * Copies fields from fromAddress onto toAddress. The id and verified flag are always copied,
     * even when null or false, while every other field is copied only when non-null, so an empty
     * string still overwrites.
     */
    public static void merge(@NonNull Address toAddress, @NonNull Address fromAddress) {
        toAddress.setId(fromAddress.getId());
        if (fromAddress.getName() != null)
            toAddress.setName(fromAddress.getName());
        // address1 falls back to streetAddress when the source has no address1 but a non-empty
        // street address; streetAddress is itself copied again at the end.
        if (fromAddress.getAddress1() != null)
            toAddress.setAddress1(fromAddress.getAddress1());
        else if (!TextUtils.isEmpty(fromAddress.getStreetAddress()))
            toAddress.setAddress1(fromAddress.getStreetAddress());
        if (fromAddress.getAddress2() != null)
            toAddress.setAddress2(fromAddress.getAddress2());
        if (fromAddress.getCity() != null)
            toAddress.setCity(fromAddress.getCity());
        if (fromAddress.getState() != null)
            toAddress.setState(fromAddress.getState());
        if (fromAddress.getPostalCode() != null)
            toAddress.setPostalCode(fromAddress.getPostalCode());
        if (fromAddress.getCompany() != null)
            toAddress.setCompany(fromAddress.getCompany());
        if (fromAddress.getLatitude() != null)
            toAddress.setLatitude(fromAddress.getLatitude());
        if (fromAddress.getLongitude() != null)
            toAddress.setLongitude(fromAddress.getLongitude());
        if (fromAddress.getCountry() != null)
            toAddress.setCountry(fromAddress.getCountry());
        if (fromAddress.getCountryCode() != null)
            toAddress.setCountryCode(fromAddress.getCountryCode());
        if (fromAddress.getCountryName() != null)
            toAddress.setCountryName(fromAddress.getCountryName());
        if (fromAddress.getRegion() != null)
            toAddress.setRegion(fromAddress.getRegion());
        toAddress.setVerified(fromAddress.isVerified());
        if (fromAddress.getAddressType() != null)
            toAddress.setAddressType(fromAddress.getAddressType());
        if (fromAddress.getNotes() != null)
            toAddress.setNotes(fromAddress.getNotes());
        if (fromAddress.getPhone() != null)
            toAddress.setPhone(fromAddress.getPhone());
        if (fromAddress.getPlaceId() != null)
            toAddress.setPlaceId(fromAddress.getPlaceId());
        if (fromAddress.getDeliveryAddress() != null)
            toAddress.setDeliveryAddress(fromAddress.getDeliveryAddress());
        if (fromAddress.getStreetAddress() != null)
            toAddress.setStreetAddress(fromAddress.getStreetAddress());
    }

    /**
     * Example: type "home" with no building type and country code SG goes through
     * getApartmentOrLandedType and gives APARTMENT, while a code outside the four listed countries
     * gives HOME; "business" always gives OFFICE, and an unknown or null type is handled like a
     * home with no building type.
     */
    public static AddressType getAddressType(@NonNull Address address) {
        if ("home".equals(address.getAddressType())) {
            if ("highrise".equals(address.getBuildingType())) {
                return AddressType.APARTMENT;
            } else if ("landed".equals(address.getBuildingType())) {
                return getLandedOrHomeType(address.getCountryCode());
            } else {
                return getApartmentOrLandedType(address.getCountryCode());
            }
        } else if ("business".equals(address.getAddressType())) {
            return AddressType.OFFICE;
        }
        return getApartmentOrLandedType(address.getCountryCode());
    }

    /**
     * Codes for Singapore, Japan, Malaysia and Indonesia give APARTMENT; any other code falls to
     * getLandedOrHomeType, whose identical four-country test then fails, so the result is HOME.
     */
    private static AddressType getApartmentOrLandedType(String countryCode) {
        if (CountryUtils.SINGAPORE.getCountryCode().equals(countryCode) ||
                CountryUtils.JAPAN.getCountryCode().equals(countryCode) ||
                CountryUtils.MALAYSIA.getCountryCode().equals(countryCode) ||
                CountryUtils.INDONESIA.getCountryCode().equals(countryCode))
            return AddressType.APARTMENT;
        else
            return getLandedOrHomeType(countryCode);
    }

    /**
     * For the same four countries, a landed home is reported as LANDED, and elsewhere as HOME; a
     * null code matches none of them and gives HOME.
     */
    private static AddressType getLandedOrHomeType(String countryCode) {
        if (CountryUtils.SINGAPORE.getCountryCode().equals(countryCode) ||
                CountryUtils.JAPAN.getCountryCode().equals(countryCode) ||
                CountryUtils.MALAYSIA.getCountryCode().equals(countryCode) ||
                CountryUtils.INDONESIA.getCountryCode().equals(countryCode))
            return AddressType.LANDED;
        else
            return AddressType.HOME;
    }

    /**
     * Both HOME and LANDED write "home"/"landed", so the round trip through getAddressType returns
     * LANDED or HOME depending on country, not the value passed in; a null addressType throws
     * NullPointerException at the switch.
     */
    public static void updateAddressBuildingType(@NonNull Address address, AddressType addressType) {
        switch (addressType) {
            case HOME:
            case LANDED:
                address.setAddressType("home");
                address.setBuildingType("landed");
                break;
            case APARTMENT:
                address.setAddressType("home");
                address.setBuildingType("highrise");
                break;
            case OFFICE:
                address.setAddressType("business");
                address.setBuildingType("highrise");
                break;
        }
    }

    /**
     * Sorts the list in place, nearest first, by straight-line distance from centerPoint; each
     * comparison recomputes both distances.
     */
    public static void sortedAddressFromSearchTexts(List<AddressFromSearchText> addressFromSearchTexts, @NonNull final LatLng centerPoint) {
        Collections.sort(addressFromSearchTexts, new Comparator<AddressFromSearchText>() {
            @Override
            public int compare(AddressFromSearchText addressA, AddressFromSearchText addressB) {
                return compareByDistance(addressA, addressB);
            }

            public int compareByDistance(AddressFromSearchText first, AddressFromSearchText second) {
                float[] results = new float[1];
                Location.distanceBetween(centerPoint.latitude, centerPoint.longitude, first.getLat(), first.getLng(), results);
                float disFirst = results[0];

                results = new float[1];
                Location.distanceBetween(centerPoint.latitude, centerPoint.longitude, second.getLat(), second.getLng(), results);
                float disSecond = results[0];

                // The float difference in metres is truncated to int, so results less than one
                // metre apart compare as equal, e.g. 10.4 m and 10.9 m give (int) -0.5 = 0.
                return (int) (disFirst - disSecond);
            }
        });
    }

    /**
     * Gives the secondary name, or an empty string when the address is null or that name is empty.
     */
    public static String getAddressSearchName(AddressFromSearchText address) {
        StringBuilder name = new StringBuilder();
        if (null != address && !TextUtils.isEmpty(address.getSecondaryName())) {
            name.append(address.getSecondaryName());
        }
        return name.toString();
    }

    public static float getDistanceBetweenLatLng(double lat1, double lng1, double lat2, double lng2) {
        // distanceBetween writes the distance in metres to index 0 and, with room for three
        // values, the initial and final bearings to 1 and 2; only the distance is returned.
        float[] dis = new float[3];
        Location.distanceBetween(lat1, lng1, lat2, lng2, dis);
        LogUtils.d(TAG, "[getDistanceBetweenLatLng] " + dis[0] + "m");
        return dis[0];
    }

    /**
     * Requires a non-empty country code and both coordinates different from 999.0.
     */
    public static boolean isValid(Address address) {
        return address != null &&
                !TextUtils.isEmpty(address.getCountryCode()) &&
                address.getLatitudeDouble() != 999.0 &&
                address.getLongitudeDouble() != 999.0;
    }

    public static void startMapActivity(Context context, String input) {
        Uri gmmIntentUri = Uri.parse(String.format("https://www.google.com/maps/search/?api=1&query=%s", Uri.encode(input)));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Starts the map search only if some installed app can handle the view intent, and
        // otherwise returns silently.
        if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(mapIntent);
        }
    }
}
