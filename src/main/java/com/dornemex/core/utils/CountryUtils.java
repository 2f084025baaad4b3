/*
 * Holds a fixed table of countries with calling code, currency code and symbol, and looks entries
 * up by currency code, country code or country name. A static block fills one map per lookup key
 * from ALL_COUNTRIES, and a separate code map from SUPPORTED_COUNTRIES. Keys are lowercased with
 * Locale.US and every lookup lowercases its input the same way, so lookups ignore case. Unknown
 * keys give null or an absent Optional rather than an exception. The flag, image and
 * localized-name resource ids stay 0 until setResources is called.
 */
package com.dornemex.core.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.dornemex.core.data.model.Country;
import com.dornemex.core.google.guava.compact.base.Optional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CountryUtils {
    private static final String TAG = CountryUtils.class.getSimpleName();

    /**
     * One table row. It is fixed after construction except for the resource ids set by
     * setResources and localeCountry, which only CountryUtils can set.
     */
    public static class CountryData {

        private String countryName;
        private String countryCode;
        private String countryCallingCode;
        private String currencyCode;
        private String currencySymbol;
        private String localeCountry;

        @StringRes
        private int localizedCountryNameResId;
        private int imageResId;
        private int flagResId;
        private boolean addressTextSearch;

        /**
         * Currency code and symbol become empty strings, not null, and addressTextSearch ends up
         * true.
         */
        public CountryData(String countryName,String countryCode,  String countryCallingCode) {
            this(countryName, countryCode, countryCallingCode, "", "");
        }

        /**
         * addressTextSearch defaults to true here. Every six-argument use in the table passes
         * false.
         */
        private CountryData(String countryName, String countryCode, String countryCallingCode,
                            String currencyCode, String currencySymbol) {
            this(countryName, countryCode, countryCallingCode, currencyCode, currencySymbol, true);
        }

        private CountryData(String countryName, String countryCode, String countryCallingCode,
                            String currencyCode, String currencySymbol, boolean addressTextSearch) {
            this.countryName = countryName;
            this.countryCode = countryCode;
            this.countryCallingCode = countryCallingCode;
            this.currencyCode = currencyCode;
            this.currencySymbol = currencySymbol;
            this.addressTextSearch = addressTextSearch;
        }

        /**
         * The first argument is stored in flagResId; getFlagResId returns it and fillFlag copies
         * it.
         */
        public void setResources(int iconResId, int imageResId
                , @StringRes int localizedCountryNameResId) {
            this.flagResId = iconResId;
            this.imageResId = imageResId;
            this.localizedCountryNameResId = localizedCountryNameResId;
        }

        /**
         * Null for every entry except NISEKO, whose value the static block sets.
         */
        public String getLocaleCountry() {
            return localeCountry;
        }

        private void setLocaleCountry(String localeCountry) {
            this.localeCountry = localeCountry;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryName() {
            return countryName;
        }

        public int getFlagResId() {
            return flagResId;
        }

        public int getImageResId() {
            return imageResId;
        }

        public int getLocalizedCountryNameResId() {
            return localizedCountryNameResId;
        }

        public boolean isAddressTextSearch() {
            return addressTextSearch;
        }

        public String getCurrencySymbol() {
            return currencySymbol;
        }

        public String getCountryCallingCode(){ return countryCallingCode; }
    }

    /**
     * Some entries carry a short symbol such as "$" or "Rp " (with its trailing space), while most
     * repeat the currency code.
     */
    public static final CountryData SINGAPORE = new CountryData("Singapore", "SG", "+65", "SGD", "$");
    public static final CountryData JAPAN = new CountryData("Japan", "JP", "+81", "JPY",
            "JPY", false);
    public static final CountryData HONGKONG = new CountryData("Hong Kong", "HK", "+852", "HKD", "HKD");
    public static final CountryData TAIWAN = new CountryData("Taiwan", "TW", "+886", "TWD", "TWD", false);
    public static final CountryData INDONESIA = new CountryData("Indonesia", "ID", "+62", "IDR", "Rp ", false);
    public static final CountryData PHILIPPINES = new CountryData("Philippines", "PH", "+63", "PHP", "PHP");
    public static final CountryData USA = new CountryData("United States", "US", "+1", "USD", "USD");
    public static final CountryData THAILAND = new CountryData("Thailand", "TH", "+66", "THB", "THB", false);
    public static final CountryData MALAYSIA = new CountryData("Malaysia", "MY", "+60", "MYR", "RM", false);
    public static final CountryData VIETNAM = new CountryData("Vietnam", "VN", "+84", "VND", "VND");
    public static final CountryData AUSTRALIA = new CountryData("Australia", "AU", "+61", "AUD", "AUD");
    public static final CountryData NEWZEALAND = new CountryData("New Zealand", "NZ", "+64", "NZD", "NZD");
    public static final CountryData KOREA = new CountryData("South Korea", "KR", "+82", "KRW", "KRW");
    public static final CountryData MYANMAR = new CountryData("Myanmar", "MM", "+95", "MMR", "MMR");
    public static final CountryData NISEKO = new CountryData("Niseko","NISEKO","+81", JAPAN.getCurrencyCode(), JAPAN.getCurrencySymbol(), false);

    /**
     * The order here sets the order of getCountries() and, for shared keys, decides which entry a
     * map keeps.
     */
    private static final CountryData[] ALL_COUNTRIES = {
            SINGAPORE,
            JAPAN,
            HONGKONG,
            TAIWAN,
            INDONESIA,
            PHILIPPINES,
            USA,
            THAILAND,
            MALAYSIA,
            VIETNAM,
            AUSTRALIA,
            NEWZEALAND,
            KOREA,
            MYANMAR,
            NISEKO
    };

    /**
     * Read only when building supportedCountryCodeMap. USA, VIETNAM, AUSTRALIA, NEWZEALAND, KOREA
     * and MYANMAR can be looked up but are not reported as supported.
     */
    private static final CountryData[] SUPPORTED_COUNTRIES = {
            SINGAPORE,
            JAPAN,
            HONGKONG,
            TAIWAN,
            INDONESIA,
            PHILIPPINES,
            THAILAND,
            MALAYSIA,
            NISEKO
    };

    private static final HashMap<String, CountryData> currencyCodeMap = new HashMap<>();
    private static final HashMap<String, CountryData> countryCodeMap = new HashMap<>();
    private static final HashMap<String, CountryData> countryNameMap = new HashMap<>();
    private static final HashMap<String, CountryData> supportedCountryCodeMap = new HashMap<>();

    static {
        NISEKO.setLocaleCountry("NS");
        for (CountryData countryData : ALL_COUNTRIES) {
            // A later put replaces an earlier one under the same key. JAPAN and NISEKO both use
            // JPY and NISEKO is listed later, so fromCurrencyCode("JPY") yields NISEKO.
            currencyCodeMap.put(countryData.currencyCode.toLowerCase(Locale.US), countryData);
            countryCodeMap.put(countryData.countryCode.toLowerCase(Locale.US), countryData);
            countryNameMap.put(countryData.countryName.toLowerCase(Locale.US), countryData);
        }

        for (CountryData countryData : SUPPORTED_COUNTRIES) {
            supportedCountryCodeMap.put(countryData.getCountryCode().toLowerCase(Locale.US), countryData);
        }
    }

    /**
     * Gives null for a null, empty or unknown code, as fromCountryCode does.
     */
    public static CountryData fromCurrencyCode(String currencyCode){
        if (TextUtils.isEmpty(currencyCode)) {
            return null;
        }
        return currencyCodeMap.get(currencyCode.toLowerCase(Locale.US));
    }

    @Nullable
    public static CountryData fromCountryCode(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return null;
        }
        return countryCodeMap.get(countryCode.toLowerCase(Locale.US));
    }

    /**
     * Performs the same lookup as fromCountryCode, but also logs an error when a non-empty code
     * has no entry.
     */
    @Nullable
    public static String getCountryName(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return null;
        }
        CountryData countryData = countryCodeMap.get(countryCode.toLowerCase(Locale.US));

        if (countryData == null) {
            LogUtils.e(TAG,"Country data not found for code " + countryCode);
            return null;
        }

        return countryData.countryName;
    }

    @Nullable
    public static CountryData fromUnknownCountry(String countryCode) {
        CountryData countryData = fromCountryCode(countryCode);
        if (countryData == null) {
            Optional<CountryData> optional = fromCountryName(countryCode);
            if (optional.isPresent()) {
                countryData = optional.get();
            }
        }
        return countryData;
    }

    /**
     * Only null is special-cased; an empty string just finds no entry.
     */
    public static Optional<CountryData> fromCountryName(String countryName){
        if (countryName == null) {
            return Optional.absent();
        }
        return Optional.fromNullable(countryNameMap.get(countryName.toLowerCase(Locale.US)));
    }

    /**
     * Changes and returns the same Country, which must be non-null. An unknown code leaves its
     * resource untouched, and before setResources runs the copied flag id is 0.
     */
    public static Country fillFlag(Country country) {
        CountryData countryData = fromCountryCode(country.getCountryCode());
        if (countryData != null) {
            country.setResource(countryData.flagResId);
        }
        return country;
    }

    /**
     * Checks only against SUPPORTED_COUNTRIES, so "us" gives false even though
     * fromCountryCode("us") finds USA.
     */
    public static boolean isCountryCodeSupported(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return false;
        }
        return supportedCountryCodeMap.containsKey(countryCode.toLowerCase(Locale.US));
    }

    /**
     * Arrays.asList wraps the backing array, so the list has a fixed size and set() would write
     * into ALL_COUNTRIES.
     */
    public static List<CountryData> getCountries() {
        return Arrays.asList(ALL_COUNTRIES);
    }

    /**
     * Matches only the code "NISEKO", ignoring case; null gives false.
     */
    public static boolean isNiseko(String countryCode) {
        return NISEKO.countryCode.equalsIgnoreCase(countryCode);
    }

    /**
     * countryData must be non-null. A null countryCode gives false.
     */
    public static boolean equals(CountryData countryData, String countryCode) {
        return countryData.getCountryCode().equalsIgnoreCase(countryCode);
    }
}
